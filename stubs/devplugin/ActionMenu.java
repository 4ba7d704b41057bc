/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import javax.swing.Action;

/** An action, optionally with sub-actions shown as a submenu. */
public class ActionMenu {
  private final Action action;
  private final Action[] subActions;

  public ActionMenu(Action action) {
    this(action, new Action[0]);
  }

  public ActionMenu(Action action, Action[] subActions) {
    this.action = action;
    this.subActions = subActions;
  }

  public Action getAction() {
    return action;
  }

  public Action[] getSubActions() {
    return subActions;
  }
}
