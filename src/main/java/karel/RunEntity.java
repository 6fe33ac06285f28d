/*
 * Holds one run or step session: a status fixed at construction, the World in use, and a table
 * from robot name to robot object.
 */
package karel;

import java.util.Hashtable;

import kareltherobot.UrRobot;
import kareltherobot.World;

public class RunEntity {

    /**
     * Any int is accepted; a value other than running (1) or stepping (2) makes both tests false.
     */
    private int status;
    public static final int running = 1;
    public static final int stepping = 2;

    private World world;
    private Hashtable robots = new Hashtable();

    public RunEntity(int status) {

        this.status = status;

    }

    public boolean running() {

        if (status == running) {
            return true;
        } else {
            return false;
        }

    }

    public boolean stepping() {

        if (status == stepping) {
            return true;
        } else {
            return false;
        }

    }

    public void world(World world) {

        this.world = world;

    }

    public World world() {

        return world;

    }

    public void addRobot(String name, Object robot) {

        robots.put(name, robot);

    }

    public UrRobot robot(String name) {

        // A missing name gives null; an object stored by addRobot that is not an UrRobot fails
        // this cast.
        return (UrRobot) robots.get(name);

    }

    public Hashtable robots() {

        return robots;

    }

}
