/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.ui;

import java.text.MessageFormat;

/**
 * Gives the default text of a key; there are no resource bundles. {0}, {1}... are filled in
 * when arguments are given.
 */
public class Localizer {
  private Localizer() {
  }

  public static Localizer getLocalizerFor(Class<?> clazz) {
    return new Localizer();
  }

  public String msg(String key, String defaultMsg) {
    return defaultMsg;
  }

  public String msg(String key, String defaultMsg, Object... args) {
    return MessageFormat.format(defaultMsg, args);
  }

  /** The host's common texts, such as "i18n_ok". */
  public static String getLocalization(String key) {
    if ("i18n_ok".equals(key)) {
      return "OK";
    }
    if ("i18n_error".equals(key)) {
      return "Error";
    }
    if ("i18n_cancel".equals(key)) {
      return "Cancel";
    }
    return key;
  }
}
