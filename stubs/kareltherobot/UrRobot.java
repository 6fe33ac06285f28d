// Stand-in for the robot world library (KarelJRobot.jar), written for this project.
package kareltherobot;

import java.awt.Color;

/**
 * The simplest robot: it can move, turn left, pick and put beepers, and turn off. An action
 * that cannot be done is an error shutoff: the robot turns off, prints why, and
 * CrashChecker.crashed reports it. No exception leaves an action.
 * <p>
 * Only the primitive commands are public void methods, since the editor lists every public
 * void method of a robot class as a statement message.
 */
public class UrRobot implements Directions {

    volatile int street, avenue;
    volatile Direction direction;
    /** Beepers in the bag; -1 means infinitely many. */
    volatile int beepers;
    /** Badge colour, or null for none. */
    final Color color;
    volatile boolean off, crashed;

    /**
     * Places the robot in the world. A null direction means North.
     */
    public UrRobot(int street, int avenue, Direction direction, int beepers, Color color) {
        this.street = street;
        this.avenue = avenue;
        this.direction = direction == null ? North : direction;
        this.beepers = beepers;
        this.color = color;
        World.addRobot(this);
    }

    /** Moves one corner forward; an error shutoff if a wall or the world's edge is in front. */
    public void move() {
        String error;
        synchronized (World.LOCK) {
            error = off ? "move after turnOff"
                    : World.blocked(street, avenue, direction) ? "move into a wall" : null;
            if (error == null) {
                street += direction.dStreet;
                avenue += direction.dAvenue;
            }
        }
        finish(error);
    }

    /** Turns a quarter turn to the left. */
    public void turnLeft() {
        String error;
        synchronized (World.LOCK) {
            error = off ? "turnLeft after turnOff" : null;
            if (error == null) {
                direction = direction.left();
            }
        }
        finish(error);
    }

    /** Takes one beeper from the corner into the bag; an error shutoff if there is none. */
    public void pickBeeper() {
        String error;
        synchronized (World.LOCK) {
            error = off ? "pickBeeper after turnOff"
                    : World.beepersAt(street, avenue) <= 0 ? "pickBeeper with no beeper on the corner" : null;
            if (error == null) {
                World.placeBeepers(street, avenue, -1);
                if (beepers >= 0) {
                    beepers++;
                }
            }
        }
        finish(error);
    }

    /** Puts one beeper from the bag on the corner; an error shutoff if the bag is empty. */
    public void putBeeper() {
        String error;
        synchronized (World.LOCK) {
            error = off ? "putBeeper after turnOff"
                    : beepers == 0 ? "putBeeper with an empty beeper bag" : null;
            if (error == null) {
                World.placeBeepers(street, avenue, 1);
                if (beepers > 0) {
                    beepers--;
                }
            }
        }
        finish(error);
    }

    /** Turns the robot off; any later action is an error shutoff. */
    public void turnOff() {
        String error;
        synchronized (World.LOCK) {
            error = off ? "turnOff after turnOff" : null;
            off = true;
        }
        finish(error);
    }

    /**
     * Ends an action: an error shuts the robot off and prints why; then the world traces,
     * repaints and pauses.
     */
    final void finish(String error) {
        if (error != null) {
            off = true;
            crashed = true;
            System.out.println("Error shutoff: " + this + " (tried to " + error + ")");
        }
        World.afterAction(this);
    }

    /**
     * The robot's state, e.g. "UrRobot at street 1, avenue 2, facing East, 1 beepers",
     * followed by ", off" when turned off. Infinite beepers print as -1.
     */
    public String toString() {
        synchronized (World.LOCK) {
            return getClass().getSimpleName() + " at street " + street + ", avenue " + avenue
                    + ", facing " + direction + ", " + beepers + " beepers" + (off ? ", off" : "");
        }
    }
}
