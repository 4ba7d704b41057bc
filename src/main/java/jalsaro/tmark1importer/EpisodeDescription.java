package jalsaro.tmark1importer;

import java.util.Vector;

/**
 * One episode of a series rule: the names and ids it is known by, the matched programmes of
 * that episode, and a state (-1 new, 0 shown, greater than 0 hidden).
 */
public class EpisodeDescription extends XmlNode {
  Vector<String> names = new Vector<String>();
  Vector<String> ids = new Vector<String>();
  private transient Vector<ProgramDesc> programs = new Vector<ProgramDesc>();
  private byte state = -1;

  public EpisodeDescription() {
    super();
  }

  /** A null id or title is left out. */
  public EpisodeDescription(String id, String title, byte state) {
    super();
    if (id != null)
      ids.add(id);
    if (title != null)
      names.add(title);
    this.state = state;
  }

  public boolean hasName(String name) {
    return names.contains(name);
  }

  public boolean hasId(String id) {
    return ids.contains(id);
  }

  public void addProgram(ProgramDesc pd) {
    programs.add(pd);
  }

  public void clearPrograms() {
    programs.clear();
  }

  public byte getState() {
    return state;
  }

  public void setState(byte state) {
    this.state = state;
  }

  public boolean isHideState() {
    return state > 0;
  }
}
