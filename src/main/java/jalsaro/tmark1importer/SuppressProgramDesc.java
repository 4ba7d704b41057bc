/*
 * A ProgramDesc subtype with no additions; both constructors just call the superclass.
 */
package jalsaro.tmark1importer;

import devplugin.Program;

public class SuppressProgramDesc extends ProgramDesc {
  
  public SuppressProgramDesc() {
    super();
  }
  
  public SuppressProgramDesc(Program p) {
    super(p);
  }
}
