package karel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Loads the project's compiled classes (default package, <name>.class in the project folder) and
 * leaves every other class to the application's class loader. A class whose class file has not
 * changed since it was last loaded is the same Class again; one compiled again is defined anew.
 */
public class KarelClassLoader extends ClassLoader {

    /**
     * Class file path to { its last modified time, the Class defined from it }.
     */
    private static Hashtable loaded = new Hashtable();
    private String projectFolder;

    public KarelClassLoader(String projectFolder) {
	super(KarelClassLoader.class.getClassLoader());
	this.projectFolder = projectFolder;
    }

    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	// The name is appended directly, so projectFolder must end with a file separator.
	File classFile = new File(projectFolder + name + ".class");
	// Names with a package and names with no class file in the folder go to the parent loader.
	if (name.indexOf('.') >= 0 || !classFile.isFile())
	    return super.loadClass(name, resolve);
	Class result = findLoadedClass(name);
	if (result != null)
	    return result;
	Long modified = new Long(classFile.lastModified());
	Object[] known = (Object[])loaded.get(classFile.getAbsolutePath());
	// An unchanged modification time returns the cached Class without reading the file.
	if (known != null && known[0].equals(modified))
	    return (Class)known[1];
	try {
	    byte[] code = Files.readAllBytes(classFile.toPath());
	    result = defineClass(name, code, 0, code.length);
	} catch (IOException e) {
	    // A read error is reported as the class not being found.
	    throw new ClassNotFoundException(name, e);
	}
	loaded.put(classFile.getAbsolutePath(), new Object[] {modified, result});
	if (resolve)
	    resolveClass(result);
	return result;
    }
}
