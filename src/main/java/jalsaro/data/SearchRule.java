package jalsaro.data;

import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.Program;
import devplugin.ProgramReceiveTarget;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import jalsaro.JalsaRo;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.parser.FavConditionDecoder;
import jalsaro.parser.Parser;
import jalsaro.parser.TvLexerMod;
import jalsaro.parser.VerifySemanticVisitor;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.simpledecoder.SimpleConditionDecoder;

import util.ui.Localizer;

/**
 * A rule with a condition (the command). It keeps the matches of its last search, marks them in
 * the host at its marker level (-1 = not marked) and hands them on to its receive targets.
 * Matches are told apart by programme date and id.
 */
public class SearchRule extends Rule implements Marker {
	private static final Localizer mLocalizer = Localizer.getLocalizerFor(SearchRule.class);

	private String command;
	private int markerlevel;
	private ProgramReceiveTarget[] receivetargets;
	private boolean notifynew;

	private boolean parsed = false;
	private Parser.Ast ast = null;
	private String errormsg = "";
	private SimpleConditionDecoder.ProgramWrapper simple = null;
	private String faverrormsg = "";

	private LinkedHashMap<String, Program> matches = new LinkedHashMap<String, Program>();
	private HashSet<String> newmatches = new HashSet<String>();
	/** Matches of the running search, null when none runs. */
	private LinkedHashMap<String, Program> found = null;
	/** The command the matches belong to. */
	private String searchedcommand = null;

	public SearchRule(String title, String command) {
		this(title, command, 0, -1, null, null);
	}

	/**
	 * A null notify leaves the notification of new matches off.
	 */
	public SearchRule(String title, String command, int flag, int markerLevel,
			ProgramReceiveTarget[] receiveTargets, Boolean notify) {
		super(title, flag);
		this.command = command != null ? command : "";
		this.markerlevel = markerLevel;
		this.receivetargets = receiveTargets != null ? receiveTargets : new ProgramReceiveTarget[0];
		this.notifynew = notify != null && notify;
	}

	private static String key(Program p) {
		return p.getDate().getDateString() + "/" + p.getID();
	}

	public synchronized String getCommand() { return command; }

	/**
	 * Searches the rule again from today unless its matches already belong to this command.
	 */
	public void setCommand(String command) {
		if (command == null) command = "";
		boolean search;
		synchronized (this) {
			if (command.equals(this.command)) return;
			this.command = command;
			parsed = false;
			ast = null;
			simple = null;
			search = !command.equals(searchedcommand);
		}
		fireChangedRule();
		if (search) {
			JalsaRo.getInstance().searchthread.add(this, new Date(), null, null);
		}
	}

	/**
	 * The parsed and verified command, or null; then getErrorMessage tells why.
	 */
	public synchronized Parser.Ast getAst() {
		if (!parsed) {
			parsed = true;
			ast = null;
			errormsg = "";
			try {
				TvLexerMod lexer = new TvLexerMod();
				lexer.initialize(command.toCharArray(), "command");
				Parser parser = new Parser(lexer.getLexStream());
				lexer.lexer(parser.getParseStream());
				Parser.Ast a = parser.parser();
				StringBuffer msg = new StringBuffer(lexer.errormsg);
				if (a != null && msg.length() == 0) {
					VerifySemanticVisitor.ReferenceInfo ri = new VerifySemanticVisitor.ReferenceInfo();
					Object type = VisitorCaller.visit(new VerifySemanticVisitor(), a, ri);
					msg.append(ri.msg);
					if (ri.success && type != Boolean.class) {
						msg.append(mLocalizer.msg("notCondition", "The command is not a condition (true or false).")).append("\n");
					}
					else if (ri.success) {
						ast = a;
					}
				}
				else if (msg.length() == 0) {
					msg.append(mLocalizer.msg("syntaxError", "Syntax error.")).append("\n");
				}
				errormsg = msg.toString().trim();
			} catch (Throwable t) {
				errormsg = t.toString();
			}
		}
		return ast;
	}

	/**
	 * "" when the command parses and verifies, else the messages, one per line.
	 */
	public synchronized String getErrorMessage() {
		getAst();
		return errormsg;
	}

	/**
	 * The wrapper of the fast path; never null. Its errors are not empty when the fast path can't
	 * be used.
	 */
	public synchronized SimpleConditionDecoder.ProgramWrapper getSimple() {
		if (simple == null) {
			Parser.Ast a = getAst();
			SimpleConditionDecoder decoder = new SimpleConditionDecoder();
			Object ok = a != null ? VisitorCaller.visit(decoder, a) : null;
			SimpleConditionDecoder.ProgramWrapper w = decoder.getWrapper();
			if (!Boolean.TRUE.equals(ok) && w.errors.size() == 0) {
				w.errors.add(a == null ? errormsg : "not a simple condition");
			}
			simple = w;
		}
		return simple;
	}

