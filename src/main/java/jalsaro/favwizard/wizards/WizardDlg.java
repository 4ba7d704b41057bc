/*
 * Hosts a wizard in a modal dialog whose title label, content and buttons follow the current step.
 * WizardHandler creates it and calls showStep for each step. The buttons and the window's close
 * box call back into the handler, which disposes the dialog. updateButtons enables next and done
 * from the step's isValid.
 */
package jalsaro.favwizard.wizards;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalsaro.JalsaRo;

import util.ui.Localizer;

/**
 * The wizard's modal dialog: the step's title, its content and the buttons it asks for.
 */
public class WizardDlg extends JDialog {
	private static final long serialVersionUID = -2617012093245510712L;

	/**
	 * Package-visible, so the steps take their titles from it too.
	 */
	static final Localizer mLocalizer = Localizer.getLocalizerFor(WizardDlg.class);

	private final WizardHandler handler;
	private WizardStep step;
	private final JLabel titleLabel = new JLabel();
	private final JPanel content = new JPanel(new BorderLayout());
	private final JButton backBtn = new JButton(mLocalizer.msg("back", "< Back"));
	private final JButton nextBtn = new JButton(mLocalizer.msg("next", "Next >"));
	/**
	 * Its text comes from each step in showStep.
	 */
	private final JButton doneBtn = new JButton();
	private final JButton cancelBtn = new JButton(mLocalizer.msg("cancel", "Cancel"));

	WizardDlg(Window owner, WizardHandler handler) {
		super(owner, mLocalizer.msg("title", "New rule wizard"), ModalityType.APPLICATION_MODAL);
		this.handler = handler;
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backBtn);
		buttons.add(nextBtn);
		buttons.add(doneBtn);
		buttons.add(cancelBtn);
		backBtn.addActionListener(new Action(WizardStep.BUTTON_BACK));
		nextBtn.addActionListener(new Action(WizardStep.BUTTON_NEXT));
		doneBtn.addActionListener(new Action(WizardStep.BUTTON_DONE));
		cancelBtn.addActionListener(new Action(WizardStep.BUTTON_CANCEL));
		JPanel main = new JPanel(new BorderLayout());
		main.add(titleLabel, BorderLayout.NORTH);
		main.add(content, BorderLayout.CENTER);
		main.add(buttons, BorderLayout.SOUTH);
		setContentPane(main);
		// Closing the window goes to handler.cancel, which disposes the dialog and leaves a null
		// result.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					WizardDlg.this.handler.cancel();
				} catch (Throwable t) {
					JalsaRo.foundABug(t);
				}
			}
		});
		setLocationRelativeTo(owner);
	}

	/**
	 * Maps a button code to the matching handler call, and any other code means cancel. Exceptions
	 * are reported through JalsaRo.foundABug and do not reach the event thread.
	 */
	private class Action implements ActionListener {
		final int button;

		Action(int button) {
			this.button = button;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				switch (button) {
				case WizardStep.BUTTON_BACK: handler.back(); break;
				case WizardStep.BUTTON_NEXT: handler.next(); break;
				case WizardStep.BUTTON_DONE: handler.done(); break;
				default: handler.cancel(); break;
				}
			} catch (Throwable t) {
				JalsaRo.foundABug(t);
			}
		}
	}

	void showStep(WizardStep step) {
		this.step = step;
		titleLabel.setText(step.getTitle());
		// The old content is dropped, so the step's getContent supplies the panel each time the
		// step is shown.
		content.removeAll();
		content.add(step.getContent(handler), BorderLayout.CENTER);
		// All buttons are hidden first and only those the step lists are shown again; for a single
		// step only cancel stays visible.
		backBtn.setVisible(false);
		nextBtn.setVisible(false);
		doneBtn.setVisible(false);
		cancelBtn.setVisible(false);
		for (int b : step.getButtons()) {
			switch (b) {
			case WizardStep.BUTTON_BACK: backBtn.setVisible(!step.isSingleStep()); break;
			case WizardStep.BUTTON_NEXT: nextBtn.setVisible(!step.isSingleStep()); break;
			case WizardStep.BUTTON_DONE: doneBtn.setVisible(!step.isSingleStep()); break;
			case WizardStep.BUTTON_CANCEL: cancelBtn.setVisible(true); break;
			}
		}
		doneBtn.setText(step.getDoneBtnText());
		updateButtons();
		pack();
		content.revalidate();
		content.repaint();
	}

	void updateButtons() {
		// Before the first showStep there is no step to ask.
		if (step == null)
			return;
		boolean valid = step.isValid();
		nextBtn.setEnabled(valid);
		doneBtn.setEnabled(valid);
		// Back is usable only when the step has a predecessor; the first wizard step returns null.
		backBtn.setEnabled(step.back() != null);
		// Enter triggers done on a step showing done, and next elsewhere.
		getRootPane().setDefaultButton(doneBtn.isVisible() ? doneBtn : nextBtn);
	}
}
