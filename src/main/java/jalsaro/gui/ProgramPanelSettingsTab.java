/*
 * Builds a settings tab with a "use the host's settings" checkbox and one editor for each
 * ProgramPanelConfig property: check boxes, fonts, colours and the info field types. Each add
 * method puts its editor into the shared GridBag panel, puts it in editors so enableEditors can
 * switch it, and adds a Runnable to savers that writes the editor's value back to its property.
 * createSettingsPanel has to run before saveSettings. saveSettings stores the checkbox, runs every
 * saver in the order it was added, then asks the main frame to refresh its look.
 */
package jalsaro.gui;

import devplugin.ProgramFieldType;
import devplugin.SettingsTab;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jalsaro.JalsaRo;
import jalsaro.gui.tvbmod.ProgramPanelConfig;
import jalsaro.properties.HBooleanProperty;
import jalsaro.properties.HColorProperty;
import jalsaro.properties.HFontProperty;
import jalsaro.properties.HProperty;
import jalsaro.util.GridBagUtil;

import util.ui.Localizer;

/**
 * The look of the match list: the host's settings or an own value of each ProgramPanelConfig
 * property.
 */
public class ProgramPanelSettingsTab implements SettingsTab {
	private static final Localizer mLocalizer = Localizer.getLocalizerFor(ProgramPanelSettingsTab.class);

	/**
	 * Null until createSettingsPanel runs. saveSettings returns early while it is null.
	 */
	JCheckBox usedefaults;
	/** Store the editors' values in their properties. */
	Vector<Runnable> savers = new Vector<Runnable>();
	/** Disabled while the host's settings are used. */
	Vector<JComponent> editors = new Vector<JComponent>();
	JPanel panel;
	GridBagLayout gbl;

