/*
 * Only when USEMARK1IMPORT is set, asks for a file and builds an Importer from its absolute path,
 * root and the search thread, then refreshes the main window's tree if it exists. The Importer
 * reference is not kept; only its construction is needed here.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import jalsaro.JalsaRo;
import jalsaro.gui.Mainframe;
import jalsaro.tmark1importer.Importer;

public class ImportFromMark1Action extends AbstractAction {
  private static final long serialVersionUID = -5218441798450899077L;

  public ImportFromMark1Action() {
    super("import TMark1");
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      if (JalsaRo.USEMARK1IMPORT) {
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser
            .showOpenDialog(JalsaRo.getInstance().mainframe);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
          File target = chooser.getSelectedFile();
          new Importer(target
              .getAbsolutePath(), JalsaRo.getInstance().root,
              JalsaRo.getInstance().searchthread);
          Mainframe mf = JalsaRo.getInstance().getMainframe();
          // Refresh only when the main window exists, so the imported rules appear in its tree.
          if (mf != null)
            mf.updateRuleTree(null);
        }
      }
    } catch (Throwable t) {
      JalsaRo.foundABug(t);
    }
  }
}
