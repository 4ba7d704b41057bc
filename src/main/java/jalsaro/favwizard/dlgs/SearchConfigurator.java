/*
 * Shows one row of widgets per search term of a favourite and turns the filled rows back into
 * terms. createConfigurationPanel builds the TermRow objects into rows, and check and save then
 * read them, so the panel must be built first. A favourite whose getField() is null gets field
 * check boxes in every row plus an empty extra row. Otherwise each row shows the fixed field as a
 * label. Every box, operator or value edit calls changed, which runs onChange.
 */
package jalsaro.favwizard.dlgs;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jalsaro.favwizard.FavoriteConfigurator;
import jalsaro.favwizard.core.Favorite;
import jalsaro.parser.LiteralDecoder.FieldType;

import util.ui.Localizer;

/**
 * Edits the search terms of a favourite: one row for a kind with one field; for the advanced kind
 * a row per term (fields to choose) and an empty row for another term.
 */
public class SearchConfigurator implements FavoriteConfigurator {
	static final Localizer mLocalizer = Localizer.getLocalizerFor(SearchConfigurator.class);

	/** Separates the alternative values typed into one value field. */
	public static final String SEPARATOR = ";";

	/** Operator codes in the order of the operator box. */
	static final int[] OPS = {2, 1, 3, 4};

	final Favorite fav;
	final Runnable onChange;
	/**
	 * Filled by createConfigurationPanel; check and save go through every row, empty ones
	 * included.
	 */
	final Vector<TermRow> rows = new Vector<TermRow>();

	/**
	 * @param onChange called when the input changes, may be null
	 */
	public SearchConfigurator(Favorite fav, Runnable onChange) {
		this.fav = fav;
		this.onChange = onChange;
	}

	/** The widgets of one search term. */
	class TermRow implements ActionListener, DocumentListener {
		final FieldType[] fieldTypes = Favorite.getSearchFields();
		final JCheckBox[] fieldBoxes;
		final JComboBox<String> opBox = new JComboBox<String>(new String[] {
				mLocalizer.msg("contains", "contains"), mLocalizer.msg("equals", "equals"),
				mLocalizer.msg("sndlike", "sounds like"), mLocalizer.msg("regex", "regular expression")});
		final JTextField valueField = new JTextField(30);

		/**
		 * With no fixed field, a row gets one check box per search field. A new row (t null)
		 * starts with the first field checked, and an existing term checks the fields it holds.
		 */
		TermRow(Favorite.Term t) {
			if (fav.getField() == null) {
				fieldBoxes = new JCheckBox[fieldTypes.length];
				for (int i = 0; i < fieldTypes.length; i++) {
					fieldBoxes[i] = new JCheckBox(fieldTypes[i].getName(), t == null && i == 0);
					if (t != null)
						for (FieldType f : t.fields)
							if (f == fieldTypes[i])
								fieldBoxes[i].setSelected(true);
					fieldBoxes[i].addActionListener(this);
				}
			} else
				fieldBoxes = null;
			// A term whose op is not in OPS leaves the box at index 0. Values are joined with the
			// separator and a space, so a and b become "a; b", which getValues splits back.
			if (t != null) {
				for (int i = 0; i < OPS.length; i++)
					if (OPS[i] == t.op)
						opBox.setSelectedIndex(i);
				StringBuilder b = new StringBuilder();
				for (Object v : t.values)
					b.append(b.length() > 0 ? SEPARATOR + " " : "").append(v);
				valueField.setText(b.toString());
			}
			// Listeners are added only after the widgets are filled, so building a row does not
			// call changed.
			opBox.addActionListener(this);
			valueField.getDocument().addDocumentListener(this);
		}

		JPanel createPanel() {
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			if (fieldBoxes != null)
				for (JCheckBox b : fieldBoxes)
					p.add(b);
			else
				p.add(new JLabel(fav.getField().getName()));
			p.add(opBox);
			p.add(valueField);
			return p;
		}

		/**
		 * Maps the box index to its code. For example, the fourth entry, regular expression, gives
		 * 4, the code whose values isValid compiles.
		 */
		int getOp() {
			return OPS[opBox.getSelectedIndex()];
		}

		FieldType[] getFields() {
			if (fieldBoxes == null)
				return new FieldType[] {fav.getField()};
			Vector<FieldType> f = new Vector<FieldType>();
			for (int i = 0; i < fieldBoxes.length; i++)
				if (fieldBoxes[i].isSelected())
					f.add(fieldTypes[i]);
			return f.toArray(new FieldType[f.size()]);
		}

		/**
		 * Splits on the separator, trims and drops blanks: "a; ;b " gives a and b, and an empty
		 * field gives an empty array.
		 */
		String[] getValues() {
			Vector<String> v = new Vector<String>();
			for (String s : valueField.getText().split(SEPARATOR))
				if (s.trim().length() > 0)
					v.add(s.trim());
			return v.toArray(new String[v.size()]);
		}

		/**
		 * A row needs at least one field, and with code 4 every value must compile as a pattern.
		 */
		boolean isValid() {
			if (getFields().length == 0)
				return false;
			if (getOp() == 4) {
				try {
					for (String s : getValues())
						Pattern.compile(s);
				} catch (PatternSyntaxException e) {
					return false;
				}
			}
			return true;
		}

		public void actionPerformed(ActionEvent e) {
			changed();
		}

		public void insertUpdate(DocumentEvent e) {
			changed();
		}

		public void removeUpdate(DocumentEvent e) {
			changed();
		}

		public void changedUpdate(DocumentEvent e) {
			changed();
		}
	}

	void changed() {
		if (onChange != null)
			onChange.run();
	}

	public JPanel createConfigurationPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setBorder(BorderFactory.createTitledBorder(mLocalizer.msg("search", "Search for ({0}: {1} separates alternatives)",
				fav.getTypeName(), SEPARATOR)));
		for (Favorite.Term t : fav.getTerms())
			rows.add(new TermRow(t));
		// The extra empty row is added for the advanced kind, and for any kind that has no term
		// yet.
		if (rows.isEmpty() || fav.getField() == null)
			rows.add(new TermRow(null));
		for (TermRow r : rows)
			p.add(r.createPanel());
		return p;
	}

	/** One term (a kind with one field) or at least one (advanced); each filled row valid. */
	public boolean check() {
		// Rows without values are skipped. For example, advanced rows "x", "" and "(" with code 4
		// fail on the third row, while a kind with a fixed field and two filled rows reaches n = 2
		// and fails.
		int n = 0;
		for (TermRow r : rows) {
			if (r.getValues().length == 0)
				continue;
			if (!r.isValid())
				return false;
			n++;
		}
		return fav.getField() == null ? n >= 1 : n == 1;
	}

	public void save() {
		// Only rows with values become terms, in row order, so the empty extra row adds nothing.
		Vector<Favorite.Term> terms = new Vector<Favorite.Term>();
		for (TermRow r : rows) {
			String[] v = r.getValues();
			if (v.length > 0)
				terms.add(new Favorite.Term(r.getOp(), r.getFields(), v));
		}
		fav.setTerms(terms);
	}
}
