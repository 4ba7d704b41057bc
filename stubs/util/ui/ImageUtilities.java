/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.ui;

import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtilities {
  private ImageUtilities() {
  }

  /** The image at path in the class path of clazz, or null when there is none. */
  public static ImageIcon createImageIconFromJar(String path, Class<?> clazz) {
    URL url = clazz.getClassLoader().getResource(path);
    return url == null ? null : new ImageIcon(url);
  }
}
