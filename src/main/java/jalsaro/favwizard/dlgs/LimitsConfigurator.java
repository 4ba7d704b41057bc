/*
 * Builds a form from a favourite's channels, time window, filter and exclusions, and writes the
 * form back into the favourite on save. createConfigurationPanel fills the shared fields
 * channelBoxes, filterBox and exclusionModel, and save reads them, so the panel has to be built
 * once before save. A save without the panel would write an empty channel list and no exclusions.
 * Only edits of the two time fields call onChange, because check looks at nothing else. check and
 * save parse the time fields with the same LiteralDecoder.Time.parse call.
 */
package jalsaro.favwizard.dlgs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import devplugin.Channel;
import devplugin.Plugin;
import devplugin.ProgramFilter;

import jalsaro.JalsaRo;
import jalsaro.favwizard.FavoriteConfigurator;
import jalsaro.favwizard.core.Exclusion;
import jalsaro.favwizard.core.Favorite;
import jalsaro.parser.LiteralDecoder;

import util.ui.Localizer;

/**
 * Edits the limits of a favourite: channels (none checked means all), time window, filter and
 * exclusions (the existing ones can be removed, titles to leave out added).
 */
public class LimitsConfigurator implements FavoriteConfigurator {
	static final Localizer mLocalizer = Localizer.getLocalizerFor(LimitsConfigurator.class);

	final Favorite fav;
	final Runnable onChange;
	final Vector<JCheckBox> channelBoxes = new Vector<JCheckBox>();
	final JTextField startField = new JTextField(5);
	final JTextField endField = new JTextField(5);
	final JComboBox<String> filterBox = new JComboBox<String>();
	final DefaultListModel<Exclusion> exclusionModel = new DefaultListModel<Exclusion>();
	final JTextField excludeTitleField = new JTextField(20);

	/**
	 * @param onChange called when the input changes, may be null
	 */
	public LimitsConfigurator(Favorite fav, Runnable onChange) {
		this.fav = fav;
		this.onChange = onChange;
	}

	public JPanel createConfigurationPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		// Subscribed channels come first, then any of the favourite's channels that are no longer
		// subscribed, so saving keeps those unless they are unchecked. For example, subscribed A
		// and B with a favourite holding C give boxes A, B, C with only C checked.
		Vector<String> names = new Vector<String>();
		for (Channel c : Plugin.getPluginManager().getSubscribedChannels())
			names.add(c.getName());
		if (fav.getChannels() != null)
			for (String c : fav.getChannels())
				if (!names.contains(c))
					names.add(c);
		JPanel chp = new JPanel(new GridLayout(0, 4));
		chp.setBorder(BorderFactory.createTitledBorder(mLocalizer.msg("channels", "Channels (none checked: all)")));
		for (String n : names) {
			JCheckBox b = new JCheckBox(n, fav.getChannels() != null && Arrays.asList(fav.getChannels()).contains(n));
			channelBoxes.add(b);
			chp.add(b);
		}
		p.add(chp);

		JPanel tp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tp.setBorder(BorderFactory.createTitledBorder(mLocalizer.msg("time", "Time (HH:MM, empty: any)")));
		// A missing start or end shows as an empty field, which the section title reads as any
		// time.
		startField.setText(fav.getStart() == null ? "" : fav.getStart().toString());
		endField.setText(fav.getEnd() == null ? "" : fav.getEnd().toString());
		// One listener serves both time documents, so every keystroke lets the wizard run check
		// again.
		DocumentListener dl = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		};
		startField.getDocument().addDocumentListener(dl);
		endField.getDocument().addDocumentListener(dl);
		tp.add(new JLabel(mLocalizer.msg("start", "starts at or after")));
		tp.add(startField);
		tp.add(new JLabel(mLocalizer.msg("end", "ends at or before")));
		tp.add(endField);
		p.add(tp);

		JPanel fp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fp.setBorder(BorderFactory.createTitledBorder(mLocalizer.msg("filter", "Filter")));
		// The empty first entry stands for no filter; save turns it into null.
		filterBox.addItem("");
		for (ProgramFilter f : Plugin.getPluginManager().getAvailableFilters())
			filterBox.addItem(f.getName());
		// The saved filter is removed and added again so that it appears once, at the end, even
		// when it is no longer among the available filters. For example, filters X and Y with a
		// saved Z give "", X, Y, Z with Z selected.
		if (fav.getFilter() != null) {
			filterBox.removeItem(fav.getFilter());
			filterBox.addItem(fav.getFilter());
			filterBox.setSelectedItem(fav.getFilter());
		}
		fp.add(filterBox);
		p.add(fp);

		JPanel ep = new JPanel(new BorderLayout());
		ep.setBorder(BorderFactory.createTitledBorder(mLocalizer.msg("exclusions", "Leave out")));
		// The list edits its own copy in exclusionModel; the favourite's exclusions change only in
		// save.
		for (Exclusion e : fav.getExclusions())
			exclusionModel.addElement(e);
		final JList<Exclusion> list = new JList<Exclusion>(exclusionModel);
		list.setVisibleRowCount(3);
		ep.add(new JScrollPane(list), BorderLayout.CENTER);
		JButton remove = new JButton(mLocalizer.msg("remove", "Remove"));
		// Removes every selected entry from the model without calling changed, since check ignores
		// exclusions; any failure goes to JalsaRo.foundABug instead of the event thread.
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					for (Exclusion x : list.getSelectedValuesList())
						exclusionModel.removeElement(x);
				} catch (Throwable t) {
					JalsaRo.foundABug(t);
				}
			}
		});
		JPanel add = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add.add(new JLabel(mLocalizer.msg("excludeTitle", "also leave out titles containing")));
		add.add(excludeTitleField);
		ep.add(remove, BorderLayout.EAST);
		ep.add(add, BorderLayout.SOUTH);
		p.add(ep);
		return p;
	}

	void changed() {
		if (onChange != null)
			onChange.run();
	}

	/**
	 * Valid when both time texts parse; only IllegalArgumentException counts as invalid, and any
	 * other exception reaches the caller.
	 */
	public boolean check() {
		try {
			LiteralDecoder.Time.parse(startField.getText());
			LiteralDecoder.Time.parse(endField.getText());
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public void save() {
		// When no box is checked this gives an empty array, which the channel section title reads
		// as all channels.
		Vector<String> channels = new Vector<String>();
		for (JCheckBox b : channelBoxes)
			if (b.isSelected())
				channels.add(b.getText());
		fav.setChannels(channels.toArray(new String[channels.size()]));
		fav.setStart(LiteralDecoder.Time.parse(startField.getText()));
		fav.setEnd(LiteralDecoder.Time.parse(endField.getText()));
		String filter = (String) filterBox.getSelectedItem();
		// A null or empty selection clears the filter.
		fav.setFilter(filter == null || filter.length() == 0 ? null : filter);
		Vector<Exclusion> exclusions = new Vector<Exclusion>();
		for (int i = 0; i < exclusionModel.size(); i++)
			exclusions.add(exclusionModel.get(i));
		// Text such as "  news " is trimmed to "news" and added as one more title exclusion after
		// the kept ones; blank text adds nothing.
		if (excludeTitleField.getText().trim().length() > 0) {
			Exclusion e = new Exclusion();
			e.add(2, LiteralDecoder.FIELD_TITLE, excludeTitleField.getText().trim());
			exclusions.add(e);
		}
		fav.setExclusions(exclusions);
	}
}
