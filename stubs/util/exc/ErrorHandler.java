/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.exc;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Reports errors to the log. */
public class ErrorHandler {
  private static final Logger LOG = Logger.getLogger(ErrorHandler.class.getName());

  private ErrorHandler() {
  }

  public static void handle(String message, Throwable t) {
    LOG.log(Level.SEVERE, message, t);
  }
}
