package karel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * The "Undo" action. Disabled until the mediator posts an edit; the tooltip names the edit that
 * would be undone.
 */
public class UndoAction extends AbstractAction {

	private final UndoManager manager;

	public UndoAction(UndoManager manager) {
		super("Undo");
		this.manager = manager;
		setEnabled(false);
	}

	/**
	 * Undoes the last edit, then saves and redraws the code being edited.
	 */
	public void actionPerformed(ActionEvent e) {
		if (manager.canUndo()) {
			manager.undo();
		}
		// Runs even when there was nothing to undo.
		KarelMediator.getMediator().codeChanged();
		setEnabled(manager.canUndo());
		// After the undo, the tooltip names the next edit that would be undone.
		putValue(SHORT_DESCRIPTION, manager.getUndoPresentationName());
	}
}
