/*
 * Abstract node of the rule tree: either a folder (RuleSet) or a search rule. Each node holds a
 * title, a set of bit flags, a parent folder and listeners that are told about structure, rule and
 * match changes. write and read store the title and the flags in that order; subclasses call them
 * first and then add their own data.
 */
package jalsaro.data;

import devplugin.Program;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import jalsaro.util.AbstractNotifyTask;

public abstract class Rule {
	//Konstanten fuer Eigenschaften
	public static final int ISTEMPRULE=1;	//existiert nur temporaer
	/**
	 * The flag constants are separate bits, e.g. ISTEMPRULE|ONTHEFLYSEARCH is 5, so several can be
	 * set at once.
	 */
	public static final int NEEDSEARCH=2;	//Suche wurde noch nicht durchgefuehrt
	public static final int ONTHEFLYSEARCH=4;	//Suchergebnis nur temporaer gespeichert
	
	private RuleSet parent=null;
	private String title=null;
	
	int flag=0;

	private Vector<Listener> listener = new Vector<Listener>();
	
	public static interface Listener {
		void changedRuleStruct(Rule r);

		void changedRule(Rule r);

		void changedMatches(Rule r);
	}

	protected Rule(String title, int flag) {
		this.title=title;
		this.flag=flag;
	}

	public void setFlag(int flag) {
		// Adds bits without touching the others, e.g. flag 1 with setFlag(4) becomes 5.
		this.flag|=flag;
	}
	
	public void unsetFlag(int flag) {
		// Clears the given bits, e.g. flag 7 with unsetFlag(2) is masked with 0x7FFFFFFD and
		// becomes 5.
		this.flag &= 0x7FFFFFFF ^ flag;
	}

	public boolean hasFlag(int flag) {
		// True only if every requested bit is set, e.g. with flag 5, hasFlag(5) is true and
		// hasFlag(6) is false. hasFlag(0) is always true.
		if ((this.flag & flag)==flag) return true;
		else return false;
	}
	
	public RuleSet getParent() { return parent; }
	public abstract boolean contains(Rule rtn);
	public abstract Rule cloneRuleTree();
	public abstract void cleanRuleTree();
	
	public void addListener(Listener l) {
		listener.add(l);
	}
	
	public void removeListener(Listener l) {
		listener.remove(l);
	}
	
	protected void fireChangedRuleStruct() {
		new AbstractNotifyTask<Listener>(listener) {
			public void notify(Listener l) {
				l.changedRuleStruct(Rule.this);
			}
		};
	}
	protected void fireChangedRule() {
		new AbstractNotifyTask<Listener>(listener) {
			public void notify(Listener l) {
				l.changedRule(Rule.this);
			}
		};
	}
	protected void fireChangedMatches() {
		new AbstractNotifyTask<Listener>(listener) {
			public void notify(Listener l) {
				l.changedMatches(Rule.this);
			}
		};
	}

	public String getTitle() { if (title==null) return TITLENOTSET; else return title; }
	/**
	 * The root has no parent and yields "", so a rule "News" in folder "A" under the root has the
	 * path "/A/News".
	 */
	public String getPath() { return parent!=null ? parent.getPath()+"/"+getTitle() : ""; }
	public void setTitle(String title) {
		// Notifies listeners only on a real change. A title that was null is always replaced, and
		// listeners are notified.
		if ((this.title!=null) && (this.title.equals(title))) return;
		this.title=title;
		
		fireChangedRule();
	}
	
	/**
	 * Returns the raw title, which may be null, unlike getTitle.
	 */
	public String toString() { return title; }
	
	public static final String TITLENOTSET="not set";
	
	protected void setParent(RuleSet ruleSet) { parent=ruleSet; }

	public void write(ObjectOutputStream oos) throws IOException {
		oos.writeObject(title);
		oos.writeInt(flag);
	}
	
	/**
	 * ver is not used here; it is passed on for subclasses that read more data.
	 */
	public void read(ObjectInputStream ois, int ver) throws IOException, ClassNotFoundException {
		title=(String) ois.readObject();
		flag=ois.readInt();
	}

	/**
	 * Exports this rule to an text file.
	 * 
	 * @param basepath The basepath of this rule
	 * @param fos The output stream of the file to export
	 * @throws IOException Error trying to write the file.
	 */
	public abstract void exportToTxt(String basepath, FileOutputStream fos) throws IOException;

	public abstract boolean containsMatch(Program p);


}
