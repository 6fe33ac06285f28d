// Stand-in for the robot world library (KarelJRobot.jar), written for this project.
package kareltherobot;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The "World Builder" window: puts beepers and walls on the corner whose street and avenue
 * the user enters. Shown as soon as it is created; closing it only hides it.
 */
public class MicroBuilder extends JFrame {

    private final JSpinner street = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
    private final JSpinner avenue = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));

    public MicroBuilder() {
        super("World Builder");
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Street"));
        fields.add(street);
        fields.add(new JLabel("Avenue"));
        fields.add(avenue);
        JPanel buttons = new JPanel();
        addButton(buttons, "Put Beeper", e -> World.placeBeepers(street(), avenue(), 1));
        addButton(buttons, "Wall North", e -> World.placeWallNorthOf(street(), avenue()));
        addButton(buttons, "Wall East", e -> World.placeWallEastOf(street(), avenue()));
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setVisible(true);
    }

    private static void addButton(JPanel panel, String label, ActionListener action) {
        JButton button = new JButton(label);
        button.addActionListener(action);
        panel.add(button);
    }

    private int street() {
        return (Integer) street.getValue();
    }

    private int avenue() {
        return (Integer) avenue.getValue();
    }
}
