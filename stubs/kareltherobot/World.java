// Stand-in for the robot world library (KarelJRobot.jar), written for this project.
package kareltherobot;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * The robot world: corners by street (1 at the south) and avenue (1 at the west), walls
 * south of street 1 and west of avenue 1, beepers on corners and walls between corners.
 * All members are static. The window is made only when it is first shown, so everything
 * else works headless.
 */
public class World {

    /** Guards the world's and the robots' state. */
    static final Object LOCK = new Object();

    private static final List<UrRobot> robots = new ArrayList<>();
    private static final Map<Long, Integer> beepers = new HashMap<>();
    private static final Set<Long> wallsNorth = new HashSet<>();
    private static final Set<Long> wallsEast = new HashSet<>();
    private static int streets = 10, avenues = 10;
    private static Color streetColor = Color.red;
    private static volatile boolean trace;
    private static volatile int delay;

    private static final View view = new View();
    private static JFrame frame;
    private static JSlider slider;
    private static WindowListener closer;
    private static int viewPixels = 400;
    private static boolean speedShown;

    private World() {
    }

    /** Sets how many streets and avenues the view shows. */
    public static void setSize(int streets, int avenues) {
        synchronized (LOCK) {
            World.streets = Math.max(1, streets);
            World.avenues = Math.max(1, avenues);
        }
        repaint();
    }

    /** While on, each action prints the robot's state. */
    public static void setTrace(boolean on) {
        trace = on;
    }

    /** Sets the pause after each action: delay * 10 milliseconds; 0 means no pause. */
    public static void setDelay(int delay) {
        World.delay = Math.max(0, delay);
        if (slider != null) {
            SwingUtilities.invokeLater(() -> slider.setValue(World.delay));
        }
    }

    /** Sets the colour the streets and avenues are drawn in. */
    public static void setStreetColor(Color color) {
        synchronized (LOCK) {
            streetColor = color == null ? Color.red : color;
        }
        repaint();
    }

    /** Shows or hides the world's window. Showing does nothing when headless. */
    public static void setVisible(boolean visible) {
        if (visible && !GraphicsEnvironment.isHeadless()) {
            frame().setVisible(true);
        } else if (!visible && frame != null) {
            frame.setVisible(false);
        }
    }

    /** Sets the window's size in pixels (square). */
    public static void smallView(int pixels) {
        viewPixels = Math.max(100, pixels);
        if (frame != null) {
            frame.setSize(viewPixels, viewPixels);
        }
    }

