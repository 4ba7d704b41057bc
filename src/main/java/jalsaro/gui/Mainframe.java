/*
 * Shows the rule tree of JalsaRo.root, the condition editors of one primary rule and the merged,
 * date-sorted matches of the rules on show. Tree selection drives setRuleSelection, which moves
 * matchlistener onto the shown rules so that their match changes refill the list. treelistener on
 * the root rebuilds the tree on structural changes. The rebuilding flag mutes the selection
 * listener while code changes the selection, and that code then updates the view once. isDragging
 * holds tree rebuilds back until a drag ends, and changes from other threads arrive through
 * AbstractGuiTask subclasses.
 */
package jalsaro.gui;

import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.Program;
import devplugin.ProgramFieldType;
import devplugin.ProgramReceiveTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jalsaro.JalsaRo;
import jalsaro.actions.DeleteRuleAction;
import jalsaro.actions.ExportToTxtAction;
import jalsaro.actions.FavImportAction;
import jalsaro.actions.ImportFromMark1Action;
import jalsaro.actions.ImportFromTxtAction;
import jalsaro.actions.MarkAsAction;
import jalsaro.actions.NewRuleAction;
import jalsaro.actions.NewRuleWizardAction;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.gui.tvbmod.DummyDateProgram;
import jalsaro.gui.tvbmod.ProgramPanelConfig;
import jalsaro.gui.tvbmod.ProgramPanelSettingsMod;
import jalsaro.properties.HFontProperty;
import jalsaro.util.AbstractGuiTask;
import jalsaro.util.Progress;

import util.settings.ProgramPanelSettings;
import util.ui.Localizer;

/**
 * The plug-in's window: the rule tree, the condition tabs of the primary selected rule and the
 * matches of the selected rules, one date row before each day.
 */
public class Mainframe extends JFrame {
	private static final long serialVersionUID = 4107384385385915826L;
	private static final Localizer mLocalizer = Localizer.getLocalizerFor(Mainframe.class);

	public JTabbedPane formulatabber;
	public JTree mRuleTree;
	/** The rules shown: the tree selection, or what setRuleSelection was given. */
	public Rule[] mRuleTreeSelection = new Rule[0];
	/**
	 * The rule in the condition tabs; the popup also uses it as the place for new rules when it is
	 * in the tree.
	 */
	public Rule primRuleTreeSelection = null;
	/** True while a drag runs; the tree is rebuilt when it ends, so drop points stay valid. */
	public boolean isDragging = false;

	DefaultTreeModel treemodel;
	ComplexConditionPanel complexpanel;
	AdvancedConditionPanel advancedpanel;
	/**
	 * Holds the matched programmes and a DummyDateProgram row before each day.
	 */
	JList<Program> matchlist;
	JCheckBox showonlynewbox;
	JProgressBar progressbar;
	ProgramPanelSettingsMod panelsettings;
	boolean showonlynew = false;
	/** Set while the tree selection is changed by code, which then updates the view once. */
	boolean rebuilding = false;

