/*
 * Runs rule searches over the program guide on a background thread, one day at a time. Callers
 * queue rules through add, which gives each rule either a simple matcher or a parsed AST, merges
 * the request with any queued search for the same rule, and wakes the thread. run calls
 * searchOneDay over and over; it picks the day in nextDate, moves on every search due that day,
 * and tests each program of each subscribed channel against them, passing matches to the rule.
 * When no searches remain, the loop tells the queued listeners and progress, forwards results,
 * clears caches and waits. add and the run loop change searches, nextDate, listener and progress
 * while holding this object's monitor.
 */
package jalsaro.data;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Plugin;
import devplugin.Program;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jalsaro.JalsaRo;
import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor;
import jalsaro.parser.simpledecoder.SimpleConditionDecoder;
import jalsaro.util.AbstractNotifyTask;
import jalsaro.util.Progress;

public class SearchThread extends Thread {

	/**
	 * Callback run once the queue it was registered with has drained.
	 */
	public static interface Listener {
		public void finishedSearch();
	}

	/**
	 * Shared evaluator that holds the current program; only the search thread uses it.
	 */
	private EvaluationVisitor visitor = new EvaluationVisitor();
	
	/**
	 * One queued search: a rule, the next day it will scan (currentDate) and its last day
	 * (lastDate, null for open-ended), plus the matcher it uses.
	 */
	class Search {
		SearchRule rule;
		/**
		 * Equality is by rule identity, so searches.indexOf finds an entry already queued for the
		 * same rule object.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof Search && ((Search)obj).rule == rule) {
				return true;
			}
			return false;
		}
		Date currentDate = null;
		Date lastDate = null;
		SimpleConditionDecoder.ProgramWrapper simple;
		Parser.Ast ast;
		public void addMatch(Program p) {
			rule.addMatch(p);
		}
		
		/**
		 * Tells the rule it is done and drops the references so the finished entry holds no
		 * condition data.
		 */
		public void finish() {
			rule.finishedSearch();
			rule = null;
			currentDate = null;
			lastDate = null;
			simple = null;
			ast = null;
		}
	}
	
	Vector<Search> searches = new Vector<Search>();
	Progress progress = null;
	/**
	 * Day that searchOneDay handles next; add may move it earlier, and searchOneDay moves it back
	 * for a search whose day is behind.
	 */
	Date nextDate = null;
	/**
	 * Horizon beyond which no guide data is expected; searches past it are finished even when
	 * their lastDate is null or later.
	 */
	Date lastDateWithData = null;
	Vector<Listener> listener = new Vector<Listener>();

	/**
	 * When false, every rule is evaluated through its parsed AST instead of the simple decoder.
	 */
	boolean usesimple = true;

	/**
	 * A rule that is neither a SearchRule nor a RuleSet is ignored, and its callback is never
	 * called.
	 */
	public void add(Rule rule, Date from, Date to, Listener callback) {
		if (rule instanceof SearchRule) {
			add((SearchRule) rule, from, to, callback);
		}
		else if (rule instanceof RuleSet) {
			add((RuleSet) rule, from, to, callback);
		}
	}
	
	public void add(RuleSet rules, Date from, Date to, Listener callback) {
		// Depth-first walk that collects the rules of the set and of all nested folders.
		Stack<RuleSet> folderstack = new Stack<RuleSet>();
		Vector<SearchRule> rulelist = new Vector<SearchRule>();
		folderstack.add(rules);
		while (folderstack.size() > 0) {
			RuleSet rs = folderstack.pop();
			folderstack.addAll(rs.getFolders());
			rulelist.addAll(rs.getRules());
		}
		Iterator<SearchRule> it = rulelist.iterator();
		Vector<Search> searchlist = new Vector<Search>();
		while (it.hasNext()) {
			SearchRule rule = it.next();
			SimpleConditionDecoder.ProgramWrapper scd = usesimple ? rule.getSimple() : null;
			Parser.Ast ast = null;
			// A simple decoding with errors falls back to the full parsed AST.
			if ((!usesimple) || scd.errors.size() != 0) {
				scd = null;
				ast = rule.getAst();
				if (rule.getAst() == null) {
					JalsaRo.mLog.warning("could not get ast for "
							+ rule.getCommand());
				}
			}
			if (scd == null && ast == null) {
				continue;
			}
			// Rules whose prepareSearch fails are skipped without a message.
			if (rule.prepareSearch()) {
				Search s = new Search();
				s.rule = rule;
				s.ast = ast;
				s.simple = scd;
				s.currentDate = from;
				s.lastDate = to;
				searchlist.add(s);
			}
			else {
				continue;
			}
		}
		// The callback is registered even if no rule was usable; notifyAll then wakes an idle
		// thread, whose next pass finds the queue empty and calls it.
		synchronized (this) {
			if (callback != null)
				listener.add(callback);
			
			Iterator<Search> it2 = searchlist.iterator();
			while (it2.hasNext()) {
				Search s = it2.next();
				// Merging keeps the earliest start and the later end; a null end is open and wins.
				int index = searches.indexOf(s);
				if (index >= 0) {
					// search for this rule exists
					Search o = searches.get(index);
					if (o.currentDate.compareTo(s.currentDate) < 0) {
						s.currentDate = o.currentDate;
					}
					if (o.lastDate == null || (s.lastDate!=null && o.lastDate.compareTo(s.lastDate) > 0)) {
						s.lastDate = o.lastDate;
					}
					searches.remove(index);
				}
				searches.add(s);
			}
			// Pulls the shared cursor back so the new start day is not skipped.
			if (nextDate == null || from.compareTo(nextDate) < 0) {
				nextDate = from;
			}
			this.notifyAll();
		}
	}

