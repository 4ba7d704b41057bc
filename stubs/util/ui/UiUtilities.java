/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

public class UiUtilities {
  private UiUtilities() {
  }

  /** A read-only HTML text; activated links go to the listener. */
  public static JEditorPane createHtmlHelpTextArea(String html, HyperlinkListener listener) {
    JEditorPane pane = createHtmlHelpTextArea(html);
    pane.addHyperlinkListener(listener);
    return pane;
  }

  public static JEditorPane createHtmlHelpTextArea(String html) {
    JEditorPane pane = new JEditorPane("text/html", "<html><body>" + html + "</body></html>");
    pane.setEditable(false);
    pane.setOpaque(false);
    return pane;
  }
}
