/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import javax.swing.Icon;
import javax.swing.JPanel;

/** A plug-in's page in the host's settings dialog. */
public interface SettingsTab {
  JPanel createSettingsPanel();

  void saveSettings();

  Icon getIcon();

  String getTitle();
}