	public void add(SearchRule rule, Date from, Date to, Listener callback) {
		try {
			SimpleConditionDecoder.ProgramWrapper scd = usesimple ? rule.getSimple() : null;
			Parser.Ast ast = null;
			// Unlike the folder version, an unusable rule calls the callback at once instead of
			// queueing it.
			if ((!usesimple) || scd.errors.size() != 0) {
				scd = null;
				ast = rule.getAst();
				if (ast == null) {
					JalsaRo.mLog.warning("could not get ast for "
							+ rule.getCommand());
					if (callback != null)
						callback.finishedSearch();
					return;
				}
			}
			Search s = null;
			if (rule.prepareSearch()) {
				s = new Search();
				s.ast = ast;
				s.simple = scd;
				s.rule = rule;
				s.currentDate = from;
				s.lastDate = to;
			}
			else {
				if (callback != null)
					callback.finishedSearch();
				return;
			}

			synchronized (this) {
				if (callback != null)
					listener.add(callback);
				
				int index = searches.indexOf(s);
				if (index >= 0) {
					// search for this rule exists
					Search o = searches.get(index);
					if (o.currentDate.compareTo(s.currentDate) < 0) {
						s.currentDate = o.currentDate;
					}
					if (o.lastDate == null || (s.lastDate!=null && o.lastDate.compareTo(s.lastDate) > 0)) {
						s.lastDate = o.lastDate;
					}
					searches.remove(index);
				}
				searches.add(s);
				
				if (nextDate == null || from.compareTo(nextDate) < 0) {
					nextDate = from;
				}
				this.notifyAll();
			}
		}
		catch (Throwable e) {
			JalsaRo.foundABug(e);
		}
	}

	/**
	 * The thread starts as soon as it is built; field initializers have already run by then.
	 */
	public SearchThread() {
		start();
	}

	public void run() {
		try {
			boolean havesearches = true;
			while (true) {
				// Runs only after searchOneDay reported an empty queue; havesearches starts true
				// so the first pass searches.
				if (!havesearches) {
					synchronized (this) {
						// A search queued since searchOneDay found none is run before anyone is told.
						if (searches.size() > 0) {
							havesearches = true;
							continue;
						}
						new AbstractNotifyTask<Listener>(listener) {
							public void notify(Listener l) {
								l.finishedSearch();
							}
						};
						// Clearing makes each callback fire once, for the batch it was queued
						// with.
						listener.clear();
						if (progress != null) {
							new AbstractNotifyTask<Progress>(progress) {
								@Override
								public void notify(Progress l) {
									l.fireFinished();
								}
							};
						}
						progress = null;
					}
					// These run outside the lock, so add can queue work meanwhile.
					ForwardProgramManager.sendToPlugins();
					ForwardProgramManager.showNotification();
					
					// cleanup
					LiteralDecoder.cleanupCache();
					System.gc();
					
					// Checking again before wait catches an add whose notifyAll came during the
					// unlocked steps and would otherwise be missed.
					synchronized (this) {
						if (searches.size() > 0) {
							havesearches = true;
						}
						else {
							try {
								wait();
							} catch (InterruptedException e) {
							}
						}
					}
				}
				// After a wake-up with an empty queue this returns false, which leads to the
				// notify pass above.
				havesearches = searchOneDay();
			}
		} catch (Throwable ex) {
			JalsaRo.foundABug(ex);
		}
	}

