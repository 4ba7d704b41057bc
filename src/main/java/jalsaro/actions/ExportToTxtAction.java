/*
 * Asks for a target file with the open dialog, then writes each rule's text export, in array order
 * and with an empty prefix, into that one file.
 */
package jalsaro.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import jalsaro.JalsaRo;
import jalsaro.data.Rule;

public class ExportToTxtAction extends AbstractAction {
  private static final long serialVersionUID = -7533417199963729055L;
  Rule r[];
  
  public ExportToTxtAction(String name, Rule rules[]) {
    super(name);
    r=rules;
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(JalsaRo.getInstance().mainframe);

        if(returnVal == JFileChooser.APPROVE_OPTION) {
           File target = chooser.getSelectedFile();
           // FileOutputStream truncates an existing file. try-with-resources closes the stream
           // even when an export throws, and the error then reaches foundABug.
           try (FileOutputStream fos=new FileOutputStream(target)) {
             for(Rule rule: r) {
               rule.exportToTxt("",fos);
             }
           }
        }
      
    } catch(Throwable t) {JalsaRo.foundABug(t);}
	}
}
