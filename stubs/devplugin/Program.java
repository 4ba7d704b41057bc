/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

/**
 * A programme of the host. Start and length are in minutes; the start counts from midnight of
 * the programme's date.
 */
public interface Program {
  String getID();

  String getTitle();

  Channel getChannel();

  Date getDate();

  int getStartTime();

  int getLength();

  String getTimeString();

  String getTextField(ProgramFieldType type);

  String getDescription();

  String getShortInfo();

  Marker[] getMarkerArr();

  /** The highest mark priority of its markers, -1 when none. */
  int getMarkPriority();

  void mark(Marker marker);

  void unmark(Marker marker);
}
