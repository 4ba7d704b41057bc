/*
 * Scroll pane holding an editable text editor bound both ways to a SearchRule's command. Each
 * document change writes the whole text into the rule, and changes reported by the rule reload the
 * text through UpdateGuiFromRuleTask. The task runs only while this panel is the selected
 * component of mainframe.formulatabber. It is skipped when the rule is the same and the text
 * already equals its command, which ends the echo of the panel's own edits.
 */
package jalsaro.gui;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jalsaro.data.Rule;
import jalsaro.data.SearchRule;
import jalsaro.util.AbstractGuiTask;

public class ComplexConditionPanel extends JScrollPane {
	private static final long serialVersionUID = -2667693363023005423L;
	JEditorPane formula;
	Mainframe mainframe;
	
	ComplexConditionPanel(Mainframe mainframe) {
		this.mainframe = mainframe;
		formula=new JEditorPane();
		
		// All three document events copy the entire text, so the command always mirrors the editor
		// after any edit.
		formula.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				if (srule!=null) {
					srule.setCommand(formula.getText());
				}
			}
			public void insertUpdate(DocumentEvent e) {
				if (srule!=null) {
					srule.setCommand(formula.getText());
				}
			}
			public void removeUpdate(DocumentEvent e) {
				if (srule!=null) {
					srule.setCommand(formula.getText());
				}
			}
		});
		setViewportView(formula);
		
	}
	
	
	SearchRule srule=null;
	public void setRule(Rule r) {
		if (srule==r) return;
		new UpdateGuiFromRuleTask(r);
	}
	
	private Rule.Listener myrulelistener = new Rule.Listener() {
		public void changedRuleStruct(Rule r) {
		}
		public void changedRule(Rule r) {
			if (r==srule) {
				new UpdateGuiFromRuleTask(r);
			}
		}
		public void changedMatches(Rule r) {
		}
	};

	/** 
	 * When a rule is changed or the dialog is shown, this updates the dlg
	 */
	class UpdateGuiFromRuleTask extends AbstractGuiTask {
		Rule r;
		UpdateGuiFromRuleTask(Rule r2) {
			// When another tab is selected nothing is updated, and srule keeps its previous value.
			if (mainframe.formulatabber.getSelectedComponent()!=ComplexConditionPanel.this) return;
			if (r2==srule &&
				(srule==null||
				formula.getText().equals(
				srule.getCommand()))) 
			return;
			r=r2;
			invoke();
		}
		public void runGui() {
			if (srule!=null) 
				srule.removeListener(myrulelistener);
			if (r instanceof SearchRule) {
				// Clearing srule before setText makes the document listener skip its write, so
				// loading a rule does not feed its command back into it.
				srule = null;
				formula.setText(((SearchRule) r).getCommand());
				srule = (SearchRule) r;
				srule.addListener(myrulelistener);
				formula.setEditable(true);
			} else {
				// A missing or non-search rule leaves an empty, read-only editor.
				srule=null;
				formula.setText("");
				formula.setEditable(false);
			}
		}
		}

}
