/* Stand-in for the host program (the host is not available): part of the host example that plays the host's part. */
package hostexample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Marker;
import devplugin.Program;
import devplugin.ProgramFieldType;

/** A programme of the sample data. */
public class SampleProgram implements Program {
  private final Channel channel;
  private final Date date;
  private final int startTime;
  private final int length;
  private final String title;
  private final Map<ProgramFieldType, String> fields = new HashMap<ProgramFieldType, String>();
  private final List<Marker> markers = new ArrayList<Marker>();

  public SampleProgram(Channel channel, Date date, int startTime, int length, String title) {
    this.channel = channel;
    this.date = date;
    this.startTime = startTime;
    this.length = length;
    this.title = title;
  }

  public void setTextField(ProgramFieldType type, String value) {
    fields.put(type, value);
  }

  public String getID() {
    return channel.getId() + "_" + startTime;
  }

  public String getTitle() {
    return title;
  }

  public Channel getChannel() {
    return channel;
  }

  public Date getDate() {
    return date;
  }

  public int getStartTime() {
    return startTime;
  }

  public int getLength() {
    return length;
  }

  public String getTimeString() {
    return String.format("%02d:%02d", startTime / 60, startTime % 60);
  }

  public String getTextField(ProgramFieldType type) {
    return fields.get(type);
  }

  public String getDescription() {
    return fields.get(ProgramFieldType.DESCRIPTION_TYPE);
  }

  public String getShortInfo() {
    return fields.get(ProgramFieldType.SHORT_DESCRIPTION_TYPE);
  }

  public synchronized Marker[] getMarkerArr() {
    return markers.toArray(new Marker[markers.size()]);
  }

  public synchronized int getMarkPriority() {
    int priority = -1;
    for (Marker m : markers) {
      priority = Math.max(priority, m.getMarkPriority());
    }
    return priority;
  }

  /**
   * Unlike the host's programmes, which tell their change listeners when a marker is added, this
   * stub only stores the marker.
   */
  public synchronized void mark(Marker marker) {
    if (!markers.contains(marker)) {
      markers.add(marker);
    }
  }

  public synchronized void unmark(Marker marker) {
    markers.remove(marker);
  }

  public String toString() {
    return date + " " + getTimeString() + " " + channel.getName() + ": " + title;
  }
}
