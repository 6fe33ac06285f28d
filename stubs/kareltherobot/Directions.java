// Stand-in for the robot world library (KarelJRobot.jar), written for this project.
package kareltherobot;

/**
 * The four compass directions a robot can face. Robots implement this interface, so they
 * can name North, East, South and West unqualified.
 */
public interface Directions {

    /**
     * One compass direction. Only the four constants below exist.
     */
    class Direction {
        private final String name;
        /** Change of street and avenue for one move in this direction. */
        final int dStreet, dAvenue;

        private Direction(String name, int dStreet, int dAvenue) {
            this.name = name;
            this.dStreet = dStreet;
            this.dAvenue = dAvenue;
        }

        /** The direction a quarter turn to the left of this one. */
        Direction left() {
            if (dAvenue == 0) {
                return dStreet > 0 ? West : East;
            }
            return dAvenue > 0 ? North : South;
        }

        /** The name, e.g. "North". */
        public String toString() {
            return name;
        }
    }

    Direction North = new Direction("North", 1, 0);
    Direction East = new Direction("East", 0, 1);
    Direction South = new Direction("South", -1, 0);
    Direction West = new Direction("West", 0, -1);
}
