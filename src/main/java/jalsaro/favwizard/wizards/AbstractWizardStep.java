/*
 * Base wizard step that builds its panel once, on the first getContent call, and reuses it
 * afterwards, so handlers passed to later calls are ignored; steps default to navigable with a
 * localized Done label.
 */
package jalsaro.favwizard.wizards;

import javax.swing.JPanel;

public abstract class AbstractWizardStep implements WizardStep {

	private javax.swing.JPanel mContent;
	
	protected abstract JPanel createContent(WizardHandler handler);
	
	@Override
	public JPanel getContent(WizardHandler handler) {
		if (mContent==null)
			mContent=createContent(handler);
		return mContent;
	}

	@Override
	public boolean isSingleStep() {
		return false;
	}

	@Override
	public String getDoneBtnText() {
		return WizardDlg.mLocalizer.msg("done","Done");
	}
	
}
