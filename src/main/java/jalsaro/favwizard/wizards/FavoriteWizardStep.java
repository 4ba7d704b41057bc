package jalsaro.favwizard.wizards;

import javax.swing.JPanel;

import jalsaro.favwizard.FavoriteConfigurator;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.dlgs.LimitsConfigurator;
import jalsaro.favwizard.dlgs.SearchConfigurator;

/**
 * A wizard step showing one configurator of the favourite: its search terms, then its limits (the
 * last step). Its data object is the favourite with the step's input saved.
 */
public class FavoriteWizardStep extends AbstractWizardStep {
	private final WizardStep previous;
	private final Favorite fav;
	private final boolean limits;
	final FavoriteConfigurator configurator;
	private WizardHandler handler;
	private boolean created;
	private WizardStep nextStep;

	/**
	 * @param limits false for the search step, true for the limits step
	 */
	public FavoriteWizardStep(WizardStep previous, Favorite fav, boolean limits) {
		this.previous = previous;
		this.fav = fav;
		this.limits = limits;
		Runnable changed = new Runnable() {
			public void run() {
				if (handler != null)
					handler.updateButtons();
			}
		};
		configurator = limits ? new LimitsConfigurator(fav, changed) : new SearchConfigurator(fav, changed);
	}

	@Override
	protected JPanel createContent(WizardHandler handler) {
		this.handler = handler;
		created = true;
		return configurator.createConfigurationPanel();
	}

	public int[] getButtons() {
		return limits ? new int[] {BUTTON_BACK, BUTTON_DONE, BUTTON_CANCEL} : new int[] {BUTTON_BACK, BUTTON_NEXT, BUTTON_CANCEL};
	}

	public String getTitle() {
		return limits ? WizardDlg.mLocalizer.msg("limitsTitle", "Where and when? (optional)")
				: WizardDlg.mLocalizer.msg("searchTitle", "Search for:");
	}

	public Object createDataObject(Object launchObj) {
		configurator.save();
		return fav;
	}

	public WizardStep next() {
		if (limits)
			return null;
		if (nextStep == null)
			nextStep = new FavoriteWizardStep(this, fav, true);
		return nextStep;
	}

	public WizardStep back() {
		return previous;
	}

	public boolean isValid() {
		return created && configurator.check();
	}
}
