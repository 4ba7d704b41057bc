package jalsaro.favwizard.wizards;

import java.awt.Window;

/**
 * Drives the wizard steps in a modal WizardDlg. Each step's createDataObject gets what the step
 * before returned; done returns the last step's data object, cancel returns null.
 */
public class WizardHandler {
	private final Window owner;
	private WizardStep step;
	private Object data;
	private Object result;
	private WizardDlg dlg;

	/**
	 * @param owner the parent window, may be null
	 * @param first the first step
	 */
	public WizardHandler(Window owner, WizardStep first) {
		this.owner = owner;
		this.step = first;
	}

	/** Shows the wizard and blocks until it closes; returns the result, null on cancel. */
	public Object show() {
		dlg = new WizardDlg(owner, this);
		dlg.showStep(step);
		dlg.setVisible(true);
		dlg = null;
		return result;
	}

	/** Steps call this when their input changed, so that next and done follow isValid(). */
	public void updateButtons() {
		if (dlg != null)
			dlg.updateButtons();
	}

	void next() {
		if (!step.isValid())
			return;
		Object d = step.createDataObject(data);
		WizardStep n = step.next();
		if (n == null)
			return;
		data = d;
		step = n;
		if (dlg != null)
			dlg.showStep(step);
	}

	void back() {
		WizardStep b = step.back();
		if (b == null)
			return;
		step = b;
		if (dlg != null)
			dlg.showStep(step);
	}

	void done() {
		if (!step.isValid())
			return;
		result = step.createDataObject(data);
		close();
	}

	void cancel() {
		result = null;
		close();
	}

	private void close() {
		if (dlg != null)
			dlg.dispose();
	}
}
