/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

/** One target of a receiving plug-in. */
public class ProgramReceiveTarget {
  private final ProgramReceiveIf receiveIf;
  private final String name;
  private final String targetId;

  public ProgramReceiveTarget(ProgramReceiveIf receiveIf, String name, String targetId) {
    this.receiveIf = receiveIf;
    this.name = name;
    this.targetId = targetId;
  }

  public ProgramReceiveIf getReceifeIfForIdOfTarget() {
    return receiveIf;
  }

  public String getReceiveIfId() {
    return receiveIf.getId();
  }

  public String getTargetId() {
    return targetId;
  }

  public String toString() {
    return name;
  }
}
