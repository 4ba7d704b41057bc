/*
 * Wraps one or more rules for Swing data transfer under a single custom flavor. Each rule is
 * paired with the parent it had when the transferable was built. getTransferData returns the same
 * Container every time, so its moved flag is shared by the importing and exporting sides of one
 * transfer.
 */
package jalsaro.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;

public class RuleTransferable implements Transferable {
	
	public class Entry {
		public Rule		rule;
		public RuleSet	parent;

		Entry(Rule rule) {
			this.rule = rule;
			// The parent is captured at construction so a move can remove the rule from the set it
			// came from.
			this.parent = rule.getParent();
		}
	}

	public class Container {
		Entry[]	entries;
		/**
		 * Set once the rules have been detached from their old parents, which prevents a second
		 * deletion.
		 */
		public boolean moved;
	}

	public static final DataFlavor ruleDataFlavor =
		new DataFlavor(Rule.class, "RuleTreeNode");

	Container container = new Container();

	public RuleTransferable(Rule r) {
		container.entries = new Entry[] {new Entry(r)};
		container.moved = false;
	}

	public RuleTransferable(Rule[] r) {
		container.entries = new Entry[r.length];
		for(int i=0; i<r.length; i++)
			container.entries[i] = new Entry(r[i]);
		container.moved = false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
		try {
			if(flavor.equals(ruleDataFlavor)) {
				return container;
			} else {
				// UnsupportedFlavorException is a checked exception rather than a
				// RuntimeException, so it reaches the caller instead of the catch below.
				throw new UnsupportedFlavorException(flavor);
			}
		} catch(RuntimeException re) {
			JalsaRo.foundABug(re);
			return null;
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		try {
			return new DataFlavor[] {ruleDataFlavor};
		} catch(RuntimeException re) {
			re.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		try {
			return flavor.equals(ruleDataFlavor);
		} catch(Throwable re) {
			JalsaRo.foundABug(re);
			return false;
		}
	}

}
