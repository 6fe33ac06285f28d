/*
 * Action labelled "Initialize Step by Step" that resets the mediator for stepping and shows the
 * "pushStep" help.
 */
package karel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class StepCommand extends AbstractAction implements Command {

	public StepCommand() {
		super("Initialize Step by Step");
	}

	public void actionPerformed(ActionEvent e) {
		execute();
	}

	public void execute() {
		KarelMediator.getMediator().stepReset();
		KarelUniverse.setHelp("pushStep");
	}
}
