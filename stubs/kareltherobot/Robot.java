// Stand-in for the robot world library (KarelJRobot.jar), written for this project.
package kareltherobot;

import java.awt.Color;

/**
 * A robot that can also test its surroundings. Only the predicates are public boolean
 * methods, since the editor lists every public boolean method as a predicate.
 */
public class Robot extends UrRobot {

    public Robot(int street, int avenue, Direction direction, int beepers, Color color) {
        super(street, avenue, direction, beepers, color);
    }

    /** True if no wall or world edge is directly in front. */
    public boolean frontIsClear() {
        synchronized (World.LOCK) {
            return !World.blocked(street, avenue, direction);
        }
    }

    /** True if there is at least one beeper on this corner. */
    public boolean nextToABeeper() {
        return World.beepersAt(street, avenue) > 0;
    }

    /** True if another robot, on or off, is on this corner. */
    public boolean nextToARobot() {
        return World.robotNextTo(this);
    }

    public boolean facingNorth() {
        return direction == North;
    }

    public boolean facingSouth() {
        return direction == South;
    }

    public boolean facingEast() {
        return direction == East;
    }

    public boolean facingWest() {
        return direction == West;
    }

    /** True if the bag holds a beeper (always true for an infinite bag). */
    public boolean anyBeepersInBeeperBag() {
        return beepers != 0;
    }
}
