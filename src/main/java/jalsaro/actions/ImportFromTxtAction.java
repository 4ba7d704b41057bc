/*
 * Asks for a file and passes its input stream to the target folder's importFromTxt.
 * try-with-resources closes the stream afterwards, and any failure goes to foundABug.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;

public class ImportFromTxtAction extends AbstractAction {
  private static final long serialVersionUID = 4673670874733269834L;
  Rule rules;
  
  public ImportFromTxtAction(String name, Rule r) {
    super(name);
    rules=r;
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      // A search-rule target is replaced by its parent folder, and the field keeps the parent for
      // later runs.
      if(!(rules instanceof RuleSet)) rules=rules.getParent();
      {
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(JalsaRo.getInstance().mainframe);

        if(returnVal == JFileChooser.APPROVE_OPTION) {
          File target = chooser.getSelectedFile();
          try (FileInputStream fis=new FileInputStream(target)) {
            ((RuleSet)rules).importFromTxt(fis);
          }
        }

      }
    } catch(Throwable t) {JalsaRo.foundABug(t);}
	}
}
