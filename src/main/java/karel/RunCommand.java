package karel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import kareltherobot.World;

/**
 * Swing action labelled "Run" that executes the task on its own thread.
 */
public class RunCommand extends AbstractAction implements Command {

    TaskAST task;

    public RunCommand(TaskAST task) {

        super("Run");
        this.task = task;

    }

    public void actionPerformed(ActionEvent e) {

        execute();

    }

    static JButton killButton = null;
    static ActionListener killListener = null;

    public void execute() {

        // The delay is SLOW while running and is set back to FAST when the run ends or is killed.
        World.setDelay(KarelUniverse.SLOW);
        KarelUniverse.setHelp("pushRun");
        KarelMediator.getMediator().codeView("task");
        KarelUniverse.frame.codePaneChanged(0);
        killButton = KarelUniverse.frame.killButton;
        final RunVisitor visitor = new RunVisitor();
        // Runs off the event thread so the frame and kill button stay responsive. On return it
        // hides the kill button and clears the crash flag.
        final Thread runThread = new Thread() {
                public void run() {
                    task.accept(visitor);
                    World.setDelay(KarelUniverse.FAST);
                    killButton.setVisible(false);
                    task.crash(false);
                }
            };

        // Sets the crash flag and closes the frame before stopping the thread. Any Throwable from
        // stop is swallowed so the delay reset still runs. The last run's listener is removed first,
        // so a kill acts once, for this run.
        killButton.removeActionListener(killListener);
        killListener = new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    KarelUniverse.setHelp("pushStop");
                    task.crash(true);
                    KarelUniverse.frame.die();
                    try {
                        if (runThread != null) {
                            runThread.stop();
                        }
                    } catch (Throwable e) {

                    }
                    World.setDelay(KarelUniverse.FAST);
                }
            };
        killButton.addActionListener(killListener);
        killButton.setVisible(true);
        World.showSpeedControl(KarelUniverse.hasThreads);

        // stepEnd is signalled before the run thread starts.
        KarelMediator.getMediator().stepEnd();
        runThread.start();

    }

}
