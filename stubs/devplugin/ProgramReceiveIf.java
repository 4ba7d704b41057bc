/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

/** A plug-in that receives programmes. */
public interface ProgramReceiveIf {
  String getId();

  boolean receivePrograms(Program[] programs, ProgramReceiveTarget target);
}
