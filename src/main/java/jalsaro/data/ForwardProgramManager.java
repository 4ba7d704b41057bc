/*
 * Collects, while rules are updated, the programs that search rules forward to other plugins'
 * receive targets, and the rules that found new matches. Callers add with addProgramsForSending
 * and addProgramsForNotifying first, then call sendToPlugins and showNotification at the end of
 * the update. Both collections are static and shared, and each of those two methods clears its own
 * collection once it has used it. Failed deliveries and new matches are reported in a dialog whose
 * links open the affected rule.
 */
package jalsaro.data;

import devplugin.Program;
import devplugin.ProgramReceiveTarget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import jalsaro.JalsaRo;

import util.ui.Localizer;
import util.ui.ScrollableJPanel;
import util.ui.UiUtilities;

/**
 * This class manages the programs which rules wants to send to the
 * receive targets of other plugins.
 *
 * During the update process of the rules receive targets and programs
 * should add with addProgramsForSending. At the end of the update process the
 * sendToPlugins method is called.
 */
public class ForwardProgramManager {
    
    /** Translator */
    private static final util.ui.Localizer mLocalizer
    = util.ui.Localizer.getLocalizerFor(ForwardProgramManager.class);

    
    /**
     * Class for a receive target and his programs,
     * that should send to the receive target.
     */
    private static class ReceiveTargetItem {
        /**
         * Each target in the table has one item, built on the first program batch added for that
         * target.
         */
        private ProgramReceiveTarget mTarget;
        /**
         * Programs are kept in the order they were first added, and a program equal to one already
         * present is skipped.
         */
        private ArrayList<Program> mProgramsList;
        /**
         * Search rules that contributed programs to this target, so a failed delivery can name
         * every rule affected.
         */
        private HashSet<SearchRule> rules=new HashSet<SearchRule>();

        protected ReceiveTargetItem(ProgramReceiveTarget target) {
            mTarget = target;
            mProgramsList = new ArrayList<Program>(0);
        }

        protected void addPrograms(Program[] programs, SearchRule src) {
            for (Program p : programs) {
                // Duplicate check by equals over the list, so each program is delivered at most
                // once per target even when several rules find it.
                if (!mProgramsList.contains(p))
                    mProgramsList.add(p);
            }
            rules.add(src);
        }

        protected ProgramReceiveTarget getReceiveTarget() {
            return mTarget;
        }

        protected Program[] getPrograms() {
            return mProgramsList.toArray(new Program[mProgramsList.size()]);
        }

        @Override
        public String toString() {
            return mTarget.toString();
        }
    }
    
    /**
     * Hashtable that cumulates all programs to send
     * to the appropriate receive target.
     */
    private static Hashtable<String, ReceiveTargetItem> mSendPluginsTable =
        new Hashtable<String, ReceiveTargetItem>();

    /**
     * Rules that found matches.
     */
    private static HashSet<SearchRule> notifyingRules=new HashSet<SearchRule>();
    	
        
    /**
     * Add an array a programs to the specified receive targets.
     * 
     * @param targets
     * @param programs
     * @param src
     */

    public static void addProgramsForSending(
            ProgramReceiveTarget[] targets,
            Program[] programs,
            SearchRule src) {
        // An empty targets array adds nothing. Programs go to every valid target, and each target
        // gets its own item.
        for (ProgramReceiveTarget target : targets) {
            // Only add valid receive targets
            if ((target==null) || (target.getReceifeIfForIdOfTarget()==null))
                continue;

            // The lookup and the insert happen under one lock, so concurrent callers cannot create
            // two items for the same key and lose one batch.
            synchronized (mSendPluginsTable) {
                ReceiveTargetItem item = mSendPluginsTable.get(getKeyForReceiveTarget(target));

                // If the receive target is neu then append it to the sendPlugins
                if (item == null) {
                    item = new ReceiveTargetItem(target);
                    mSendPluginsTable.put(getKeyForReceiveTarget(target), item);
                }

                item.addPrograms(programs, src);
            }
        }
    }

    /**
     * A rule reported several times is kept only once in the set.
     */
    public static void addProgramsForNotifying(SearchRule src) {
        synchronized (notifyingRules) {
            notifyingRules.add(src);
        }
    }

    /**
     * Calculate a unique key for the specified receive target.
     */
    private static String getKeyForReceiveTarget(ProgramReceiveTarget target) {
        // Joins the receive interface id and the target id, e.g. ids "A" and "B" give "A###B".
        // Targets with equal ids share one item even if they are different objects.
        if (target != null)
            return
            new StringBuilder()
            .append(target.getReceiveIfId())
            .append("###")
            .append(target.getTargetId())
            .toString();

        return null;
    }

    
    public static void showNotification() {
    	// With no rule reported since the last call, no dialog is shown.
    	if (notifyingRules.size()==0) return;
    	
    	StringBuffer buffer=new StringBuffer();
    	// On the still empty buffer this acts as an append. The text's line breaks are turned into
    	// HTML breaks before display.
    	buffer.insert(0, mLocalizer.msg("notification",
    			"The TMark plugin found new matches for the rules listed below.\n"+
    			"When you click on a Rule you can see the new programs in TMark windows.\n\n"));
    	
    	ScrollableJPanel panel=new ScrollableJPanel();
    	panel.setBorder(BorderFactory.createEmptyBorder(0,1,0,1));
    	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    	// Copies the set into a list and sorts it by rule path, so the dialog lists rules in path
    	// order.
    	Vector<SearchRule> tmp=new Vector<SearchRule>(notifyingRules);
    	Collections.sort(tmp, new Comparator<SearchRule>(){
			public int compare(SearchRule o1, SearchRule o2) {
				return o1.getPath().compareTo(o2.getPath());
			}
    	});
    	for(final SearchRule r : tmp) {
            panel.add(
            	UiUtilities.createHtmlHelpTextArea(
            		"<a href=\"#link\">"+r.getPath()+"</a>",
            			new HyperlinkListener() {
							public void hyperlinkUpdate(HyperlinkEvent e) {
								if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
									// The link captures its own rule r, so each entry opens the
									// rule it shows.
									JalsaRo.showMainframe(r, true);
								}
							}            				
            			}
            	)
            );
    	}