	protected boolean searchOneDay() {
		if (searches.size() == 0)
			return false;
		Date currentDate = null;
		Vector<Search> currentSearches = new Vector<Search>();
		synchronized (this) {
			currentDate = nextDate;
			if (progress == null) {
				// The first day creates the progress and registers it; later days step it by one.
				progress = new Progress(30, "search "+currentDate.getDateString());
				JalsaRo.getInstance().addProgress(progress);
			}
			else {
				progress.incProgress(1, "search "+currentDate.getDateString());
			}
			
			// Advance first, so nextDate is one day after currentDate during the scan below.
			nextDate = nextDate.addDays(1);
			Iterator<Search> it = searches.iterator();
			while (it.hasNext()) {
				Search s = it.next();
				// Retires searches past their own end, then those past the data horizon; for
				// example, with data found on day D the horizon is D+5, and a search at D+6 is
				// finished.
				if (s.lastDate != null && s.currentDate.compareTo(s.lastDate) > 0) {
					// searching done
					s.finish();
					it.remove();
				}
				else if (lastDateWithData != null && s.currentDate.compareTo(lastDateWithData) > 0) {
					// searching done
					s.finish();
					it.remove();
				}
				else if (s.currentDate.compareTo(currentDate) == 0) {
					currentSearches.add(s);
					s.currentDate = s.currentDate.addDays(1);		
				}
				else if (s.currentDate.compareTo(nextDate) < 0) {
					nextDate = s.currentDate;
				}
			}
		}
		
		if (searches.size() == 0)
			return false;
		// No search is due on this day, but some are queued, so the loop goes on to the next day.
		if (currentSearches.size() == 0)
			return true;

		// search for all rules on this day
		Channel[] channels = Plugin.getPluginManager().getSubscribedChannels();
		for (int i = 0; i < channels.length; i++) {
			// search for all rules on this channel on this day
			Channel channel = channels[i];
			if (channel == null)
				continue;
			Vector<Search> currentChannelSearches = new Vector<Search>();
			Iterator<Search> it = currentSearches.iterator();
			while (it.hasNext()) {
				Search s = it.next();
				if (s.simple != null) {
					// A null channel list matches every channel; otherwise the name is found by
					// binary search, so the list must be sorted.
					if (s.simple.channels == null
							|| (channel.getName() != null && Arrays.binarySearch(
									s.simple.channels, channel.getName()) >= 0)) {
						currentChannelSearches.add(s);
					}
				} else {
					currentChannelSearches.add(s);
				}
			}
			boolean founddata = false;
			if (currentChannelSearches.size() > 0) {
				// there are searches for this channel
				try {
					Iterator<Program> dayProgIt = Plugin.getPluginManager()
							.getChannelDayProgram(currentDate, channel);
					if (dayProgIt != null && dayProgIt.hasNext()) {
						founddata = true;
						while (dayProgIt.hasNext()) {
							Program p = dayProgIt.next();
							visitor.setProgram(p);
							Iterator<Search> searchit = currentChannelSearches.iterator();
							while (searchit.hasNext()) {
								Search s = searchit.next();
								if (s.simple != null) {
									// Tested against the program as held by the visitor after
									// setProgram.
									if (s.simple.matches(visitor.getProgram())) {
										s.addMatch(p);
									}
								} else if (s.ast != null) {
									Object o = VisitorCaller.visit(visitor,
											s.ast);
									// Only a non-null Boolean true counts as a match.
									if (o != null && (Boolean) o == true) {
										s.addMatch(p);
									}
								} else {
									JalsaRo.mLog.warning("could not get ast for "
											+ s.rule.getTitle());
									searchit.remove();
									currentSearches.remove(s);
									searches.remove(s);
									s.finish();
								}
							}
						}
					}
				}
				catch (Throwable e) {
					JalsaRo.foundABug(e);
				}
			}
			// Any channel with programs on a day pushes the horizon to five days after it, and
			// never pulls it back.
			if (founddata) {
				Date ldwd = currentDate.addDays(5);
				if (lastDateWithData == null || lastDateWithData.compareTo(ldwd) < 0) {
					lastDateWithData = ldwd;
				}
			}
		}
		// Without any data the horizon is five days past the first day searched.
		if (lastDateWithData == null) {
			lastDateWithData = currentDate.addDays(5);
		}
		return true;
	}

	/**
	 * Empties the queue and resets the day cursors and progress; registered listeners are kept.
	 */
	public void cleanup() {
		searches.clear();
		progress = null;
		nextDate = null;
		lastDateWithData = null;
	}
}
