/*
 * Menu action labelled with a rule's title that opens the main window with that rule selected.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;

import util.ui.Localizer;

public class EditRuleAction extends AbstractAction {
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(EditRuleAction.class);

  private static final long serialVersionUID = -5878708673480903192L;
  Rule rule;
  public EditRuleAction(Rule rule) {
    // The rule's title fills the {0} placeholder of the localized label, e.g. "edit News".
    super(mLocalizer.msg("EditRuleActionLabel", "edit {0}", new Object[]{rule.getTitle()} ));
    this.rule=rule;
  }
	public void actionPerformed(ActionEvent evt) {
    try {
      JalsaRo.showMainframe(rule);
    } catch(Throwable t) {JalsaRo.foundABug(t);}
	}
}
