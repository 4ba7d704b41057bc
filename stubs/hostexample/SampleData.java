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
import tvbrowser.extras.favoritesplugin.core.ActorsFavorite;
import tvbrowser.extras.favoritesplugin.core.AdvancedFavorite;
import tvbrowser.extras.favoritesplugin.core.Favorite;
import tvbrowser.extras.favoritesplugin.core.TitleFavorite;
import tvbrowser.extras.favoritesplugin.core.TopicFavorite;
import tvbrowser.extras.favoritesplugin.dlgs.FavoriteTreeModel;

/**
 * Reads the host example's programme data into the plug-in manager and the host's favourites.
 * A line is <code>channel|id|name</code>,
 * <code>program|channel id|day offset from today|HH:MM|length|title|description|genre|episode|actors</code> or
 * <code>favorite|kind|name|search text|mode|fields|channel ids|from|to|exclusion|...</code>
 * (kind title, topic, actors or advanced; mode contains or exact; fields, only for advanced, and
 * channel ids separated by commas; from and to HH:MM or empty; each exclusion
 * <code>title;topic;channel id;from;to</code> with empty parts for none);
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
      } else if (f[0].equals("favorite")) {
        FavoriteTreeModel.getInstance().add(favorite(f));
      } else {
        SampleProgram p = new SampleProgram(channels.get(f[1]), today.addDays(Integer.parseInt(f[2])),
            minutes(f[3]), Integer.parseInt(f[4]), f[5]);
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

  private static Favorite favorite(String[] f) {
    int mode = f[4].equals("exact") ? Favorite.MODE_EXACT : Favorite.MODE_CONTAINS;
    Favorite fav;
    if (f[1].equals("title")) {
      fav = new TitleFavorite(f[2], f[3], mode);
    } else if (f[1].equals("topic")) {
      fav = new TopicFavorite(f[2], f[3], mode);
    } else if (f[1].equals("actors")) {
      fav = new ActorsFavorite(f[2], f[3], mode);
    } else {
      fav = new AdvancedFavorite(f[2], f[3], mode, list(f[5]));
    }
    fav.setChannels(list(f[6])).setTime(minutes(f[7]), minutes(f[8]));
    for (int i = 9; i < f.length; i++) {
      String[] e = f[i].split(";", -1);
      fav.addExclusion(new Favorite.Exclusion(text(e[0]), text(e[1]), text(e[2]), minutes(e[3]), minutes(e[4])));
    }
    return fav;
  }

  /** Minutes after midnight of HH:MM, -1 when empty. */
  private static int minutes(String hhmm) {
    if (hhmm.isEmpty()) {
      return -1;
    }
    String[] t = hhmm.split(":");
    return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
  }

  private static String[] list(String s) {
    return s.isEmpty() ? new String[0] : s.split(",");
  }

  private static String text(String s) {
    return s.isEmpty() ? null : s;
  }
}