	/**
	 * The first favourite that represents the whole command, with the exclusions of the command;
	 * null when there is none, then getFavoriteErrorMessage tells why.
	 */
	public Favorite getFavorite() {
		String msg = "";
		Favorite result = null;
		Parser.Ast a = getAst();
		if (a == null) {
			msg = getErrorMessage();
		}
		else {
			FavConditionDecoder decoder = new FavConditionDecoder();
			Object ok = VisitorCaller.visit(decoder, a);
			FavConditionDecoder.FavProgramWrapper w = decoder.getWrapper();
			if (Boolean.TRUE.equals(ok)) {
				for (Favorite f : w.favs) {
					if (f != null && f.isComplete()) {
						f.setExclusions(w.exclusions);
						result = f;
						break;
					}
				}
			}
			if (result == null) {
				for (String e : w.errors) msg += e + "\n";
				if (msg.length() == 0) msg = mLocalizer.msg("noFavorite", "No kind of favourite can represent this condition.");
			}
		}
		synchronized (this) {
			faverrormsg = msg.trim();
		}
		return result;
	}

	public String getFavoriteErrorMessage() {
		getFavorite();
		synchronized (this) {
			return faverrormsg;
		}
	}

	/**
	 * Starts a new run; false when the command gives nothing to search.
	 */
	public synchronized boolean prepareSearch() {
		if (getAst() == null) return false;
		found = new LinkedHashMap<String, Program>();
		searchedcommand = command;
		return true;
	}

	public synchronized void addMatch(Program p) {
		if (found != null) found.put(key(p), p);
	}

	/**
	 * Takes the run's matches: marks them, unmarks programmes that stopped matching, notes the new
	 * ones for the notification and hands all of them on to the receive targets.
	 */
	public void finishedSearch() {
		Vector<Program> gone = new Vector<Program>();
		Program[] all;
		boolean anynew, mark, notify;
		ProgramReceiveTarget[] targets;
		synchronized (this) {
			if (found == null) return;
			mark = markerlevel != -1;
			notify = notifynew;
			targets = receivetargets;
			LinkedHashMap<String, Program> old = matches;
			matches = found;
			found = null;
			newmatches = new HashSet<String>();
			for (String k : matches.keySet()) {
				if (!old.containsKey(k)) newmatches.add(k);
			}
			for (Map.Entry<String, Program> e : old.entrySet()) {
				if (matches.get(e.getKey()) != e.getValue()) gone.add(e.getValue());
			}
			all = matches.values().toArray(new Program[matches.size()]);
			anynew = newmatches.size() > 0;
		}
		for (Program p : gone) p.unmark(this);
		if (mark) {
			for (Program p : all) p.mark(this);
		}
		if (notify && anynew) ForwardProgramManager.addProgramsForNotifying(this);
		if (targets.length > 0 && all.length > 0) {
			ForwardProgramManager.addProgramsForSending(targets, all, this);
		}
		fireChangedMatches();
	}

	public synchronized int countMatches() { return matches.size(); }

	public synchronized boolean containsMatch(Program p) {
		return matches.containsKey(key(p));
	}

	public synchronized Program[] getMatches() {
		return matches.values().toArray(new Program[matches.size()]);
	}

	/**
	 * True for a match that the last search found and the one before did not.
	 */
	public synchronized boolean isNewMatch(Program p) {
		return newmatches.contains(key(p));
	}

	/**
	 * Drops the parsed command and any unfinished search; the matches stay.
	 */
	public synchronized void cleanup() {
		parsed = false;
		ast = null;
		simple = null;
		found = null;
	}

	public boolean contains(Rule rtn) {
		return false;
	}

	/**
	 * The copy has the same settings and matches, and marks them itself.
	 */
	public Rule cloneRuleTree() {
		SearchRule r = new SearchRule(getTitle(), getCommand(), flag, markerlevel, getReceiveTargets(), notifynew);
		synchronized (this) {
			r.matches.putAll(matches);
			r.searchedcommand = searchedcommand;
		}
		if (r.markerlevel != -1) {
			for (Program p : r.getMatches()) p.mark(r);
		}
		return r;
	}

