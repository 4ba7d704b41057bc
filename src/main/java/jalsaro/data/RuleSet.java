/*
 * Folder node of the rule tree that holds child folders and search rules in two separate lists. A
 * shared listener on each child passes structure and match changes up the tree, so a listener on
 * the root sees them from any depth. Around this sit path lookup and folder creation, binary save
 * and load, and a tab-indented text export and import. Counts and match tests run recursively over
 * all descendants. The rule that JalsaRo keeps as newrule is skipped when the tree is saved or
 * exported.
 */
package jalsaro.data;

import devplugin.Date;
import devplugin.Program;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

import jalsaro.JalsaRo;

public class RuleSet extends Rule {
	
	Vector<RuleSet> folders=new Vector<RuleSet>();
	Vector<SearchRule> rules=new Vector<SearchRule>();

	public RuleSet(String title) {
		super(title,0);
	}

	/**
	 * Shared by all children; a child's title change (changedRule) is not passed upward.
	 */
	private Rule.Listener myrulelistener = new Rule.Listener() {
		public void changedRuleStruct(Rule r) {
			fireChangedRuleStruct();
		}
		public void changedRule(Rule r) {
			
		}
		public void changedMatches(Rule r) {
			fireChangedMatches();
		}
	};

	/**
	 * Linear search by title. Since add allows duplicate titles, the first match wins.
	 */
	public RuleSet getFolder(String name) {
		for (RuleSet c : folders) {
			if (c.getTitle().equals(name)) return c;
		}
		return null;
	}
	
	public SearchRule getRule(String name) {
		for (SearchRule c : rules) {
			if (c.getTitle().equals(name)) return c;
		}
		return null;
	}
	
	/**
	 * Blank segments are skipped and missing folders are created, e.g. ["A", "", "B"] returns
	 * folder A/B, creating A and B if absent. An empty array returns this folder.
	 */
	public RuleSet makeFolders(String[] path) {
		RuleSet result=this;
		for (int p=0;p<path.length;p++) {
			String name=path[p];
			if (name.trim().length()==0) continue;
			RuleSet c=result.getFolder(name);
			if (c==null) {
				c=new RuleSet(name);
				result.add(c);
			}
			result=c;
		}
		return result;
	}
	
	/**
	 * Walks folders only. When a segment names no folder, a rule of that name is looked up only at
	 * the last segment, so a folder wins over a rule with the same name. If every segment is a
	 * folder, that folder is returned. Any other miss gives null.
	 */
	public Rule getRule(String[] path) {
		RuleSet result=this;
		for (int p=0;p<path.length;p++) {
			String name=path[p];
			if (name.trim().length()==0) continue;
			RuleSet c=result.getFolder(name);
			if (c==null) {
				if (p==(path.length-1)) {	//letzter Schritt
					return result.getRule(name);
				}
				return null;
			}
			else result=c;
		}
		return result;
	}
	
	public RuleSet makeFolder(String name) {
        RuleSet result=getFolder(name);
        if (result==null) {
        	result=new RuleSet(name);
        	add(result);
        }
        return result;
	}

	/**
	 * Both getters return copies, so callers can iterate while children are added or removed.
	 */
	public Vector<RuleSet> getFolders() { return new Vector<RuleSet>(folders); }
	public Vector<SearchRule> getRules() { return new Vector<SearchRule>(rules); }
	
	/**
	 * Removes from both lists and fires a structure change even if the rule was not a child. The
	 * removed rule keeps its parent reference.
	 */
	public void delete(Rule rule) {
		folders.remove(rule);
		rules.remove(rule);
		rule.removeListener(myrulelistener);
		fireChangedRuleStruct();
	}
	
	public void add(Rule data) {
		// Children that are neither RuleSet nor SearchRule are ignored without any event.
		if (data instanceof RuleSet) {
			RuleSet f=(RuleSet) data;
			f.setParent(this);
			folders.add(f);
			f.addListener(myrulelistener);
			fireChangedRuleStruct();
		}
		else if (data instanceof SearchRule) {
			SearchRule r=(SearchRule) data;
			r.setParent(this);
			rules.add(r);
			r.addListener(myrulelistener);
			fireChangedRuleStruct();
		}
	}

	/**
	 * Checks direct children only, not deeper levels.
	 */
	public boolean contains(Rule rtn) {
		if ((!rules.contains(rtn)) && (!folders.contains(rtn))) return false;
		else return true;
	}

	/**
	 * Deep copy built from each child's own clone, attached directly rather than through add, so
	 * no events fire. The copy has no parent.
	 */
	public Rule cloneRuleTree() {
		RuleSet result=new RuleSet(getTitle());
		for (SearchRule r : rules) {
			SearchRule r2=(SearchRule) r.cloneRuleTree();
			r2.setParent(result);
			r2.addListener(result.myrulelistener);
			result.rules.add(r2);
		}
		for (RuleSet r : folders) {
			RuleSet r2=(RuleSet) r.cloneRuleTree();
			r2.setParent(result);
			r2.addListener(result.myrulelistener);
			result.folders.add(r2);
		}
		return result;
	}

