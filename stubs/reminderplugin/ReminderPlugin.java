/* Stand-in for another plug-in of the host program (the host is not available): a reminder that receives programmes and marks them. */
package reminderplugin;

import javax.swing.Icon;

import devplugin.Marker;
import devplugin.Program;
import devplugin.ProgramReceiveIf;
import devplugin.ProgramReceiveTarget;

/** Receives programmes to remind of and marks them. */
public class ReminderPlugin implements ProgramReceiveIf, Marker {
  private final ProgramReceiveTarget target = new ProgramReceiveTarget(this, "Reminder", "remind");

  public String getId() {
    return getClass().getName();
  }

  public ProgramReceiveTarget getTarget() {
    return target;
  }

  public boolean receivePrograms(Program[] programs, ProgramReceiveTarget target) {
    for (Program p : programs) {
      p.mark(this);
    }
    return true;
  }

  public Icon getMarkIcon() {
    return null;
  }

  public int getMarkPriority() {
    return 0;
  }

  public String toString() {
    return "Reminder";
  }
}
