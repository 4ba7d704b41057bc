/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host's data: subscribed channels, their programmes day by day, the programme filters and
 * the receive targets of other plug-ins. The host example fills it.
 */
public class PluginManager {
  private final List<Channel> channels = new ArrayList<Channel>();
  private final Map<Date, Map<Channel, List<Program>>> programs = new HashMap<Date, Map<Channel, List<Program>>>();
  private final List<ProgramFilter> filters = new ArrayList<ProgramFilter>();
  private final List<ProgramReceiveTarget> targets = new ArrayList<ProgramReceiveTarget>();

  public PluginManager() {
    filters.add(new ProgramFilter() {
      public String getName() {
        return "Markierte";
      }

      public boolean accept(Program program) {
        return program.getMarkerArr().length > 0;
      }
    });
  }

  public synchronized Channel[] getSubscribedChannels() {
    return channels.toArray(new Channel[channels.size()]);
  }

  /** The programmes of a channel on a day in start order, or null when there is no data. */
  public synchronized Iterator<Program> getChannelDayProgram(Date date, Channel channel) {
    Map<Channel, List<Program>> day = programs.get(date);
    List<Program> list = day == null ? null : day.get(channel);
    return list == null ? null : new ArrayList<Program>(list).iterator();
  }

  public synchronized Program getProgram(Date date, String id) {
    Map<Channel, List<Program>> day = programs.get(date);
    if (day != null) {
      for (List<Program> list : day.values()) {
        for (Program p : list) {
          if (p.getID().equals(id)) {
            return p;
          }
        }
      }
    }
    return null;
  }

  public synchronized ProgramFilter[] getAvailableFilters() {
    return filters.toArray(new ProgramFilter[filters.size()]);
  }

  public synchronized ProgramReceiveTarget[] getReceiveTargets() {
    return targets.toArray(new ProgramReceiveTarget[targets.size()]);
  }

  public synchronized void addChannel(Channel channel) {
    if (!channels.contains(channel)) {
      channels.add(channel);
    }
  }

  /** Adds a programme in start order to its channel and day. */
  public synchronized void addProgram(Program program) {
    addChannel(program.getChannel());
    Map<Channel, List<Program>> day = programs.get(program.getDate());
    if (day == null) {
      day = new HashMap<Channel, List<Program>>();
      programs.put(program.getDate(), day);
    }
    List<Program> list = day.get(program.getChannel());
    if (list == null) {
      list = new ArrayList<Program>();
      day.put(program.getChannel(), list);
    }
    int i = list.size();
    while (i > 0 && list.get(i - 1).getStartTime() > program.getStartTime()) {
      i--;
    }
    list.add(i, program);
  }

  public synchronized void addReceiveTarget(ProgramReceiveTarget target) {
    targets.add(target);
  }

  /** Removes all channels, programmes, receive targets and the host's favourites. */
  public synchronized void clear() {
    channels.clear();
    programs.clear();
    targets.clear();
    tvbrowser.extras.favoritesplugin.dlgs.FavoriteTreeModel.getInstance().clear();
  }
}
