/*
 * Asks the user how many times a loop statement repeats, then writes the entered count back into
 * that statement. One shared instance and one shared dialog serve every call. The first call
 * builds them, and later calls rebind the statement and refill the field.
 */
package karel;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import utils.WholeNumberField;

public class LoopDialog 
{
      LoopStatementAST loop;

      public final static JFrame dFrame = new JFrame("nothing");
      private static  JDialog theDialog = null;
      private  WholeNumberField loopCount = new WholeNumberField(1,3);

      private LoopDialog(LoopStatementAST loop)
	{
	  this.loop = loop;
	  if (loop != null)
	    loopCount.setValue(loop.number());
	  JPanel optionPanel = new JPanel();
	  optionPanel.setLayout(new GridLayout(1,2));
	  optionPanel.add(new JLabel("Enter number of times to Loop :"));
	  optionPanel.add(loopCount);
	  loopCount.requestFocus();
	  if (theDialog == null) {
	    JOptionPane contents = 
	      new JOptionPane(optionPanel,
			      JOptionPane.PLAIN_MESSAGE,
			      JOptionPane.DEFAULT_OPTION);
	    // JOptionPane.createDialog returns a modal dialog, so setVisible(true) blocks until the
	    // user closes it.
	    theDialog = contents.createDialog(dFrame,"Finish defining a new Loop Statement");
	    theDialog.getContentPane().add(contents);
	  }
	  theDialog.setVisible(true);
	}

      private static LoopDialog loopDialog=null;

      private void setAST(LoopStatementAST loop)
	{
	  this.loop = loop;
	}

      public static LoopDialog getLoopDialog(LoopStatementAST loop)
	{
	  if (loopDialog == null)
	    loopDialog = new LoopDialog(loop);
	  else {
	    loopDialog.setAST(loop);
	    if (loop != null)
	      loopDialog.loopCount.setValue(loop.number());
	    theDialog.setVisible(true);
	  } 
	  // Runs only after the modal dialog closes, so it stores the field's final value. For
	  // example, entering 5 sets the loop's number to 5.
	  loop.number(loopDialog.loopCount.getValue());
	  return loopDialog;
	}
      public LoopStatementAST loop() {
	return loop;
      }
}
