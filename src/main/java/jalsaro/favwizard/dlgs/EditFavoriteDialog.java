/*
 * Builds an application-modal dialog that edits one favourite through two configurators, one for
 * its search terms and one for its limits. OK calls apply, which writes into the favourite only
 * after both configurators pass their checks. If a check fails, a message asks for corrected input
 * and the dialog stays open.
 */
package jalsaro.favwizard.dlgs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jalsaro.JalsaRo;
import jalsaro.favwizard.core.Favorite;

import util.ui.Localizer;

/**
 * Modal editor of a favourite's search terms and limits. OK writes the input into the favourite,
 * cancel leaves it unchanged.
 */
public class EditFavoriteDialog extends JDialog {
	private static final long serialVersionUID = 4418223049107739810L;

	private static final Localizer mLocalizer = Localizer.getLocalizerFor(EditFavoriteDialog.class);

	final SearchConfigurator search;
	final LimitsConfigurator limits;

	/**
	 * @param owner the parent window, may be null
	 */
	public EditFavoriteDialog(Window owner, Favorite fav) {
		super(owner, mLocalizer.msg("title", "Edit favorite: {0}", fav.getTypeName()), ModalityType.APPLICATION_MODAL);
		search = new SearchConfigurator(fav, null);
		limits = new LimitsConfigurator(fav, null);

		JPanel content = new JPanel(new BorderLayout());
		content.add(search.createConfigurationPanel(), BorderLayout.NORTH);
		content.add(limits.createConfigurationPanel(), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Localizer.getLocalization("i18n_ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (apply())
						dispose();
					else
						JOptionPane.showMessageDialog(EditFavoriteDialog.this, mLocalizer.msg("invalid",
								"Please enter a search text (for advanced: with at least one field) and times as HH:MM."));
				} catch (Throwable t) {
					// A Throwable from checking or saving is reported here and the dialog stays
					// open.
					JalsaRo.foundABug(t);
				}
			}
		});
		JButton cancel = new JButton(Localizer.getLocalization("i18n_cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);

		setContentPane(content);
		// Closing the window disposes it like cancel, so the favourite stays unchanged.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Pressing Enter runs the OK action.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Writes the input into the favourite when it is valid. */
	boolean apply() {
		// Both checks run before either save, so an invalid limit also keeps valid search input
		// from being written. The || short-circuits, so limits.check is skipped when the search
		// check fails.
		if (!search.check() || !limits.check())
			return false;
		search.save();
		limits.save();
		return true;
	}
}
