/*
 * Menu action that runs the favorite wizard and, if the user finishes it, turns the result into a
 * new search rule. The rule goes into the folder of the clicked rule, is queued for search and is
 * selected in the main frame.
 */
package jalsaro.actions;

import devplugin.Date;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.wizards.TypeWizardStep;
import jalsaro.favwizard.wizards.WizardHandler;

import util.ui.Localizer;

public class NewRuleWizardAction extends AbstractAction {
	
    /** Localizer */
    private static final Localizer mLocalizer
    = Localizer.getLocalizerFor(NewRuleWizardAction.class);
    
	private static final long serialVersionUID = 2267114145262880040L;

	Rule pos; //Schaltknopf wurde am dem Item mit einem bestimmten Pfad angeklickt
	
	public NewRuleWizardAction(Rule pos) {
		super(mLocalizer.msg("newSearchMenuEntry","new rule wizard"));
		this.pos=pos;
	}

	public void actionPerformed(ActionEvent e) {
	   	try {
			// Normalizes the target to a folder: no rule means the root, and a plain rule means
			// its parent folder. The field is overwritten, so later clicks on the same action
			// start from the adjusted folder.
			if (pos==null) pos=JalsaRo.getInstance().root;
			else if (!(pos instanceof RuleSet)) pos=pos.getParent();

			WizardHandler handler = new WizardHandler(
        			JalsaRo.getInstance().getMainframe(),
        			new TypeWizardStep(null));
        	Favorite favorite = (Favorite) handler.show();
        	// A null result from the wizard leaves the rule tree unchanged.
        	if (favorite != null) {
    			SearchRule sr = new SearchRule(favorite.getName(), favorite.getCondition(), 0, -1, null, null);
    			((RuleSet)pos).add(sr);
    			JalsaRo.getInstance().searchthread.add(sr, new Date(), null, null);
    			JalsaRo.getInstance().mainframe.selectRule(sr);
        	}

	    } catch (Throwable ex) {
	        JalsaRo.foundABug(ex);
	    }
	}
}
