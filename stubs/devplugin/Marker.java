/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import javax.swing.Icon;

/**
 * Something that marks programmes: a plug-in or one of its parts.
 */
public interface Marker {
  String getId();

  Icon getMarkIcon();

  /** -1 for no marking colour, else 0 (lowest) to 4. */
  int getMarkPriority();
}