	/**
	 * For a deleted rule: unmarks and forgets all its matches.
	 */
	public void cleanRuleTree() {
		Program[] all;
		synchronized (this) {
			all = getMatches();
			matches.clear();
			newmatches.clear();
			found = null;
			searchedcommand = null;
		}
		for (Program p : all) p.unmark(this);
	}

	public synchronized int getMarkerLevel() { return markerlevel; }

	/**
	 * 0..4, or -1 for not marked.
	 */
	public void setMarkerLevel(int level) {
		Program[] all;
		synchronized (this) {
			if (level == markerlevel) return;
			markerlevel = level;
			all = getMatches();
		}
		for (Program p : all) {
			p.unmark(this);
			if (level != -1) p.mark(this);
		}
		fireChangedRule();
	}

	public synchronized ProgramReceiveTarget[] getReceiveTargets() {
		return receivetargets.clone();
	}

	public void setReceiveTargets(ProgramReceiveTarget[] targets) {
		synchronized (this) {
			receivetargets = targets != null ? targets.clone() : new ProgramReceiveTarget[0];
		}
		fireChangedRule();
	}

	public synchronized boolean isNotify() { return notifynew; }

	public void setNotify(boolean notify) {
		synchronized (this) {
			if (notifynew == notify) return;
			notifynew = notify;
		}
		fireChangedRule();
	}

	public String getId() {
		return JalsaRo.class.getName();
	}

	public Icon getMarkIcon() {
		return JalsaRo.getMarkIcon16();
	}

	public int getMarkPriority() {
		return markerlevel;
	}

	/**
	 * After Rule's fields: command, marker level, receive targets (receive-if id and target id),
	 * the notify setting and the matches (year, month, day and programme id).
	 */
	public void write(ObjectOutputStream oos) throws IOException {
		super.write(oos);
		ProgramReceiveTarget[] targets = getReceiveTargets();
		Program[] all = getMatches();
		oos.writeObject(getCommand());
		oos.writeInt(getMarkerLevel());
		oos.writeInt(targets.length);
		for (ProgramReceiveTarget t : targets) {
			oos.writeObject(t.getReceiveIfId());
			oos.writeObject(t.getTargetId());
		}
		oos.writeBoolean(isNotify());
		oos.writeInt(all.length);
		for (Program p : all) {
			Date d = p.getDate();
			oos.writeInt(d.getYear());
			oos.writeInt(d.getMonth());
			oos.writeInt(d.getDayOfMonth());
			oos.writeObject(p.getID());
		}
	}

	/**
	 * Receive targets and programmes the host no longer knows are left out. The matches found
	 * are marked again.
	 */
	public void read(ObjectInputStream ois, int ver) throws IOException, ClassNotFoundException {
		super.read(ois, ver);
		String cmd = (String) ois.readObject();
		int level = ois.readInt();
		ProgramReceiveTarget[] known = Plugin.getPluginManager().getReceiveTargets();
		Vector<ProgramReceiveTarget> targets = new Vector<ProgramReceiveTarget>();
		for (int i = ois.readInt(); i > 0; i--) {
			Object ifid = ois.readObject();
			Object targetid = ois.readObject();
			for (ProgramReceiveTarget t : known) {
				if (t.getReceiveIfId().equals(ifid) && t.getTargetId().equals(targetid)) {
					targets.add(t);
					break;
				}
			}
		}
		boolean notify = ois.readBoolean();
		LinkedHashMap<String, Program> m = new LinkedHashMap<String, Program>();
		for (int i = ois.readInt(); i > 0; i--) {
			Date d = new Date(ois.readInt(), ois.readInt(), ois.readInt());
			Program p = Plugin.getPluginManager().getProgram(d, (String) ois.readObject());
			if (p != null) m.put(key(p), p);
		}
		synchronized (this) {
			command = cmd != null ? cmd : "";
			parsed = false;
			ast = null;
			simple = null;
			markerlevel = level;
			receivetargets = targets.toArray(new ProgramReceiveTarget[targets.size()]);
			notifynew = notify;
			matches = m;
			newmatches = new HashSet<String>();
			found = null;
			searchedcommand = command;
		}
		if (level != -1) {
			for (Program p : m.values()) p.mark(this);
		}
	}

	/**
	 * The path line, then each line of the command starting with a tab.
	 */
	public void exportToTxt(String basepath, FileOutputStream fos) throws IOException {
		StringBuilder sb = new StringBuilder(basepath).append("/").append(getTitle()).append("\n");
		for (String line : getCommand().split("\r\n|\r|\n", -1)) {
			sb.append("\t").append(line).append("\n");
		}
		fos.write(sb.toString().getBytes());
	}
}