    /** Closing the window calls this listener instead of closing it. */
    public static void replaceCloser(WindowListener listener) {
        if (frame != null) {
            frame.removeWindowListener(closer);
            frame.addWindowListener(listener);
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
        closer = listener;
    }

    /** Shows or hides the delay slider in the window. */
    public static void showSpeedControl(boolean show) {
        speedShown = show;
        if (slider != null) {
            slider.setVisible(show);
            frame.validate();
        }
    }

    /** The component the world is drawn on; update(null) on it only schedules a repaint. */
    public static Component worldCanvas() {
        return view;
    }

    /** Redraws the world. */
    public static void repaint() {
        view.repaint();
    }

    private static JFrame frame() {
        if (frame == null) {
            frame = new JFrame("Robot World");
            frame.setDefaultCloseOperation(closer == null ? JFrame.HIDE_ON_CLOSE : JFrame.DO_NOTHING_ON_CLOSE);
            if (closer != null) {
                frame.addWindowListener(closer);
            }
            slider = new JSlider(0, 100, Math.min(100, delay));
            slider.addChangeListener(e -> delay = slider.getValue());
            slider.setVisible(speedShown);
            frame.add(view, BorderLayout.CENTER);
            frame.add(slider, BorderLayout.SOUTH);
            frame.setSize(viewPixels, viewPixels);
        }
        return frame;
    }

    /** Adds howMany beepers (may be negative) to a corner; the count never drops below 0. */
    public static void placeBeepers(int street, int avenue, int howMany) {
        synchronized (LOCK) {
            int count = beepersAt(street, avenue) + howMany;
            if (count > 0) {
                beepers.put(key(street, avenue), count);
            } else {
                beepers.remove(key(street, avenue));
            }
        }
        repaint();
    }

    /** Puts a wall between a corner and the corner north of it. */
    public static void placeWallNorthOf(int street, int avenue) {
        synchronized (LOCK) {
            wallsNorth.add(key(street, avenue));
        }
        repaint();
    }

    /** Puts a wall between a corner and the corner east of it. */
    public static void placeWallEastOf(int street, int avenue) {
        synchronized (LOCK) {
            wallsEast.add(key(street, avenue));
        }
        repaint();
    }

    /** Removes every robot; beepers and walls stay. */
    public static void resetRobots() {
        synchronized (LOCK) {
            robots.clear();
        }
        repaint();
    }

    /**
     * Runs the robot's public no-argument run() method in a new thread of its own.
     */
    public static void setupThread(final Object robot) {
        final Method run;
        try {
            run = robot.getClass().getMethod("run");
            run.setAccessible(true);
        } catch (Exception e) {
            System.out.println("No run() method in " + robot.getClass().getName());
            return;
        }
        new Thread(() -> {
            try {
                run.invoke(robot);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }, "robot " + robot.getClass().getSimpleName()).start();
    }

    static void addRobot(UrRobot robot) {
        synchronized (LOCK) {
            robots.add(robot);
        }
        repaint();
    }

    static int beepersAt(int street, int avenue) {
        synchronized (LOCK) {
            Integer count = beepers.get(key(street, avenue));
            return count == null ? 0 : count;
        }
    }

    /** True if a wall or the world's south or west edge is in front of the corner. */
    static boolean blocked(int street, int avenue, Directions.Direction direction) {
        synchronized (LOCK) {
            if (direction == Directions.North) {
                return wallsNorth.contains(key(street, avenue));
            } else if (direction == Directions.South) {
                return street <= 1 || wallsNorth.contains(key(street - 1, avenue));
            } else if (direction == Directions.East) {
                return wallsEast.contains(key(street, avenue));
            }
            return avenue <= 1 || wallsEast.contains(key(street, avenue - 1));
        }
    }

    /** True if another robot in the world is on the robot's corner. */
    static boolean robotNextTo(UrRobot robot) {
        synchronized (LOCK) {
            for (UrRobot other : robots) {
                if (other != robot && other.street == robot.street && other.avenue == robot.avenue) {
                    return true;
                }
            }
            return false;
        }
    }

    /** After each action: trace, repaint, then pause for the delay. */
    static void afterAction(UrRobot robot) {
        if (trace) {
            System.out.println(robot);
        }
        repaint();
        int pause = delay;
        if (pause > 0) {
            try {
                Thread.sleep(pause * 10L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static long key(int street, int avenue) {
        return ((long) street << 32) | (avenue & 0xffffffffL);
    }

    /** The component the world is drawn on. */
    private static final class View extends JComponent {

        View() {
            setPreferredSize(new Dimension(400, 400));
            setOpaque(true);
        }

        /** A null Graphics (hidden or never shown) only schedules a repaint. */
        public void update(Graphics g) {
            if (g == null) {
                repaint();
            } else {
                paint(g);
            }
        }

        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics;
            int h = getHeight();
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), h);
            synchronized (LOCK) {
                int c = Math.max(6, Math.min(getWidth() / (avenues + 1), h / (streets + 1)));
                int half = c / 2;
                g.setColor(streetColor);
                for (int s = 1; s <= streets; s++) {
                    g.drawLine(c, h - s * c, avenues * c + half, h - s * c);
                }
                for (int a = 1; a <= avenues; a++) {
                    g.drawLine(a * c, h - c, a * c, h - streets * c - half);
                }
                g.setColor(Color.black);
                g.setStroke(new BasicStroke(3));
                g.drawLine(half, h - half, avenues * c + half, h - half);
                g.drawLine(half, h - half, half, h - streets * c - half);
                for (long k : wallsNorth) {
                    int x = (int) k * c, y = h - (int) (k >> 32) * c - half;
                    g.drawLine(x - half, y, x + half, y);
                }
                for (long k : wallsEast) {
                    int x = (int) k * c + half, y = h - (int) (k >> 32) * c;
                    g.drawLine(x, y - half, x, y + half);
                }
                g.setStroke(new BasicStroke(1));
                int r = c / 4;
                for (Map.Entry<Long, Integer> e : beepers.entrySet()) {
                    int x = (int) (long) e.getKey() * c, y = h - (int) (e.getKey() >> 32) * c;
                    g.setColor(Color.black);
                    g.fillOval(x - r, y - r, 2 * r, 2 * r);
                    g.setColor(Color.white);
                    g.drawString(String.valueOf(e.getValue()), x - r / 2, y + r / 2);
                }
                int d = c / 3;
                for (UrRobot robot : robots) {
                    int x = robot.avenue * c, y = h - robot.street * c;
                    int dx = robot.direction.dAvenue, dy = -robot.direction.dStreet;
                    Polygon p = new Polygon(
                            new int[] {x + dx * d, x - dx * d - dy * d, x - dx * d + dy * d},
                            new int[] {y + dy * d, y - dy * d + dx * d, y - dy * d - dx * d}, 3);
                    g.setColor(robot.color == null ? Color.white : robot.color);
                    g.fillPolygon(p);
                    g.setColor(robot.off ? Color.gray : Color.black);
                    g.drawPolygon(p);
                }
            }
        }
    }
}
