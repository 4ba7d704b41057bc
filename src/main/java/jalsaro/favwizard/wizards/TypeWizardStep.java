package jalsaro.favwizard.wizards;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jalsaro.favwizard.core.ActorsFavorite;
import jalsaro.favwizard.core.AdvancedFavorite;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.core.TitleFavorite;
import jalsaro.favwizard.core.TopicFavorite;

/**
 * First step of the new rule wizard: the kind of favourite. Its data object is a new favourite of
 * that kind, which the next steps fill.
 */
public class TypeWizardStep extends AbstractWizardStep {
	/** The kinds offered, in the order shown. */
	final Favorite[] kinds = {new TitleFavorite(), new TopicFavorite(), new ActorsFavorite(), new AdvancedFavorite()};
	int kind = 0;
	private final WizardStep[] nextSteps = new WizardStep[kinds.length];

	/**
	 * @param previous null: this is the first step
	 */
	public TypeWizardStep(Object previous) {
	}

	@Override
	protected JPanel createContent(final WizardHandler handler) {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < kinds.length; i++) {
			final int k = i;
			JRadioButton b = new JRadioButton(kinds[i].getTypeName(), i == kind);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					kind = k;
					handler.updateButtons();
				}
			});
			group.add(b);
			p.add(b);
		}
		return p;
	}

	public int[] getButtons() {
		return new int[] {BUTTON_NEXT, BUTTON_CANCEL};
	}

	public String getTitle() {
		return WizardDlg.mLocalizer.msg("typeTitle", "What do you want to search for?");
	}

	/** The favourite of the chosen kind. */
	public Object createDataObject(Object launchObj) {
		return kinds[kind];
	}

	public WizardStep next() {
		if (nextSteps[kind] == null)
			nextSteps[kind] = new FavoriteWizardStep(this, kinds[kind], false);
		return nextSteps[kind];
	}

	public WizardStep back() {
		return null;
	}

	public boolean isValid() {
		return true;
	}
}