	public Mainframe(Rule select) {
		super(mLocalizer.msg("title", "Rules and matches"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		// The model asks nodes whether they allow children, so empty folders still show as
		// folders. Editing a node's text renames its rule.
		treemodel = new DefaultTreeModel(null, true) {
			private static final long serialVersionUID = -2017468613413364470L;
			public void valueForPathChanged(TreePath path, Object newValue) {
				try {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					((Rule) node.getUserObject()).setTitle(newValue.toString());
					nodeChanged(node);
				} catch(Throwable t) {JalsaRo.foundABug(t);}
			}
		};
		mRuleTree = new JTree(treemodel);
		mRuleTree.setEditable(true);
		mRuleTree.setDragEnabled(true);
		mRuleTree.setDropMode(DropMode.ON);
		// Marks the drag so that tree listeners skip rebuilds while it runs, then rebuilds once
		// when it stops, keeping the selection.
		mRuleTree.setTransferHandler(new RuleTransferHandler(this) {
			private static final long serialVersionUID = 8469557232245236370L;
			public void exportAsDrag(JComponent comp, InputEvent e, int action) {
				isDragging = true;
				super.exportAsDrag(comp, e, action);
			}
			protected void stopedDragging() {
				super.stopedDragging();
				updateRuleTree(null);
			}
		});
		// Ignored while rebuilding, because code that changes the selection refreshes the view
		// itself.
		mRuleTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				try {
					if (!rebuilding) treeSelectionChanged();
				} catch(Throwable t) {JalsaRo.foundABug(t);}
			}
		});
		// Checked on both press and release, because platforms report the popup trigger on
		// different events.
		mRuleTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});

		formulatabber = new JTabbedPane();
		complexpanel = new ComplexConditionPanel(this);
		advancedpanel = new AdvancedConditionPanel(this);
		formulatabber.addTab(mLocalizer.msg("complexTab", "condition"), complexpanel);
		formulatabber.addTab(mLocalizer.msg("advancedTab", "form"), advancedpanel);
		// When the condition tab is chosen, it is refreshed from the primary rule by constructing
		// an UpdateGuiFromRuleTask; the object is not kept.
		formulatabber.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				try {
					if (formulatabber.getSelectedComponent() == complexpanel)
						complexpanel.new UpdateGuiFromRuleTask(primRuleTreeSelection);
				} catch(Throwable t) {JalsaRo.foundABug(t);}
			}
		});

		panelsettings = createPanelSettings();
		matchlist = new JList<Program>(new DefaultListModel<Program>());
		matchlist.setCellRenderer(new ProgramRenderer());
		showonlynewbox = new JCheckBox(mLocalizer.msg("showOnlyNew", "show only new matches"));
		showonlynewbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					showonlynew = showonlynewbox.isSelected();
					updateMatchList();
				} catch(Throwable t) {JalsaRo.foundABug(t);}
			}
		});
		JPanel matchpanel = new JPanel(new BorderLayout());
		matchpanel.add(showonlynewbox, BorderLayout.NORTH);
		matchpanel.add(new JScrollPane(matchlist), BorderLayout.CENTER);

		progressbar = new JProgressBar();
		progressbar.setStringPainted(true);
		progressbar.setVisible(false);

		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, formulatabber, matchpanel);
		right.setDividerLocation(150);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(mRuleTree), right);
		split.setDividerLocation(220);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(progressbar, BorderLayout.SOUTH);

		// The tree follows structural changes anywhere below the root.
		JalsaRo.getInstance().root.addListener(treelistener);
		updateRuleTree(null);
		setSize(850, 600);
		setLocationRelativeTo(null);
		setVisible(true);
		// Runs after the window is visible and the tree is built, so the rule can be found and
		// scrolled to.
		selectRule(select);
	}

	/**
	 * Shows the rule: selected in the tree when it is in there, otherwise alone, with no tree
	 * selection (as the instant search).
	 */
	public void selectRule(Rule r) {
		// A rule not yet in the tree, such as one just created, may only need a rebuild to appear.
		DefaultMutableTreeNode node = findNode(r);
		if (node == null) {
			updateRuleTree(null);
			node = findNode(r);
		}
		// The flag keeps the selection listener quiet, so the view is updated once below, either
		// from the tree selection or with the rule alone.
		rebuilding = true;
		try {
			if (node != null) {
				TreePath path = new TreePath(node.getPath());
				mRuleTree.setSelectionPath(path);
				mRuleTree.scrollPathToVisible(path);
			} else {
				mRuleTree.clearSelection();
			}
		} finally {
			rebuilding = false;
		}
		if (node != null)
			treeSelectionChanged();
		else
			setRuleSelection(new Rule[]{r}, r);
	}

	/**
	 * Shows primary in the condition tabs and the matches of all rules in the list, which then
	 * follows their changedMatches.
	 */
	public void setRuleSelection(Rule[] rules, Rule primary) {
		// The match listener leaves the old rules before it joins the new ones, so only the shown
		// rules refill the list.
		for (Rule r : mRuleTreeSelection)
			r.removeListener(matchlistener);
		mRuleTreeSelection = rules;
		primRuleTreeSelection = primary;
		for (Rule r : rules)
			r.addListener(matchlistener);
		complexpanel.setRule(primary);
		advancedpanel.setRule(primary);
		updateMatchList();
	}

	public void setShowOnlyNew(boolean showOnlyNew) {
		showonlynew = showOnlyNew;
		showonlynewbox.setSelected(showOnlyNew);
		updateMatchList();
	}

	/**
	 * Rebuilds the tree from JalsaRo.root, keeping the expanded folders. A null select keeps the
	 * selected rules that are still there; otherwise select is selected.
	 */
	public void updateRuleTree(Rule select) {
		// Nodes are rebuilt from scratch, so expanded folders are remembered by their rules and
		// looked up again in the new tree.
		Vector<Rule> expanded = new Vector<Rule>();
		if (treemodel.getRoot() != null) {
			Enumeration<TreePath> en = mRuleTree.getExpandedDescendants(new TreePath(treemodel.getRoot()));
			while (en != null && en.hasMoreElements())
				expanded.add(ruleOf(en.nextElement()));
		}
		// Selected rules that are no longer in the rebuilt tree drop out of the selection.
		Rule[] before = getTreeSelection();
		Rule[] wanted = select != null ? new Rule[]{select} : before;
		rebuilding = true;
		try {
			DefaultMutableTreeNode rootnode = createNode(JalsaRo.getInstance().root);
			treemodel.setRoot(rootnode);
			mRuleTree.expandPath(new TreePath(rootnode));
			for (Rule r : expanded) {
				DefaultMutableTreeNode node = findNode(r);
				if (node != null) mRuleTree.expandPath(new TreePath(node.getPath()));
			}
			Vector<TreePath> paths = new Vector<TreePath>();
			for (Rule r : wanted) {
				DefaultMutableTreeNode node = findNode(r);
				if (node != null) paths.add(new TreePath(node.getPath()));
			}
			mRuleTree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		} finally {
			rebuilding = false;
		}
		// The view is refreshed when a rule was asked for or when the selection count changed. For
		// example, two selected rules of which one was deleted leave one path, and 1 differs from
		// 2, so the view is refreshed. A rebuild that keeps the count leaves the view as it was.
		if (select != null || getTreeSelection().length != before.length)
			treeSelectionChanged();
	}

	/**
	 * Lets go of the shown rules and empties the list; the window can be shown again.
	 */
	public void cleanup() {
		for (Rule r : mRuleTreeSelection)
			r.removeListener(matchlistener);
		mRuleTreeSelection = new Rule[0];
		primRuleTreeSelection = null;
		matchlist.setModel(new DefaultListModel<Program>());
		rebuilding = true;
		try {
			// Clearing under the flag keeps the selection listener from showing the rules again.
			mRuleTree.clearSelection();
		} finally {
			rebuilding = false;
		}
	}

	/**
	 * Shows a progress and its message; null hides the bar.
	 */
	public class UpdateProgressBarTask extends AbstractGuiTask {
		Progress progress;

		/**
		 * The constructor itself calls invokeLater, so creating the task is all a caller does.
		 */
		public UpdateProgressBarTask(Progress progress) {
			this.progress = progress;
			invokeLater();
		}

		/**
		 * Null hides the bar; otherwise the progress's size, position and message become the bar's
		 * maximum, value and text.
		 */
		public void runGui() {
			if (progress == null) {
				progressbar.setVisible(false);
			} else {
				progressbar.setMaximum(progress.getSize());
				progressbar.setValue(progress.getProgress());
				progressbar.setString(progress.getMessage());
				progressbar.setVisible(true);
			}
		}
	}

	class UpdateRuleTreeTask extends AbstractGuiTask {
		UpdateRuleTreeTask() {
			invokeLater();
		}
		public void runGui() {
			// The check runs when the task runs, so a drag that started after queueing still holds
			// the rebuild back, and its end rebuilds the tree.
			if (!isDragging) updateRuleTree(null);
		}
	}

	class UpdateMatchListTask extends AbstractGuiTask {
		UpdateMatchListTask() {
			invokeLater();
		}
		public void runGui() {
			updateMatchList();
		}
	}

	private Rule.Listener treelistener = new Rule.Listener() {
		public void changedRuleStruct(Rule r) {
			// Off the event thread the rebuild is queued as a task; on it the tree is rebuilt at
			// once unless a drag runs.
			if (!SwingUtilities.isEventDispatchThread())
				new UpdateRuleTreeTask();
			else if (!isDragging)
				updateRuleTree(null);
		}
		public void changedRule(Rule r) {
		}
		public void changedMatches(Rule r) {
		}
	};

	private Rule.Listener matchlistener = new Rule.Listener() {
		public void changedRuleStruct(Rule r) {
		}
		public void changedRule(Rule r) {
		}
		public void changedMatches(Rule r) {
			// Always queued as a task, whatever thread the rule reports from.
			new UpdateMatchListTask();
		}
	};

	void treeSelectionChanged() {
		Rule[] rules = getTreeSelection();
		TreePath lead = mRuleTree.getLeadSelectionPath();
		// The primary rule is the lead path's rule when that path is still selected, else the
		// first selected rule, else null. For example, after the lead row is ctrl-clicked away,
		// the first remaining selected rule becomes primary.
		Rule primary = lead != null && mRuleTree.isPathSelected(lead) ? ruleOf(lead)
			: rules.length > 0 ? rules[0] : null;
		setRuleSelection(rules, primary);
	}

	Rule[] getTreeSelection() {
		TreePath[] paths = mRuleTree.getSelectionPaths();
		// No selection gives an empty array, never null.
		if (paths == null) return new Rule[0];
		Rule[] rules = new Rule[paths.length];
		for (int i = 0; i < paths.length; i++)
			rules[i] = ruleOf(paths[i]);
		return rules;
	}

	static Rule ruleOf(TreePath path) {
		return (Rule) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	static DefaultMutableTreeNode createNode(Rule r) {
		// Only RuleSet nodes allow children; a RuleSet's children are added recursively in
		// getChildrenArray order.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(r, r instanceof RuleSet);
		if (r instanceof RuleSet)
			for (Rule child : ((RuleSet) r).getChildrenArray())
				node.add(createNode(child));
		return node;
	}

	DefaultMutableTreeNode findNode(Rule r) {
		DefaultMutableTreeNode rootnode = (DefaultMutableTreeNode) treemodel.getRoot();
		if (rootnode == null || r == null) return null;
		// Searches breadth first and matches by identity, not equals; a null rule or an empty tree
		// gives null.
		Enumeration<?> en = rootnode.breadthFirstEnumeration();
		while (en.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
			if (node.getUserObject() == r) return node;
		}
		return null;
	}

	void showPopup(MouseEvent e) {
		try {
			if (!e.isPopupTrigger()) return;
			TreePath path = mRuleTree.getPathForLocation(e.getX(), e.getY());
			// A right click on an unselected row selects only that row, while a click on a
			// selected row keeps a multiple selection.
			if (path != null && !mRuleTree.isPathSelected(path))
				mRuleTree.setSelectionPath(path);
			createRulePopup().show(mRuleTree, e.getX(), e.getY());
		} catch(Throwable t) {JalsaRo.foundABug(t);}
	}

	/**
	 * The rule actions on the tree selection. New rules go into the primary rule's folder, or
	 * the root when the primary rule is not in the tree.
	 */
	JPopupMenu createRulePopup() {
		RuleSet root = JalsaRo.getInstance().root;
		Rule[] sel = getTreeSelection();
		// pos is null when the primary rule is not in the tree, as with a rule shown alone.
		Rule pos = findNode(primRuleTreeSelection) != null ? primRuleTreeSelection : null;
		Vector<Rule> deletable = new Vector<Rule>();
		// The root is never offered for deletion, so with only the root selected the delete entry
		// is disabled.
		for (Rule r : sel)
			if (r != root) deletable.add(r);

		JPopupMenu menu = new JPopupMenu();
		menu.add(new NewRuleAction(pos, NewRuleAction.MODE_SEARCH));
		menu.add(new NewRuleAction(pos, NewRuleAction.MODE_FOLDER));
		menu.add(new NewRuleWizardAction(pos));
		menu.add(new DeleteRuleAction(deletable.toArray(new Rule[deletable.size()])))
			.setEnabled(deletable.size() > 0);
		JMenu marker = new JMenu(mLocalizer.msg("markerLevel", "marker level"));
		// Five entries for levels 0 to 4, followed by one more entry with -1.
		for (int i = 0; i < 5; i++)
			marker.add(new MarkAsAction(i, sel));
		marker.add(new MarkAsAction(-1, sel));
		marker.setEnabled(sel.length > 0);
		menu.add(marker);
		// Receive targets and notification are offered only when pos is a search rule.
		if (pos instanceof SearchRule) {
			final SearchRule sr = (SearchRule) pos;
			JMenu targets = new JMenu(mLocalizer.msg("receiveTargets", "send matches to"));
			ProgramReceiveTarget[] available = Plugin.getPluginManager().getReceiveTargets();
			for (final ProgramReceiveTarget target : available) {
				final JCheckBoxMenuItem item = new JCheckBoxMenuItem(target.toString(),
					indexOfTarget(sr.getReceiveTargets(), target) >= 0);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Rebuilds the rule's list by dropping the entry equal to this target,
							// if any, and adding the target at the end when the item is checked,
							// so a toggle never adds a second copy.
							Vector<ProgramReceiveTarget> chosen = new Vector<ProgramReceiveTarget>();
							if (sr.getReceiveTargets() != null)
								chosen.addAll(Arrays.asList(sr.getReceiveTargets()));
							int i = indexOfTarget(sr.getReceiveTargets(), target);
							if (i >= 0) chosen.remove(i);
							if (item.isSelected()) chosen.add(target);
							sr.setReceiveTargets(chosen.toArray(new ProgramReceiveTarget[chosen.size()]));
						} catch(Throwable t) {JalsaRo.foundABug(t);}
					}
				});
				targets.add(item);
			}
			targets.setEnabled(available.length > 0);
			menu.add(targets);
			final JCheckBoxMenuItem notify = new JCheckBoxMenuItem(
				mLocalizer.msg("notify", "notify new matches"), sr.isNotify());
			notify.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						sr.setNotify(notify.isSelected());
					} catch(Throwable t) {JalsaRo.foundABug(t);}
				}
			});
			menu.add(notify);
		}
		menu.addSeparator();
		menu.add(new ExportToTxtAction(mLocalizer.msg("export", "export to text file"), sel))
			.setEnabled(sel.length > 0);
		// Imports go into pos, or into the root when pos is null.
		menu.add(new ImportFromTxtAction(mLocalizer.msg("import", "import from text file"), pos != null ? pos : root));
		menu.add(new FavImportAction(pos != null ? pos : root));
		if (JalsaRo.USEMARK1IMPORT)
			menu.add(new ImportFromMark1Action());
		return menu;
	}

	/** Targets are equal when plug-in and target id are. */
	static int indexOfTarget(ProgramReceiveTarget[] targets, ProgramReceiveTarget target) {
		// Targets count as equal when the receiving plug-in id and the target id are equal; a null
		// array gives -1.
		if (targets != null)
			for (int i = 0; i < targets.length; i++)
				if (targets[i].getReceiveIfId().equals(target.getReceiveIfId())
					&& targets[i].getTargetId().equals(target.getTargetId()))
					return i;
		return -1;
	}

	/**
	 * Built again in updateLook, so a changed icon plug-in setting is taken up.
	 */
	static ProgramPanelSettingsMod createPanelSettings() {
		return new ProgramPanelSettingsMod(ProgramPanelSettings.SHOW_PICTURES_NEVER, 0, 0, false, true, 0,
			ProgramPanelConfig.propProgramTableIconPlugins.get(), ProgramPanelSettings.X_AXIS);
	}

	/** Takes up changed settings of the list's look. */
	void updateLook() {
		panelsettings = createPanelSettings();
		updateMatchList();
	}

	/**
	 * Fills the list with the matches of the shown rules (only the new ones if so set), sorted
	 * by date, time and channel, with a date row before each day.
	 */
	void updateMatchList() {
		Vector<Program> progs = new Vector<Program>();
		// The HashSet drops programmes found by more than one shown rule, or by a rule and its
		// folder.
		collectMatches(mRuleTreeSelection, progs, new HashSet<Program>());
		// Sorts by date, then start minute, then channel name.
		Collections.sort(progs, new Comparator<Program>() {
			public int compare(Program a, Program b) {
				int c = a.getDate().compareTo(b.getDate());
				if (c == 0) c = Integer.compare(a.getStartTime(), b.getStartTime());
				if (c == 0) c = a.getChannel().getName().compareTo(b.getChannel().getName());
				return c;
			}
		});
		DefaultListModel<Program> model = new DefaultListModel<Program>();
		Date day = null;
		for (Program p : progs) {
			// A date row goes before the first programme of each new day. For example, Mon 20:00,
			// Mon 21:00 and Tue 08:00 give a Monday row, two programmes, a Tuesday row and one
			// programme.
			if (!p.getDate().equals(day)) {
				day = p.getDate();
				model.addElement(new DummyDateProgram(day));
			}
			model.addElement(p);
		}
		// The list gets a new model rather than an edited one.
		matchlist.setModel(model);
	}

	void collectMatches(Rule[] rules, Vector<Program> progs, HashSet<Program> seen) {
		for (Rule r : rules) {
			if (r instanceof RuleSet) {
				collectMatches(((RuleSet) r).getChildrenArray(), progs, seen);
			} else if (r instanceof SearchRule) {
				SearchRule sr = (SearchRule) r;
				// The new-match test runs before the programme is recorded as seen, so a programme
				// that is old for one rule still shows when another shown rule has it as new.
				for (Program p : sr.getMatches())
					if ((!showonlynew || sr.isNewMatch(p)) && seen.add(p))
						progs.add(p);
			}
		}
	}

	/**
	 * Draws a programme (time, title, channel and info fields, marking icons) or a date row, with
	 * the look of ProgramPanelConfig and panelsettings.
	 */
	class ProgramRenderer extends JComponent implements ListCellRenderer<Program> {
		private static final long serialVersionUID = -6004373124006829373L;
		static final int GAP = 4;
		static final int ICON = 16;

		Program prog;
		boolean selected;
		Color background;
		Font titlefont, timefont, infofont;
		String time, title, info;
		Vector<Icon> icons = new Vector<Icon>();
		int timewidth;

		/**
		 * One component draws every cell, so this call stores the row's data and sets the
		 * preferred size the list uses for that row.
		 */
		public Component getListCellRendererComponent(JList<? extends Program> list, Program value,
				int index, boolean isSelected, boolean cellHasFocus) {
			prog = value;
			selected = isSelected;
			background = list.getBackground();
			titlefont = font(ProgramPanelConfig.propProgramTitleFont);
			timefont = font(ProgramPanelConfig.propProgramTimeFont);
			infofont = font(ProgramPanelConfig.propProgramInfoFont);
			FontMetrics tfm = getFontMetrics(titlefont), zfm = getFontMetrics(timefont), ifm = getFontMetrics(infofont);
			icons.clear();
			if (prog instanceof DummyDateProgram) {
				Date d = prog.getDate();
				Calendar cal = Calendar.getInstance();
				cal.clear();
				// Calendar counts months from 0, so one is taken off the month.
				cal.set(d.getYear(), d.getMonth() - 1, d.getDayOfMonth());
				// Date rows show the full localized date.
				title = DateFormat.getDateInstance(DateFormat.FULL).format(cal.getTime());
				setPreferredSize(new Dimension(tfm.stringWidth(title) + 2 * GAP, tfm.getHeight() + 2 * GAP));
				return this;
			}
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// Start times are minutes after midnight, and the cleared, lenient Calendar rolls them
			// into hours; for example, 1230 formats as 20:30.
			cal.set(Calendar.MINUTE, prog.getStartTime());
			SimpleDateFormat fmt = new SimpleDateFormat(ProgramPanelConfig.getTimePattern());
			time = fmt.format(cal.getTime());
			// The time column is measured on an hour of 23, so its width does not shrink for
			// one-digit hours.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			timewidth = zfm.stringWidth(fmt.format(cal.getTime())) + 2 * GAP;
			title = prog.getTitle() + "  (" + prog.getChannel().getName() + ")";
			StringBuilder sb = new StringBuilder();
			if (!panelsettings.isShowingOnlyDateAndTitle())
				for (ProgramFieldType t : ProgramPanelConfig.propProgramInfoFields.get()) {
					String v = prog.getTextField(t);
					if (v != null && v.trim().length() > 0)
						sb.append(sb.length() > 0 ? " - " : "").append(v.trim());
				}
			info = sb.toString();
			if (panelsettings.isShowIcons())
				for (Marker m : prog.getMarkerArr())
					if (m.getMarkIcon() != null) icons.add(m.getMarkIcon());
			// Each icon takes ICON plus GAP, so three icons need 60 pixels. With no icon but the
			// extra-space setting on, one slot of 20 pixels is kept.
			int iconwidth = icons.size() > 0 || ProgramPanelConfig.propProgramPanelUsesExtraSpaceForMarkIcons.get()
				? Math.max(1, icons.size()) * (ICON + GAP) : 0;
			// Time and title share one line, and an info line is added only when info is
			// non-empty; the row is never lower than one icon.
			int height = Math.max(tfm.getHeight(), zfm.getHeight()) + (info.length() > 0 ? ifm.getHeight() : 0);
			setPreferredSize(new Dimension(
				timewidth + Math.max(tfm.stringWidth(title), ifm.stringWidth(info)) + iconwidth + 2 * GAP,
				Math.max(height, ICON) + 2 * GAP));
			return this;
		}

		Font font(HFontProperty p) {
			// The default-fonts setting overrides each property's own font.
			return ProgramPanelConfig.propUseDefaultFonts.get() ? p.getDefault() : p.get();
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			if (ProgramPanelConfig.propEnableAntialiasing.get()) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
			int w = getWidth(), h = getHeight();
			g2.setColor(background);
			g2.fillRect(0, 0, w, h);
			if (selected) {
				g2.setColor(ProgramPanelConfig.propKeyboardSelectedColor.get());
				g2.fillRect(0, 0, w, h);
			}
			g2.setColor(ProgramPanelConfig.propProgramPanelForegroundColor.get());
			if (prog instanceof DummyDateProgram) {
				g2.drawLine(0, h - 1, w, h - 1);
				g2.setFont(titlefont);
				g2.drawString(title, GAP, GAP + g2.getFontMetrics().getAscent());
			} else {
				// Layers are painted in order (background, selection, marked colour, on-air
				// colour), so each covers the ones before it.
				if (prog.getMarkPriority() >= 0) {
					g2.setColor(ProgramPanelConfig.propProgramPanelMarkedMinPriorityColor.get());
					g2.fillRect(0, 0, w, h);
					if (ProgramPanelConfig.propProgramPanelWithMarkingsShowingBoder.get())
						g2.drawRect(0, 0, w - 1, h - 1);
				}
				if (isOnAir(prog)) {
					g2.setColor(ProgramPanelConfig.propProgramTableColorOnAirDark.get());
					g2.fillRect(0, 0, w, h);
					if (ProgramPanelConfig.propProgramTableOnAirProgramsShowingBorder.get())
						g2.drawRect(0, 0, w - 1, h - 1);
				}
				g2.setColor(ProgramPanelConfig.propProgramPanelForegroundColor.get());
				g2.setFont(timefont);
				g2.drawString(time, GAP, GAP + g2.getFontMetrics().getAscent());
				g2.setFont(titlefont);
				int y = GAP + g2.getFontMetrics().getAscent();
				g2.drawString(title, timewidth, y);
				if (info.length() > 0) {
					// The info line starts below the title line's descent.
					y += g2.getFontMetrics().getDescent();
					g2.setFont(infofont);
					g2.drawString(info, timewidth, y + g2.getFontMetrics().getAscent());
				}
				// Icons are drawn from the right edge leftwards, GAP apart.
				int x = w - GAP;
				for (Icon icon : icons) {
					x -= ICON;
					icon.paintIcon(this, g2, x, GAP);
					x -= GAP;
				}
			}
		}

		boolean isOnAir(Program p) {
			Calendar now = Calendar.getInstance();
			// Compares against today's minute after midnight, and only programmes dated today can
			// match. For example, start 1200 with length 90 is on air from 20:00 until just before
			// 21:30.
			int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			return p.getDate().equals(new Date()) && p.getStartTime() <= minute
				&& minute < p.getStartTime() + p.getLength();
		}
	}
}
