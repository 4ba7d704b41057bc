/*
 * After the user confirms the warning, imports into a folder and refreshes the main window's tree
 * if the window exists. A search-rule target is replaced by its parent folder first, so the import
 * always gets a RuleSet.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.favimport.FavImporter;
import jalsaro.gui.Mainframe;

import util.ui.Localizer;

public class FavImportAction extends AbstractAction {
  private static final long serialVersionUID = -4305124545145303242L;
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(FavImportAction.class);
  Rule target;
  
  public FavImportAction(Rule target) {
    super("import FavPlugin");
    this.target=target;
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      if(JOptionPane.showConfirmDialog(null, mLocalizer.msg("warning","Exporting searches is NOT official supported by the Favorites plugin."+
          " Continuing could damage the data of TVBrowser, therefore make sure to save all plugindata beforehand. Are you sure you want to continue?"))==JOptionPane.YES_OPTION) {
        
        // The field itself is reassigned, so later runs of the same action start from the parent
        // folder too.
        if(!(target instanceof RuleSet)) {
          target=target.getParent();
        }
        
        {
          FavImporter.doimport((RuleSet)target);
          Mainframe mf = JalsaRo.getInstance().getMainframe();
          // The tree is refreshed only when a main window has been created; otherwise there is
          // nothing to redraw.
          if(mf!=null) mf.updateRuleTree(null);
        }
      }
    } catch(Throwable t) {JalsaRo.foundABug(t);}
	}
}
