/*
 * Tests the main window against the sample programmes: a selection reaching the tabs and the match
 * list, tree edits made through the popup, renaming and clipboard moves, the show-only-new filter,
 * and the popup's target and notify entries. All Swing access goes through onEdt, which runs a
 * task on the event thread, rethrows its checked exception on the test thread and then lets queued
 * follow-up events finish. search hands a rule to the plugin's search thread and blocks on a latch
 * until its callback fires. rows renders the match list as day markers and time-title strings, so
 * whole lists can be compared.
 */
package jalsaro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import devplugin.Date;
import devplugin.Plugin;
import devplugin.Program;
import hostexample.SampleData;
import hostexample.SampleProgram;
import jalsaro.JalsaRo;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.gui.tvbmod.DummyDateProgram;

public class MainframeTest {
	JalsaRo plugin;
	Mainframe mf;

	@Before
	public void setUp() throws Exception {
		plugin = new JalsaRo();
		SampleData.loadSample();
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (plugin.mainframe != null) plugin.mainframe.dispose();
		});
	}

	/**
	 * Unlike Runnable, this lets test lambdas throw checked exceptions.
	 */
	interface EdtTask {
		void run() throws Exception;
	}

	static void onEdt(EdtTask task) throws Exception {
		// A one-element array carries the exception out of the lambda, because captured locals
		// must be effectively final.
		Exception[] failure = {null};
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch(Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
		// Each invokeAndWait runs after everything queued before it. Two empty rounds let events
		// posted by the task, and events those post in turn, finish before the caller asserts.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	SearchRule rule(String title, String command) {
		SearchRule r = new SearchRule(title, command);
		// Rules built here start with notify off; popupSetsReceiveTargetsAndNotify checks that the
		// popup turns it on.
		r.setNotify(false);
		return r;
	}

	void search(Rule r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The callback counts down the latch. A search that takes longer than 30 seconds fails the
		// test, and the onEdt round after it lets the list updates reach the window.
		plugin.searchthread.add(r, new Date(), null, done::countDown);
		assertTrue(done.await(30, TimeUnit.SECONDS));
		onEdt(() -> {});
	}

	void open(Rule r) throws Exception {
		onEdt(() -> JalsaRo.showMainframe(r));
		mf = plugin.mainframe;
	}

	/** The list as "d+N" for a date row N days from today, else "HH:MM title". */
	List<String> rows() throws Exception {
		List<String> rows = new ArrayList<String>();
		onEdt(() -> {
			ListModel<Program> m = mf.matchlist.getModel();
			Date today = new Date();
			for (int i = 0; i < m.getSize(); i++) {
				Program p = m.getElementAt(i);
				// d is how many days lie between today and the programme's date, found by stepping
				// forward one day at a time.
				int d = 0;
				while (!today.addDays(d).equals(p.getDate())) d++;
				// DummyDateProgram entries are the day separators in the list.
				rows.add(p instanceof DummyDateProgram ? "d+" + d : p.getTimeString() + " " + p.getTitle());
			}
		});
		return rows;
	}

	DefaultMutableTreeNode node(Rule r) throws Exception {
		DefaultMutableTreeNode[] n = {null};
		onEdt(() -> n[0] = mf.findNode(r));
		return n[0];
	}

	void clickPopup(String text) throws Exception {
		onEdt(() -> {
			// Builds a fresh popup for the current selection and clicks the first item with
			// exactly this text.
			JPopupMenu menu = mf.createRulePopup();
			for (Component c : menu.getComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
					((JMenuItem) c).doClick();
					return;
				}
			// An AssertionError escapes onEdt's catch; invokeAndWait then throws it wrapped in an
			// InvocationTargetException.
			throw new AssertionError("no menu entry " + text);
		});
	}

	@Test
	public void selectionReachesTabsAndMatchList() throws Exception {
		RuleSet folder = new RuleSet("news");
		SearchRule tagesschau = rule("Tagesschau", "title contains \"Tagesschau\"");
		SearchRule heute = rule("heute", "title contains \"heute\"");
		plugin.root.add(folder);
		folder.add(tagesschau);
		folder.add(heute);
		// Searching the folder runs both of its child rules.
		search(folder);

		open(tagesschau);
		assertSame(tagesschau, mf.primRuleTreeSelection);
		assertEquals("title contains \"Tagesschau\"", mf.complexpanel.formula.getText());
		assertSame(tagesschau, mf.advancedpanel.srule);
		assertEquals(Arrays.asList("d+0", "20:00 Tagesschau", "d+1", "20:00 Tagesschau", "d+2", "20:00 Tagesschau"), rows());

		onEdt(() -> mf.selectRule(folder));
		// The folder's list merges both rules' matches by day and time; day 2 has no heute.
		assertEquals(Arrays.asList("d+0", "19:00 heute", "20:00 Tagesschau", "d+1", "19:00 heute", "20:00 Tagesschau",
			"d+2", "20:00 Tagesschau"), rows());
		// A folder has no formula of its own, so the formula field is empty and read-only.
		assertEquals("", mf.complexpanel.formula.getText());
		assertFalse(mf.complexpanel.formula.isEditable());

		// A null selection falls back to the instant search rule, with no node selected in the
		// tree.
		onEdt(() -> JalsaRo.showMainframe(null));
		assertSame(plugin.instantsearch, mf.primRuleTreeSelection);
		assertEquals(0, mf.mRuleTree.getSelectionCount());
		onEdt(() -> mf.complexpanel.formula.setText("title contains \"Tatort\""));
		assertEquals("title contains \"Tatort\"", plugin.instantsearch.getCommand());
		// The instant search runs in the background, so the test waits up to 30 seconds (300 × 100
		// ms) for its four rows.
		for (int i = 0; i < 300 && rows().size() < 4; i++) Thread.sleep(100);
		assertEquals(Arrays.asList("d+0", "20:15 Tatort", "d+1", "20:15 Tatort"), rows());
	}

	@Test
	public void treeFollowsAddDeleteAndMove() throws Exception {
		SearchRule tatort = rule("Tatort", "title contains \"Tatort\"");
		plugin.root.add(tatort);
		open(plugin.root);

		// The new folder is created under the selected root and then becomes the selection.
		clickPopup("new folder");
		Rule folder = mf.primRuleTreeSelection;
		assertTrue(folder instanceof RuleSet);
		assertSame(plugin.root, folder.getParent());
		assertSame(node(plugin.root), node(folder).getParent());

		clickPopup("new rule");
		Rule created = mf.primRuleTreeSelection;
		assertTrue(created instanceof SearchRule);
		assertSame(node(folder), node(created).getParent());

		// Renaming through the tree model writes the new title into the rule itself.
		onEdt(() -> mf.treemodel.valueForPathChanged(new TreePath(mf.findNode(created).getPath()), "renamed"));
		assertEquals("renamed", created.getTitle());

		clickPopup("delete");
		assertNull(node(created));
		assertNull(mf.primRuleTreeSelection);
		assertEquals(0, ((RuleSet) folder).getChildrenArray().length);

		Clipboard clipboard = new Clipboard("rules");
		onEdt(() -> {
			TransferHandler handler = mf.mRuleTree.getTransferHandler();
			mf.selectRule(tatort);
			// A MOVE export followed by an import onto the folder takes the rule out of the root.
			handler.exportToClipboard(mf.mRuleTree, clipboard, TransferHandler.MOVE);
			mf.selectRule(folder);
			assertTrue(handler.importData(new TransferHandler.TransferSupport(mf.mRuleTree, clipboard.getContents(null))));
		});
		assertNull(node(tatort));
		SearchRule moved = ((RuleSet) folder).getRule("Tatort");
		assertEquals("title contains \"Tatort\"", moved.getCommand());
		assertSame(node(folder), node(moved).getParent());

		onEdt(() -> {
			TransferHandler handler = mf.mRuleTree.getTransferHandler();
			mf.selectRule(folder);
			// Copying the folder into the root appends a copy with the same title as the last of
			// the root's folders.
			handler.exportToClipboard(mf.mRuleTree, clipboard, TransferHandler.COPY);
			mf.selectRule(plugin.root);
			assertTrue(handler.importData(new TransferHandler.TransferSupport(mf.mRuleTree, clipboard.getContents(null))));
		});
		RuleSet copy = plugin.root.getFolders().lastElement();
		assertEquals("/" + folder.getTitle() + "/Tatort", copy.getRule("Tatort").getPath());

		// Closing and reopening the window rebuilds the tree, where the moved rule must still sit
		// under the folder.
		onEdt(() -> mf.dispatchEvent(new WindowEvent(mf, WindowEvent.WINDOW_CLOSING)));
		open(moved);
		assertSame(node(folder), node(moved).getParent());
		assertSame(moved, mf.primRuleTreeSelection);
	}

	@Test
	public void showOnlyNew() throws Exception {
		SearchRule tagesschau = rule("Tagesschau", "title contains \"Tagesschau\"");
		plugin.root.add(tagesschau);
		search(tagesschau);
		// This adds a Tagesschau at 22:00 (22 × 60 minutes) on the second subscribed channel
		// tomorrow, so that only the second search finds it.
		Plugin.getPluginManager().addProgram(
			new SampleProgram(Plugin.getPluginManager().getSubscribedChannels()[1], new Date().addDays(1), 22 * 60, 15, "Tagesschau"));
		search(tagesschau);

		open(tagesschau);
		onEdt(() -> mf.setShowOnlyNew(true));
		assertTrue(mf.showonlynewbox.isSelected());
		// Only the programme first found by the latest search counts as new, with its day marker.
		assertEquals(Arrays.asList("d+1", "22:00 Tagesschau"), rows());
		onEdt(() -> mf.setShowOnlyNew(false));
		// Seven rows: three day markers, the three 20:00 showings and the added 22:00 one.
		assertEquals(7, rows().size());
	}

	@Test
	public void popupSetsReceiveTargetsAndNotify() throws Exception {
		SearchRule tatort = rule("Tatort", "title contains \"Tatort\"");
		plugin.root.add(tatort);
		open(tatort);
		onEdt(() -> {
			for (Component c : mf.createRulePopup().getComponents())
				if (c instanceof JMenu && ((JMenu) c).getText().equals("send matches to"))
					((JMenu) c).getItem(0).doClick();
		});
		assertEquals(1, tatort.getReceiveTargets().length);
		assertEquals("remind", tatort.getReceiveTargets()[0].getTargetId());
		// The rule started with notify off, so this entry turns it on.
		clickPopup("notify new matches");
		assertTrue(tatort.isNotify());
	}
}
