/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** How a programme panel shows a programme. */
public class ProgramPanelSettings {
  public static final int SHOW_PICTURES_NEVER = 0;
  public static final int X_AXIS = 0;

  private final boolean showOnlyDateAndTitle;

  public ProgramPanelSettings(int type, int timeRangeStart, int timeRangeEnd, boolean showOnlyDateAndTitle,
      boolean showDescription, int duration, int axis) {
    this(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription, duration, new String[0], axis);
  }

  public ProgramPanelSettings(int type, int timeRangeStart, int timeRangeEnd, boolean showOnlyDateAndTitle,
      boolean showDescription, int duration, String[] pluginIds, int axis) {
    // This stub keeps only showOnlyDateAndTitle and drops every other argument, unlike the host's
    // class, which keeps them to lay out its programme panel.
    this.showOnlyDateAndTitle = showOnlyDateAndTitle;
  }

  public ProgramPanelSettings(int type, int timeRangeStart, int timeRangeEnd, boolean showOnlyDateAndTitle,
      boolean showDescription, int duration, String[] pluginIds) {
    this(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription, duration, pluginIds, X_AXIS);
  }

  public ProgramPanelSettings(int type, int timeRangeStart, int timeRangeEnd, boolean showOnlyDateAndTitle,
      boolean showDescription, int duration) {
    this(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription, duration, X_AXIS);
  }

  public ProgramPanelSettings(PluginPictureSettings settings, boolean showOnlyDateAndTitle, int axis) {
    this(SHOW_PICTURES_NEVER, 0, 0, showOnlyDateAndTitle, true, 0, axis);
  }

  public ProgramPanelSettings(PluginPictureSettings settings, boolean showOnlyDateAndTitle) {
    this(settings, showOnlyDateAndTitle, X_AXIS);
  }

  public boolean isShowingOnlyDateAndTitle() {
    return showOnlyDateAndTitle;
  }
}
