/*
 * Context-menu action that turns a program's title into a new search rule under root. The rule is
 * then queued on the search thread from the current date, with no completion listener.
 */
package jalsaro.actions;

import devplugin.Date;
import devplugin.Program;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jalsaro.JalsaRo;
import jalsaro.data.SearchRule;

import util.ui.Localizer;

public class CreateSearchFromProgramAction extends AbstractAction {
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(CreateSearchFromProgramAction.class);

  private static final long serialVersionUID = -4138631662074332737L;
  Program p;
  public CreateSearchFromProgramAction(Program p) {
    super(mLocalizer.msg("createSearchActionLabel", "create search"));
    this.p=p;
  }
	public void actionPerformed(ActionEvent evt) {
	  try {
	    String title=p.getTitle();
	    // Double quotes are removed so the title can sit inside the quoted query. Example: Say
	    // "Hi" becomes the query title contains "Say Hi".
	    title=title.replaceAll("\"","");
	    SearchRule creator=new SearchRule(title, "title contains \""+title+"\"");
	    JalsaRo.getInstance().root.add(creator);
	    JalsaRo.getInstance().searchthread.add(creator, new Date(), null, null);
    } catch(Throwable t) {JalsaRo.foundABug(t);}
	}
}