	public JPanel createSettingsPanel() {
		// Clearing stops a second call from keeping savers bound to the previous panel's editors,
		// which would write back their stale values.
		savers.clear();
		editors.clear();
		panel = new JPanel();
		gbl = new GridBagLayout();
		panel.setLayout(gbl);
		usedefaults = new JCheckBox(mLocalizer.msg("usedefaults", "use the host's settings"), HProperty.usedefaults.get());
		GridBagUtil.add(panel, usedefaults, gbl, GridBagUtil.normaleol);

		addBoolean(ProgramPanelConfig.propUseDefaultFonts, mLocalizer.msg("useDefaultFonts", "use the default fonts"));
		addFont(ProgramPanelConfig.propProgramTitleFont, mLocalizer.msg("titleFont", "title font"));
		addFont(ProgramPanelConfig.propProgramTimeFont, mLocalizer.msg("timeFont", "time font"));
		addFont(ProgramPanelConfig.propProgramInfoFont, mLocalizer.msg("infoFont", "info font"));
		addBoolean(ProgramPanelConfig.propProgramPanelUsesExtraSpaceForMarkIcons, mLocalizer.msg("extraSpace", "keep space for marking icons"));
		addBoolean(ProgramPanelConfig.propEnableAntialiasing, mLocalizer.msg("antialiasing", "antialiasing"));
		addBoolean(ProgramPanelConfig.propProgramTableOnAirProgramsShowingBorder, mLocalizer.msg("onAirBorder", "border around programmes on air"));
		addBoolean(ProgramPanelConfig.propProgramPanelWithMarkingsShowingBoder, mLocalizer.msg("markingBorder", "border around marked programmes"));
		addBoolean(ProgramPanelConfig.propTwelveHourFormat, mLocalizer.msg("twelveHour", "12-hour time format"));
		addColor(ProgramPanelConfig.propProgramPanelForegroundColor, mLocalizer.msg("foreground", "text colour"));
		addColor(ProgramPanelConfig.propProgramPanelMarkedMinPriorityColor, mLocalizer.msg("marked", "marking colour"));
		addColor(ProgramPanelConfig.propKeyboardSelectedColor, mLocalizer.msg("selected", "selection colour"));
		addColor(ProgramPanelConfig.propProgramTableColorOnAirDark, mLocalizer.msg("onAirDark", "on air colour (dark)"));

		final ProgramFieldType[] types = ProgramFieldType.getTypes();
		final JCheckBox[] typeboxes = new JCheckBox[types.length];
		// Zero rows with three columns: rows grow as needed, so ten field types fill four rows.
		JPanel typepanel = new JPanel(new GridLayout(0, 3));
		for (int i = 0; i < types.length; i++) {
			// A box starts checked when its type is among the currently edited info fields. The
			// membership test uses the types' equals.
			typeboxes[i] = new JCheckBox(types[i].getLocalizedName(),
				Arrays.asList(ProgramPanelConfig.propProgramInfoFields.edit()).contains(types[i]));
			typepanel.add(typeboxes[i]);
			editors.add(typeboxes[i]);
		}
		addRow(mLocalizer.msg("infoFields", "info fields"), typepanel);
		// The saved array follows the order of ProgramFieldType.getTypes(), not the order the
		// fields had before.
		savers.add(new Runnable() {
			public void run() {
				Vector<ProgramFieldType> chosen = new Vector<ProgramFieldType>();
				for (int i = 0; i < types.length; i++)
					if (typeboxes[i].isSelected()) chosen.add(types[i]);
				ProgramPanelConfig.propProgramInfoFields.set(chosen.toArray(new ProgramFieldType[chosen.size()]));
			}
		});

		// An empty filler panel closes the grid after the last row.
		GridBagUtil.add(panel, new JPanel(), gbl, GridBagUtil.havyeol);
		usedefaults.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				enableEditors();
			}
		});
		// Called once here so the starting state matches the checkbox. The listener only reacts to
		// later changes.
		enableEditors();
		return panel;
	}

	/**
	 * Editors are only disabled, not skipped. saveSettings runs all savers whether or not the
	 * checkbox is set.
	 */
	void enableEditors() {
		for (JComponent c : editors)
			c.setEnabled(!usedefaults.isSelected());
	}

	/**
	 * Registers the editor itself. If it is a wrapping JPanel, callers also register its children,
	 * since disabling a Swing container does not disable what it holds.
	 */
	void addRow(String label, JComponent editor) {
		GridBagUtil.add(panel, new JLabel(label), gbl, GridBagUtil.small);
		GridBagUtil.add(panel, editor, gbl, GridBagUtil.normaleol);
		editors.add(editor);
	}

	void addBoolean(final HBooleanProperty prop, String label) {
		final JCheckBox box = new JCheckBox(label, prop.edit());
		GridBagUtil.add(panel, box, gbl, GridBagUtil.normaleol);
		editors.add(box);
		savers.add(new Runnable() {
			public void run() {
				prop.set(box.isSelected());
			}
		});
	}

	void addColor(final HColorProperty prop, final String label) {
		// A one-element array lets the icon, the listener and the saver share a colour they can
		// change while still capturing a final variable.
		final Color[] value = {prop.edit()};
		final JButton button = new JButton(new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				// White goes under the chosen colour so a translucent colour shows against white.
				// The border is one pixel smaller because drawRect covers width plus one pixels.
				g.setColor(Color.white);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(value[0]);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.black);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}
			public int getIconWidth() {
				return 40;
			}
			public int getIconHeight() {
				return 14;
			}
		});
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any Throwable from the dialog goes to JalsaRo.foundABug instead of reaching the
				// event thread.
				try {
					// A cancelled dialog returns null, so the previous colour stays.
					Color c = JColorChooser.showDialog(button, label, value[0], true);
					if (c != null) {
						value[0] = c;
						button.repaint();
					}
				} catch(Throwable t) {JalsaRo.foundABug(t);}
			}
		});
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(button);
		addRow(label, p);
		editors.add(button);
		savers.add(new Runnable() {
			public void run() {
				prop.set(value[0]);
			}
		});
	}

	void addFont(final HFontProperty prop, String label) {
		Font font = prop.edit();
		final JComboBox<String> name = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// Being editable lets a family name that is not installed be typed in. getSelectedItem
		// then returns that typed text.
		name.setEditable(true);
		// The prototype fixes the box width without measuring every font family.
		name.setPrototypeDisplayValue("Sans Serif Bold Italic");
		name.setSelectedItem(font.getName());
		final JComboBox<String> style = new JComboBox<String>(new String[] {
			mLocalizer.msg("plain", "plain"), mLocalizer.msg("bold", "bold"),
			mLocalizer.msg("italic", "italic"), mLocalizer.msg("bolditalic", "bold italic")});
		// The item order matches Font's style constants: PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3.
		// So the index works directly as the style here and in the saver.
		style.setSelectedIndex(font.getStyle());
		// The stored size must lie within 4 to 72, because SpinnerNumberModel's constructor
		// rejects a starting value outside its bounds.
		final JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 72, 1));
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(name);
		p.add(style);
		p.add(size);
		addRow(label, p);
		editors.add(name);
		editors.add(style);
		editors.add(size);
		savers.add(new Runnable() {
			public void run() {
				// The cast to Integer holds because the model was built from int values.
				prop.set(new Font((String) name.getSelectedItem(), style.getSelectedIndex(),
					(Integer) size.getValue()));
			}
		});
	}

	/**
	 * Stores the edited values and shows the match list in its new look.
	 */
	public void saveSettings() {
		try {
			if (usedefaults == null) return;
			HProperty.usedefaults.set(usedefaults.isSelected());
			for (Runnable r : savers)
				r.run();
			// The main frame may not exist yet. Then only the properties change.
			Mainframe mf = JalsaRo.getInstance().getMainframe();
			if (mf != null) mf.updateLook();
		} catch(Throwable t) {JalsaRo.foundABug(t);}
	}

	public Icon getIcon() {
		return JalsaRo.getMarkIcon16();
	}

	public String getTitle() {
		return mLocalizer.msg("title", "Match list");
	}
}
