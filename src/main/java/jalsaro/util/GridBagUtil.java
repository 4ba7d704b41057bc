/*
 * Supplies shared GridBagConstraints presets and helpers that register constraints with a
 * GridBagLayout before adding the component to its container.
 */
package jalsaro.util;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridBagUtil {
    public static final GridBagConstraints small = new GridBagConstraints();

    public static final GridBagConstraints normal;
    public static final GridBagConstraints smalleol;
    public static final GridBagConstraints normaleol;
    public static final GridBagConstraints havyeol;

    static {
        small.gridwidth = 1;
        small.gridheight = 1;
        small.weightx = 0.0;
        small.weighty = 0.0;
        small.fill = GridBagConstraints.BOTH;

        // Each preset is cloned from small after small's fields are set, so it inherits fill BOTH
        // and unit cell size, and the eol variants end the row with REMAINDER.
        smalleol = (GridBagConstraints)small.clone();
        smalleol.gridwidth = GridBagConstraints.REMAINDER;

        normal = (GridBagConstraints)small.clone();
        normal.weightx = 1.0;

        normaleol = (GridBagConstraints)normal.clone();
        normaleol.gridwidth = GridBagConstraints.REMAINDER;

        // havyeol takes all spare width and height, for a component that should stretch both ways.
        havyeol = (GridBagConstraints)small.clone();
        havyeol.gridwidth = GridBagConstraints.REMAINDER;
        havyeol.weightx = 1.0;
        havyeol.weighty = 1.0;
    }

    public static void add(Container parent, JComponent child, GridBagLayout gbl, GridBagConstraints gbc) {
        // setConstraints stores a copy, so the shared static presets can be reused for many
        // components.
        gbl.setConstraints(child, gbc);
        parent.add(child);
    }

    /**
     * Wraps all components in one new JPanel with its default layout, so gbc places that panel as
     * a single cell.
     */
    public static void addFlow(Container parent, JComponent components[], GridBagLayout gbl, GridBagConstraints gbc) {
        final JPanel p = new JPanel();
        for(JComponent c : components)
            p.add(c);
        gbl.setConstraints(p, gbc);
        parent.add(p);
    }
}
