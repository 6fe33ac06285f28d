package karel;

import java.net.URL;

import javax.swing.JEditorPane;

/** This is an extension of JEditorPane intended to make it easy to display various
*    help text, based on what is going on in the user interface.
*/
public class HelpPane extends JEditorPane {
    HelpPane() {
        super();
        KarelMediator.getMediator().register(this); 
        this.setEditable(false);
        // Loads the initial page relative to the working directory.
        setFile("helpfiles"+System.getProperty("file.separator")+"KarelInitialHelp.html");
        
    }
    public void setFile(String pagename) {
        try {
            // Builds a file URL from user.dir; any failure is logged and the current page is left
            // unchanged.
            URL next = new URL("file:"+System.getProperty("user.dir")+
                               System.getProperty("file.separator")+pagename);
            setPage(next);
            
        } 
        catch(Exception e) { KarelMediator.getMediator().log("Could not create help text: "+pagename );}
    }


}
