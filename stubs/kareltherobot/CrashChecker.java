// Stand-in for the robot world library (KarelJRobot.jar), written for this project.
package kareltherobot;

/**
 * Tells whether a robot has had an error shutoff.
 */
public class CrashChecker {

    private CrashChecker() {
    }

    /** True once the robot has had an error shutoff; false for null. */
    public static boolean crashed(UrRobot robot) {
        return robot != null && robot.crashed;
    }
}
