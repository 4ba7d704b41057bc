/*
 * Handles drag-and-drop and paste transfers of rules within the mainframe's rule tree.
 * createTransferable packages the current tree selection as a RuleTransferable, and canImport vets
 * each drop or paste target. importData then clones the rules for a copy or detaches them from
 * their old parents for a move, and adds them into the target rule set or beside a target that is
 * not a set. exportDone runs afterwards on the source side and deletes moved rules unless
 * importData already did, which the container's shared moved flag records. Most overrides report
 * any unexpected Throwable to JalsaRo.foundABug and return a refusing value.
 */
package jalsaro.gui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;

public class RuleTransferHandler extends TransferHandler {
	private static final long	serialVersionUID	= 1672319660120133545L;
	Mainframe					mainframe;

	protected RuleTransferHandler(Mainframe f) {
		super();
		mainframe = f;
	}

	/**
	 * Maps a point in rule-tree coordinates to the Rule held as the user object of the node there,
	 * or null when no row lies under the point.
	 */
	protected Rule getRuleTreeNodeAt(Point p) {
		TreePath tp = mainframe.mRuleTree.getPathForLocation(p.x, p.y);
		return tp != null
			? (Rule) ((DefaultMutableTreeNode) tp.getLastPathComponent())
				.getUserObject()
			: null;
	}

	/**
	 * The paste target is the mainframe's primary selected rule, used when the transfer is not a
	 * drop.
	 */
	protected Rule getFocusRule() {
		return mainframe.primRuleTreeSelection;
	}

