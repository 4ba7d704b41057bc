/*
 * Deletes each given rule from its parent, then cleans that rule's own subtree. Any throwable ends
 * the loop, so the remaining rules are left in place, and is reported through foundABug.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;

import util.ui.Localizer;

public class DeleteRuleAction extends AbstractAction {
  private static final long serialVersionUID = -662531621005520276L;
  private static final Localizer mLocalizer = Localizer
      .getLocalizerFor(DeleteRuleAction.class);

  Rule r[];

  public DeleteRuleAction(Rule[] rules) {
    super(mLocalizer.msg("DeleteRuleActionLabel", "delete"));
    r = rules;
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      for (Rule rule: r) {
          rule.getParent().delete(rule);
          rule.cleanRuleTree();
      }
      
    } catch (Throwable t) {
      JalsaRo.foundABug(t);
    }
  }

}
