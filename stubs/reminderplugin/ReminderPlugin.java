/* Stand-in for another plug-in of the host program (the host is not available): a reminder that receives programmes and marks them. */
package reminderplugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import devplugin.Marker;
import devplugin.Program;
import devplugin.ProgramReceiveIf;
import devplugin.ProgramReceiveTarget;

/** Receives programmes to remind of and marks them. */
public class ReminderPlugin implements ProgramReceiveIf, Marker {
  private final ProgramReceiveTarget target = new ProgramReceiveTarget(this, "Reminder", "remind");
  private final List<Program> reminded = new ArrayList<Program>();

  public String getId() {
    return getClass().getName();
  }

  public ProgramReceiveTarget getTarget() {
    return target;
  }

  public synchronized boolean receivePrograms(Program[] programs, ProgramReceiveTarget target) {
    for (Program p : programs) {
      if (!reminded.contains(p)) {
        reminded.add(p);
        p.mark(this);
      }
    }
    return true;
  }

  public synchronized List<Program> getReminded() {
    return new ArrayList<Program>(reminded);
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
