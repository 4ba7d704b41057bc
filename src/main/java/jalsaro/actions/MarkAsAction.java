/*
 * Applies one marker level to every selected search rule and, for selected folders, to every
 * search rule inside them at any depth.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractAction;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;

import util.ui.Localizer;

public class MarkAsAction extends AbstractAction {
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(MarkAsAction.class);
  private static final long serialVersionUID = -8047718760661406094L;
  
  int val;
  Rule rules[];
  /**
   * Modes 0 to 4 get the labels "1" to "5"; any other mode gets "off". val stores the mode
   * unchanged, e.g. mode 5 shows "off" and calls setMarkerLevel(5).
   */
  public MarkAsAction(int mode, Rule[] rules) {
    super((mode==0)?mLocalizer.msg("markerlevel_1", "1")
              :(mode==1)?mLocalizer.msg("markerlevel_2", "2")
              :(mode==2)?mLocalizer.msg("markerlevel_3", "3")
              :(mode==3)?mLocalizer.msg("markerlevel_4", "4")
              :(mode==4)?mLocalizer.msg("markerlevel_5", "5")
                        :mLocalizer.msg("markerlevel_off", "off"));
    val=mode;
    this.rules=rules;    
  }
  public void actionPerformed(ActionEvent e) {
    try {
      for(Rule r: rules) {
        // A failure on one rule is reported and the loop moves on to the next rule, so one bad
        // entry does not stop the rest.
        try {
          // Anything that is not a SearchRule is cast to RuleSet and walked with an explicit stack
          // instead of recursion.
          if(!(r instanceof SearchRule)) {
            Stack<RuleSet> stack = new Stack<RuleSet>();
            stack.add((RuleSet)r);
            // Each popped folder pushes its subfolders and sets the level on its own rules.
            // Example: A holding B and C handles A, then C, then B, reaching rules at every depth.
            while(stack.size()>0) {
              RuleSet rs = stack.pop();
              stack.addAll(rs.getFolders());
              Iterator<SearchRule> it = rs.getRules().iterator();
              while(it.hasNext()) {
                SearchRule sr = it.next();
                sr.setMarkerLevel(val);
              }
            }
          } else {
            ((SearchRule)r).setMarkerLevel(val);
          }
        } catch(Throwable t) {JalsaRo.foundABug(t);}
      }
    } catch(Throwable t) {
      JalsaRo.foundABug(t);
    }
  }
}