	protected void stopedDragging()
	{
		mainframe.isDragging = false;
	}
	
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		return super.canImport(comp, transferFlavors);
	}

	@Override
	public boolean canImport(TransferSupport supp) {
		try {
			if(!supp.isDataFlavorSupported(RuleTransferable.ruleDataFlavor))
				return false;

			// For a drop the target is the node under the cursor, and it must exist and be a
			// RuleSet. A copy may go into any such set, but a move is refused if the target is one
			// of the dragged rules or lies below one. For example, dragging set A onto its child B
			// walks up from B, meets A and returns false.
			if(supp.isDrop()) {
				try {
					RuleTransferable.Container container;
					Transferable t = supp.getTransferable();
					container = (RuleTransferable.Container) t.getTransferData(RuleTransferable.ruleDataFlavor);
					TransferHandler.DropLocation loc = supp.getDropLocation();
					Point p = loc.getDropPoint();
					Rule targetarea = getRuleTreeNodeAt(p);
					if(targetarea == null)
						return false;
					if(!(targetarea instanceof RuleSet))
						return false;
					if(supp.getDropAction() == TransferHandler.COPY)
						return true;
					for(RuleTransferable.Entry e : container.entries) {
						// local check
						if(e.rule == targetarea)
							return false;
						// a rule must not be moved into its own subtree
						for(Rule up = targetarea.getParent(); up != null; up = up.getParent())
							if(up == e.rule)
								return false;
					}
				} catch(UnsupportedFlavorException e) {
					JalsaRo.foundABug(e);
					return false;
				} catch(IOException e) {
					JalsaRo.foundABug(e);
					return false;
				}

			} else {
				// A paste only needs some focused rule, because importData decides whether to add
				// into it or beside it.
				Rule targetarea = getFocusRule();

				if(targetarea == null) {
					return false;
				}
			}

			return true;
		} catch(Throwable re) {
			JalsaRo.foundABug(re);
			return false;
		}
	}

	/**
	 * Create a Transferable to use as the source for a data transfer. Returns
	 * the representation of the data to be transferred, or null if the
	 * component's property is null
	 */
	@Override
	public Transferable createTransferable(JComponent c) {
		try {
			// Each entry records its rule's current parent, which the later move deletions rely
			// on.
			return new RuleTransferable(mainframe.mRuleTreeSelection);
		} catch(Throwable re) {
			JalsaRo.foundABug(re);
			return null;
		}
	}

	@Override
	public void exportDone(JComponent c, Transferable t, int action) {
		try {
			// The dragging flag is cleared for every finished export, whatever the action was.
			stopedDragging();
			if(action == TransferHandler.MOVE) {
				try {
					RuleTransferable.Container container;
					container = (RuleTransferable.Container) t.getTransferData(RuleTransferable.ruleDataFlavor);
					// importData sets moved after it has detached the rules itself, so this branch
					// deletes only when the drop target did not; without the check the rules would
					// be deleted twice.
					if(!container.moved) {
						for(RuleTransferable.Entry e : container.entries) {
							e.parent.delete(e.rule);
						}
						container.moved = true;
					}
				} catch(UnsupportedFlavorException e) {
					JalsaRo.foundABug(e);
				} catch(IOException e) {
					JalsaRo.foundABug(e);
				}
			}
		} catch(Throwable re) {
			JalsaRo.foundABug(re);
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Offering both actions lets canImport and importData branch on the drop action the user
		// chose.
		return TransferHandler.COPY_OR_MOVE;
	}

	/**
	 * Returns an object that establishes what the visual representation for the
	 * same data represented by the specified <code>Transferable</code> will
	 * look like.
	 * 
	 * @param t
	 *            the <code>Transferable</code> representing the data to transfer
	 * @return an <code>Icon</code> which represents the same data as the
	 *         specified <code>Transferable</code>, or <code>null</code> if
	 *         no icon is defined
	 */
	@Override
	public Icon getVisualRepresentation(Transferable t) {
		try {
			return super.getVisualRepresentation(t);
		} catch(Throwable re) {
			JalsaRo.foundABug(re);
			return null;
		}
	}

	/*
	 * Copies are added to the tree as clones, while rules that are dropped with
	 * a move action are taken from their old parent and moved to the target.
	 */
	@Override
	public boolean importData(TransferSupport supp) {
		try {
			if(!canImport(supp)) {
				return false;
			}
			RuleTransferable.Container container;
			Transferable t = supp.getTransferable();
			if(supp.isDrop()) {
				if(supp.getDropAction() == TransferHandler.COPY || supp.getDropAction() == TransferHandler.MOVE) {
					try {
						container = (RuleTransferable.Container) t.getTransferData(RuleTransferable.ruleDataFlavor);
						// Rules are collected first, as clones for a copy or detached from their
						// recorded parent for a move, so the target receives finished subtrees.
						Vector<Rule> data = new Vector<Rule>();
						for(RuleTransferable.Entry e : container.entries) {
							if(supp.getDropAction() == TransferHandler.COPY) {
								data.add(e.rule.cloneRuleTree());
							} else {
								e.parent.delete(e.rule);
								data.add(e.rule);
							}
						}
						if(supp.getDropAction() != TransferHandler.COPY) {
							container.moved = true;
						}

						TransferHandler.DropLocation loc = supp.getDropLocation();
						Point p = loc.getDropPoint();
						Rule targetarea = getRuleTreeNodeAt(p);
						// A rule set target receives the rules as children, while any other rule
						// gets them as siblings through its parent.
						if(targetarea != null && targetarea instanceof RuleSet) {
							for(Rule r : data)
								((RuleSet) targetarea).add(r);
							return true;
						} else if(targetarea != null) {
							for(Rule r : data)
								targetarea.getParent().add(r);
							return true;
						}

					} catch(UnsupportedFlavorException e) {
						JalsaRo.foundABug(e);
						return true;
					} catch(IOException e) {
						JalsaRo.foundABug(e);
						return true;
					}
				} else {
					return true;
				}
			} else {
				try {
					container = (RuleTransferable.Container) t.getTransferData(RuleTransferable.ruleDataFlavor);
					Vector<Rule> data = new Vector<Rule>();
					// On a paste, rules still attached to a tree are cloned so the originals stay
					// in place, and rules that are already detached are inserted as they are.
					for(RuleTransferable.Entry e : container.entries) {
						if(e.rule.getParent() != null)
							data.add(e.rule.cloneRuleTree());
						else
							data.add(e.rule);
					}

					Rule targetarea = getFocusRule();

					if(targetarea != null && targetarea instanceof RuleSet) {
						for(Rule r : data)
							((RuleSet) targetarea).add(r);
						return true;
					} else if(targetarea != null) {
						for(Rule r : data)
							targetarea.getParent().add(r);
						return true;
					}

				} catch(UnsupportedFlavorException e) {
					JalsaRo.foundABug(e);
					return false;
				} catch(IOException e) {
					JalsaRo.foundABug(e);
					return false;
				}
			}
			// Reached when no target rule was found.
			return false;
		} catch(Throwable re) {
			JalsaRo.foundABug(re);
			return false;
		}
	}
}
