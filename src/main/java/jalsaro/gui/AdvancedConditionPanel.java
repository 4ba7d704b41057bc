/*
 * Panel with one button and a read-only HTML area that shows the selected search rule as an
 * advanced condition. setRule schedules an UpdateGuiFromRuleTask through invokeLater. The task
 * moves the rule listener from the previous rule to the new SearchRule and picks the button mode:
 * "wizard" for an empty command, "edit" with the favorite's description when the rule yields a
 * favorite, and disabled with an error message otherwise. The button either runs the wizard from a
 * TypeWizardStep or opens EditFavoriteDialog on the rule's favorite, then writes the resulting
 * condition into the rule's command. The listener reruns the task whenever the shown rule reports
 * a change.
 */
package jalsaro.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.SearchRule;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.dlgs.EditFavoriteDialog;
import jalsaro.favwizard.wizards.TypeWizardStep;
import jalsaro.favwizard.wizards.WizardHandler;
import jalsaro.util.AbstractGuiTask;

import util.ui.Localizer;

/**
 * Panel to handle advanced conditions
 */
public class AdvancedConditionPanel extends JPanel {

	private static final long serialVersionUID = 1675488423083888039L;

	private static final Localizer mLocalizer = Localizer.getLocalizerFor(AdvancedConditionPanel.class);
	
	Mainframe mainframe;
	
	/**
	 * Create content pane
	 */
	AdvancedConditionPanel(Mainframe mainframe) {

		this.mainframe = mainframe;
	

		// The HTML editor kit renders markup, which is why plain-text newlines in messages are
		// turned into <br> before display.
		errarea=new JEditorPane();
		errarea.setEditorKit(new HTMLEditorKit());
		errarea.setEditable(false);
		btnpanel = new JPanel();
		
		setLayout(new BorderLayout());
		
		add(btnpanel,BorderLayout.NORTH);
		add(new JScrollPane(errarea),BorderLayout.CENTER);

		btnpanel.add(dlg_btn=new JButton("dlg"));

		
		dlg_btn.setAction(new AbstractAction("show editor") {
			private static final long serialVersionUID = -1972260825962031411L;

			public void actionPerformed(ActionEvent e) {
				try{
					// empty command: create a new condition with the wizard, otherwise edit the existing favorite
					if(srule!=null && srule.getCommand().trim().length()==0) {
						WizardHandler handler = new WizardHandler(JalsaRo.getInstance().getMainframe(), new TypeWizardStep(null));
						// show returns the wizard's result; a null result, as on cancel, leaves
						// the command untouched.
						Favorite favorite = (Favorite) handler.show();
						if (favorite!=null) {
							srule.setCommand(favorite.getCondition());			
						}

					}
					else if (srule!=null) {

						Favorite fav = srule.getFavorite();
						EditFavoriteDialog dlg = new EditFavoriteDialog(JalsaRo.getInstance().mainframe, fav);
						dlg.setVisible(true);
						// The condition is read back from the same favorite object the dialog
						// received, after setVisible returns.
						srule.setCommand(fav.getCondition());
					}
				}catch(Throwable ex) {JalsaRo.foundABug(ex);}
			}
		});
	}
	
	public void setRule(Rule r) {
		// Only a different rule triggers an update here; changes to the current rule arrive
		// through myrulelistener, which creates the task directly.
		if (srule==r) return;
		new UpdateGuiFromRuleTask(r);
	}

	
	/**
	 * When a rule is changed or the dialog is shown, this updates the dlg
	 */
	class UpdateGuiFromRuleTask extends AbstractGuiTask {
		Rule r;
		UpdateGuiFromRuleTask(Rule r2) {
			r=r2;
			invokeLater();
		}
		public void runGui() {
			// Detaching first keeps the previously shown rule from triggering updates for this
			// panel.
			if (srule!=null) 
				srule.removeListener(myrulelistener);
			// srule is cleared up front, so a non-SearchRule leaves the panel bound to no rule.
			srule=null; Favorite f=null;
			SearchRule newsrule=null;
			if (r instanceof SearchRule) {
				newsrule=(SearchRule) r;
				newsrule.addListener(myrulelistener);
				
				srule = newsrule;
				
				if(srule==null) {
					dlg_btn.setEnabled(false);
					errarea.setText("");
				} else
				if(srule!=null&&srule.getCommand().trim().length()==0){
					dlg_btn.setEnabled(true);
					errarea.setText("");
					dlg_btn.setText("wizard");

				}else {
					f = srule!=null?srule.getFavorite():null;
					if (f==null) {
						dlg_btn.setEnabled(false);
						// The localized text ends with a newline, so the rule's own error message
						// starts on a new line, e.g. "...this form.<br>" followed by the reason.
						String msg = mLocalizer.msg("notadvmsg", "This rule is not a advanced formular and can not edited in this form.\n") + srule.getFavoriteErrorMessage();
						errarea.setText(msg.replace("\n", "<br>"));
					} else {
						dlg_btn.setEnabled(true);
						errarea.setText(f.getDescription());
						dlg_btn.setText("edit");
					}
				}
			} else {
				errarea.setText("");
				dlg_btn.setEnabled(false);
			}
		}
	}
	
	
	SearchRule srule;
	JPanel contentpane;
	JButton dlg_btn;
	JPanel btnpanel;
	JEditorPane errarea;
	
	private Rule.Listener myrulelistener = new Rule.Listener() {
		public void changedRuleStruct(Rule r) {
		}
		public void changedRule(Rule r) {
			// Events from any rule other than the one shown are ignored.
			if (r==srule) 
				new UpdateGuiFromRuleTask(r);
		}
		public void changedMatches(Rule r) {
		}
	};
}
