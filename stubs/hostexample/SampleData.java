/* Stand-in for the host program (the host is not available): part of the host example that plays the host's part. */
package hostexample;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Plugin;
import devplugin.PluginManager;
import devplugin.ProgramFieldType;
import reminderplugin.ReminderPlugin;

/**
 * Reads the host example's programme data into the plug-in manager. A line is
 * <code>channel|id|name</code> or
 * <code>program|channel id|day offset from today|HH:MM|length|title|description|genre|episode|actors</code>;
 * lines starting with # are comments.
 */
public class SampleData {
  public static final String SAMPLE = "hostexample/sample-data.txt";

  private SampleData() {
  }

  /** Loads the shipped sample data and registers the reminder's receive target. */
  public static ReminderPlugin loadSample() throws IOException {
    InputStream in = SampleData.class.getClassLoader().getResourceAsStream(SAMPLE);
    try {
      return load(in);
    } finally {
      in.close();
    }
  }

  public static ReminderPlugin load(InputStream in) throws IOException {
    PluginManager manager = Plugin.getPluginManager();
    manager.clear();
    ReminderPlugin reminder = new ReminderPlugin();
    manager.addReceiveTarget(reminder.getTarget());
    Date today = new Date();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    java.util.Map<String, Channel> channels = new java.util.HashMap<String, Channel>();
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (line.trim().isEmpty() || line.startsWith("#")) {
        continue;
      }
      String[] f = line.split("\\|", -1);
      if (f[0].equals("channel")) {
        Channel channel = new Channel(f[1], f[2]);
        channels.put(f[1], channel);
        manager.addChannel(channel);
      } else {
        String[] hhmm = f[3].split(":");
        SampleProgram p = new SampleProgram(channels.get(f[1]), today.addDays(Integer.parseInt(f[2])),
            Integer.parseInt(hhmm[0]) * 60 + Integer.parseInt(hhmm[1]), Integer.parseInt(f[4]), f[5]);
        ProgramFieldType[] types = {ProgramFieldType.DESCRIPTION_TYPE, ProgramFieldType.GENRE_TYPE,
            ProgramFieldType.EPISODE_TYPE, ProgramFieldType.ACTOR_LIST_TYPE};
        for (int i = 0; i < types.length && 6 + i < f.length; i++) {
          if (!f[6 + i].isEmpty()) {
            p.setTextField(types[i], f[6 + i]);
          }
        }
        manager.addProgram(p);
      }
    }
    return reminder;
  }
}
