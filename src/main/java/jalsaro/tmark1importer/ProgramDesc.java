package jalsaro.tmark1importer;

import devplugin.Program;
import devplugin.ProgramFieldType;

/**
 * A programme that matched a rule. Only a node built from a programme resolves it; a node read
 * from a file does not.
 */
public class ProgramDesc extends XmlNode {
  private transient Program program = null;

  public ProgramDesc() {
    super();
  }

  public ProgramDesc(Program p) {
    super();
    program = p;
  }

  /** The programme, or null when it cannot be resolved. */
  public Program getProgramSilent() {
    return program;
  }

  /** The programme's text of the field, or null when the programme cannot be resolved. */
  public String getTextField(ProgramFieldType type) {
    Program p = getProgramSilent();
    return p == null ? null : p.getTextField(type);
  }

  /** Whether the host's marking of the programme is suppressed; kept as attribute "supressmark". */
  public void setSupressMark(boolean supress) {
    xmlSetAttr("supressmark", supress);
  }
}
