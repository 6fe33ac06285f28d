package karel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "Next" action: lets the stepping thread run the highlighted statement and stop at the next
 * one. Disabled until stepping is initialized; the mediator enables and disables it.
 */
public class NextCommand extends AbstractAction implements Command {

	public NextCommand() {
		super("Next");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		execute();
	}

	public void execute() {
		// The mediator decides what one step does; this action only forwards to it.
		KarelMediator.getMediator().stepNext();
	}
}
