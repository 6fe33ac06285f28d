/*
 * Holds one tab per code tree, plus a trailing "New Class" tab that acts as a button. Choosing
 * that tab opens the class dialog. On success, the new class is registered with the mediator,
 * given a tab, loaded through the mediator's loader and semantically checked. On cancel, the
 * selection goes back to the first tab. Choosing any other tab tells the mediator to show that
 * tab's class.
 */
package karel;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabCodePane extends JTabbedPane {

    TabCodePane(){
	    final JComponent newClass = new JLabel("Add a new class.");
	    add("New Class", newClass);

	    addChangeListener(new ChangeListener() {
		    boolean bounce = false;

		    public void stateChanged(ChangeEvent e) {
			if(adding) return;
			// The handler's own selection change (setSelectedIndex(0), or the selection in
			// addCodePane) raises one more event; bounce swallows it once.
			if(bounce){
			    bounce = false;
			    return;
			}
			if(getSelectedComponent() == newClass) {
			    bounce = true;
			    ClassDialog classDialog = ClassDialog.getClassDialog();
			    TopAST robotClass = classDialog.robotClass();
			    if(robotClass != null) {
				KarelUniverse.setHelp("newClassTab");
				KarelMediator mediator = KarelMediator.getMediator();
				mediator.addClass(robotClass,true);

				// add new class to the code tabs
				ImageIcon theIcon = KarelTreeNode.instanceIcon;
				if(robotClass instanceof InterfaceAST) theIcon = KarelTreeNode.interfaceIcon;
				// The tab is inserted before the class is loaded and checked.
				addCodePane(mediator.project().codeTree(
								 robotClass.name()),
					    theIcon);

				mediator.codeView(robotClass.name());
				try {
				    Class aClass = KarelMediator.getMediator().loader()
					    .loadClass(robotClass.name());
				    robotClass.addRobotInstance(robotClass.name(),aClass);
				    robotClass.accept(new SemanticCheckVisitor()); // check the new class
				}
				catch (ClassNotFoundException cnfe) {
				    cnfe.printStackTrace();
				}
			    }
			    else {
				setSelectedIndex(0);
			    }

			}
			else {
			    JScrollPane current = (JScrollPane) getSelectedComponent();
			    // Each ordinary tab wraps a KarelCodeTree in a scroll pane; the tree's name
			    // identifies its class.
			    KarelCodeTree pane = (KarelCodeTree) current.getViewport().getView();
			    KarelMediator.getMediator().codeView(pane.getName());
			}
		    }
		} );
    }
	
    /**
     * True while a tab is inserted: inserting before the selected "New Class" tab moves the
     * selection, and that is no choice of the user's.
     */
    private boolean adding = false;

    public void addCodePane(JComponent codePane, ImageIcon icon){
	JScrollPane contents = new JScrollPane(codePane);
	adding = true;
	// Inserting at getTabCount()-1 keeps "New Class" as the last tab.
	insertTab(codePane.getName(), icon, contents, null, getTabCount()-1);
	adding = false;
	setSelectedComponent(contents);
    }

    /**
     * Lets outside code make the listeners re-run for the current tab.
     */
    public void stateChanged() { fireStateChanged(); }
}