	/**
	 * Detaches listeners and empties the lists recursively, without firing any event.
	 */
	public void cleanRuleTree() {
		for (SearchRule r : rules) {
			r.removeListener(myrulelistener);
			r.cleanRuleTree();
		}
		rules.clear();
		for (RuleSet r : folders) {
			r.removeListener(myrulelistener);
			r.cleanRuleTree();
		}
		folders.clear();
	}

	public void write(ObjectOutputStream oos) throws IOException {
		super.write(oos);
        Rule nr=JalsaRo.getInstance().newrule;
		// The newrule rule is removed from the copy before counting, so the stored child count
		// matches the entries written.
		Vector<RuleSet> foldertmp=new Vector<RuleSet>(folders);
		Vector<SearchRule> rulestmp=new Vector<SearchRule>(rules);
		rulestmp.remove(nr);
		int childcnt=foldertmp.size()+rulestmp.size();
		oos.writeInt(childcnt);
		for (RuleSet rs : foldertmp){
			// Type byte 1 marks a folder and 2 a search rule. read uses these markers to pick the
			// class to build.
			oos.writeByte(1);	//flag fuer file
			rs.write(oos);
		}
		for (SearchRule r : rulestmp){
			oos.writeByte(2);	//flag fuer file
			r.write(oos);
		}
	}
	
	public void read(ObjectInputStream ois, int ver) throws IOException, ClassNotFoundException {
		super.read(ois, ver);
		// The children are read back in the order written, with all folders before all rules.
		// Children are attached directly, so loading fires no events.
		int cnt = ois.readInt();
		for (int i=0;i<cnt;i++) {
			int type=ois.readByte();
			switch (type) {
			case 1:		//RuleSet
				RuleSet r=new RuleSet("");
				r.read(ois,ver);
				folders.add(r);
				r.setParent(this);
				r.addListener(myrulelistener);
				break;
			case 2:		//SearchRule
				SearchRule r2=new SearchRule("","");
				r2.read(ois,ver);
				if (r2!=JalsaRo.getInstance().newrule) {
					rules.add(r2);
					r2.setParent(this);
				}
				else JalsaRo.getInstance().newrule=null;
				r2.addListener(myrulelistener);
				break;
			default:
				// Any other type byte means the stream is not in this format, and reading stops
				// with an exception.
				throw new IOException("invalid file format");
			}
		}
	}

	public void exportToTxt(String basepath, FileOutputStream fos) throws IOException
	{
		// A folder writes nothing itself. It only extends the path passed to its descendants, with
		// folders first and then rules.
		String subpath = (basepath+"/"+getTitle());
		Rule nr=JalsaRo.getInstance().newrule;
		for(RuleSet rs : new Vector<RuleSet>(folders))
		{
			rs.exportToTxt(subpath, fos);
		}
		for(SearchRule sr : new Vector<SearchRule>(rules))
		{
			if(sr == nr) continue; 
			sr.exportToTxt(subpath, fos);
		}
	}
	
	/**
	 * Each entry is a path line "folder/.../title" followed by command lines that start with a
	 * tab. The tab is removed and the lines are joined with line breaks. For example,
	 * "A/B/News", "\tfoo", "\tbar" adds rule News in A/B with the command "foo\nbar", queued for
	 * search from today.
	 */
	public void importFromTxt(FileInputStream fis) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		
		String line = br.readLine();
		while(line != null)
		{
			String[] path = line.split("/");
			// Everything but the last segment is a folder. A leading "/" gives an empty first
			// segment, which makeFolders skips.
			String[] folders = Arrays.copyOfRange(path, 0, path.length-1);

			RuleSet target = makeFolders(folders);
			
			String cmd = null;
			// Reads ahead; the first line without a tab ends this entry and becomes the next
			// entry's path line.
			while(((line=br.readLine()) != null) && line.startsWith("\t"))
			{
				cmd=(cmd==null ? "" : cmd+"\n")+line.substring(1);
			}
			
			// An entry with no command lines gets an empty command. Rules are added even if a rule
			// with the same name already exists.
			SearchRule sr = new SearchRule(path[path.length-1], cmd==null ? "" : cmd);
			target.add(sr);
			JalsaRo.getInstance().searchthread.add(sr, new Date(), null, null);
		}
	}

	public Rule[] getChildrenArray() {
		Vector<Rule> result=new Vector<Rule>();
		result.addAll(folders);
		result.addAll(rules);
		// Folders come first, then rules, matching the order in which they are stored.
		return result.size()>0 ?result.toArray(new Rule[result.size()]) : new Rule[0];
	}

	public int countMatches() {
		int result=0;
		for (RuleSet f : folders) {
			result+=f.countMatches();
		}
		for (SearchRule s : rules) {
			result+=s.countMatches();
		}
		return result;
	}

	@Override
	public boolean containsMatch(Program p) {
		for (RuleSet f : folders) {
			if (f.containsMatch(p)) return true;
		}
		for (SearchRule s : rules) {
			if (s.containsMatch(p)) return true;
		}
		return false;
	}

	public void cleanup() {
		for (RuleSet f : folders) {
			f.cleanup();
		}
		for (SearchRule s : rules) {
			s.cleanup();
		}
	}

}