    	JScrollPane pane=new JScrollPane(panel);
        // A preferred width of 0 lets the dialog width come from the other parts after pack. The
        // list area asks for 100 pixels of height and scrolls beyond that.
        pane.setPreferredSize(new Dimension(0,100));
        
    	final JDialog dlg=new JDialog(JalsaRo.getInstance().getMainframe());
    	dlg.setTitle("TMark");
    	dlg.setLayout(new BorderLayout());
    	dlg.add(UiUtilities.createHtmlHelpTextArea(buffer.toString().replace("\n", "<br>")),BorderLayout.NORTH);
    	dlg.add(pane, BorderLayout.CENTER);
    	JPanel btns=new JPanel();
    	btns.add(new JButton(new AbstractAction(Localizer.getLocalization("i18n_ok")) {
			private static final long serialVersionUID = -4675015601453727195L;
			public void actionPerformed(ActionEvent e) {
    			dlg.setVisible(false);
    		}
    	}));
    	dlg.add(btns,BorderLayout.SOUTH);
    	dlg.pack();
    	dlg.setLocationRelativeTo(JalsaRo.getInstance().getMainframe());
    	dlg.setVisible(true);
    	
    	// The set is emptied right after the dialog is shown, so the same matches are not reported
    	// again. The links keep working because they refer to the sorted copy.
    	notifyingRules.clear();
    }
    
    
    /**
     * Send the programs to the plugins.
     */
    public static void sendToPlugins() {
        // The items are collected from every addProgramsForSending call since the last send.
        Collection<ReceiveTargetItem> targets = mSendPluginsTable.values();

        StringBuffer buffer=new StringBuffer();
        HashSet<SearchRule> errors=new HashSet<SearchRule>(0);
        
        for (ReceiveTargetItem target : targets) {
        		// receivePrograms returning false counts as a failure. Every rule that fed this
        		// target is then marked as affected, and a line of the form "<plugin> - <target>"
        		// is added to the message.
        		if (!
        			target.getReceiveTarget().getReceifeIfForIdOfTarget().receivePrograms(
                            target.getPrograms(), target.getReceiveTarget())) {
        			errors.addAll(target.rules);
        			buffer.append(target.getReceiveTarget().getReceifeIfForIdOfTarget().toString())
        			.append(" - ").append(target.toString()).append("\n");
        		}
        }
        
        // The error dialog is built only when at least one target failed. Its heading text is
        // inserted in front of the collected plugin lines.
        if  (buffer.length()>0) {
        	buffer.insert(0,mLocalizer.msg("sendError","Error by sending programs to other plugins.\n\n")+
        			mLocalizer.msg("sendErrorPlugins","Please check the favorites that should send\nprograms to the following plugins:\n"));
        	buffer.append(mLocalizer.msg("sendErrorSearches","\nThe following searches are affected by this:\n"));

         	ScrollableJPanel panel=new ScrollableJPanel();
        	panel.setBorder(BorderFactory.createEmptyBorder(0,1,0,1));
        	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        	// The affected rules are sorted by path, the same way as in showNotification.
        	Vector<SearchRule> tmp=new Vector<SearchRule>(errors);
        	Collections.sort(tmp, new Comparator<SearchRule>(){
        				public int compare(SearchRule o1, SearchRule o2) {
							return o1.getPath().compareTo(o2.getPath());
						}
        	});
        	for(final SearchRule r : tmp) {
	            panel.add(
	            	UiUtilities.createHtmlHelpTextArea(
	            		"<a href=\"#link\">"+r.getPath()+"</a>",
	            			new HyperlinkListener() {
								public void hyperlinkUpdate(HyperlinkEvent e) {
									if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
										// Unlike showNotification, this calls showMainframe with
										// the rule alone.
										JalsaRo.showMainframe(r);
									}
								}            				
	            			}
	            	)
	            );
        	}

        	JScrollPane pane=new JScrollPane(panel);
            pane.setPreferredSize(new Dimension(0,100));

        	final JDialog dlg=new JDialog(JalsaRo.getInstance().getMainframe());
        	dlg.setTitle(Localizer.getLocalization("i18n_error"));
        	dlg.setLayout(new BorderLayout());
        	dlg.add(UiUtilities.createHtmlHelpTextArea(buffer.toString().replace("\n", "<br>")),BorderLayout.NORTH);
        	dlg.add(pane, BorderLayout.CENTER);
        	JPanel btns=new JPanel();
        	btns.add(new JButton(new AbstractAction(Localizer.getLocalization("i18n_ok")) {
				private static final long serialVersionUID = -4675015601453727195L;
				public void actionPerformed(ActionEvent e) {
        			dlg.setVisible(false);
        		}
        	}));
        	dlg.add(btns,BorderLayout.SOUTH);
        	dlg.pack();
        	dlg.setLocationRelativeTo(JalsaRo.getInstance().getMainframe());
        	// The dialog is given the main frame as owner and centered on it.
        	dlg.setVisible(true);
        }
        
        // Clean up the pending receive targets.
        mSendPluginsTable.clear();
    }
}
