/*
 * Creates an empty search rule or a new folder, adds it to a folder and selects it in the main
 * window. A null position means root, and a search-rule position means that rule's parent folder.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;

import util.ui.Localizer;

public class NewRuleAction extends AbstractAction {
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(NewRuleAction.class);

  private static final long serialVersionUID = 2267114145262880040L;
  public static final int MODE_SEARCH = 1;
  public static final int MODE_FOLDER = 2;
  Rule pos;
  int mode;
  /**
   * Only MODE_SEARCH and MODE_FOLDER do anything. Other modes get the label "unknown" and hit the
   * empty default branch.
   */
  public NewRuleAction(Rule pos, int mode) {
    super((mode==MODE_SEARCH)?mLocalizer.msg("newSearchMenuEntry", "new rule"):(mode==MODE_FOLDER)?mLocalizer.msg("newFolderMenuEntry", "new folder"):"unknown");
    this.pos=pos;
    this.mode=mode;
  }
	public void actionPerformed(ActionEvent evt) {
	  try {
      // The resolved folder is stored back into pos, so it also applies on later runs.
      if(pos==null) pos=JalsaRo.getInstance().root;
      else if(!(pos instanceof RuleSet)) pos=pos.getParent();
      switch(mode) {
        case MODE_SEARCH:
          SearchRule sr= new SearchRule(mLocalizer.msg("newSearchLabel", "new"),"",0,-1,null,null);
          ((RuleSet)pos).add(sr);
          // The rule is added before selectRule, so it is already in the tree when the window
          // selects it.
          JalsaRo.getInstance().mainframe.selectRule(sr);
          break;
        case MODE_FOLDER:
          RuleSet folder=new RuleSet(mLocalizer.msg("newFolderLabel", "new"));
          ((RuleSet)pos).add(folder);
          JalsaRo.getInstance().mainframe.selectRule(folder);
          break;
        default:break;
        
      }
    } catch(Throwable t) {
      JalsaRo.foundABug(t);
    }
	}
}
