package karel;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for the project to edit: an existing project file (.kp) is opened, a new name makes a new
 * project in a folder of its own. The "Advanced features" choice is kept for the whole session.
 */
public class OpeningCommand implements Command {

    private String directory;
    private Project project = null;
    private String name = null;
    /**
     * Static, so advancedFeatures() can read the choice without an instance, and it lasts for the
     * session.
     */
    static boolean advancedFeatures = false;

    /**
     * @param directory the projects folder, or null for the working directory
     */
    public OpeningCommand(String directory) {
	this.directory = directory;
    }

    public void execute() {
	// A null folder starts the chooser in the working directory.
	JFileChooser chooser = new JFileChooser(directory == null ? new File(".") : new File(directory));
	chooser.setDialogTitle("Open a project, or type a new project's name");
	chooser.setFileFilter(new FileNameExtensionFilter("Project files (*.kp)", "kp"));
	JCheckBox advanced = new JCheckBox("Advanced features", false);
	chooser.setAccessory(advanced);
	// Cancel leaves the project null, and main then exits.
	if (chooser.showDialog(null, "Open") != JFileChooser.APPROVE_OPTION)
	    return;
	// Read only after Open is approved, so a cancelled chooser keeps the earlier choice.
	advancedFeatures = advanced.isSelected();
	open(chooser.getSelectedFile());
    }

    /**
     * Opens the chosen project file, or makes a new project named after it as
     * <folder>/<name>/<name>.kp.
     */
    void open(File chosen) {
	name = chosen.getName();
	// Dropping three characters removes ".kp": "Walk.kp" gives "Walk".
	if (name.endsWith(".kp"))
	    name = name.substring(0, name.length() - 3);
	if (chosen.exists()) {
	    project = new Project(chosen.getPath());
	}
	else {
	    // Choosing a new "Walk" in folder "projects" makes "projects/Walk/Walk.kp", whether or not
	    // ".kp" was typed.
	    File folder = new File(chosen.getParentFile(), name);
	    project = new Project(new File(folder, name + ".kp").getPath(), true);
	}
    }

    public Project project() { return project; }

    public String name() { return name; }

    public static boolean advancedFeatures() { return advancedFeatures; }
}
