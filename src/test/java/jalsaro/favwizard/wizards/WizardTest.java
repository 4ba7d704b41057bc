/*
 * Drives the rule wizard by clicking through its dialog, both from the new-rule action and from
 * the form tab's wizard button, and checks the command that ends up in the rule. startWizard shows
 * the main window, queues the trigger with invokeLater so the test thread stays free, and polls
 * the open windows until a showing wizard appears. inWizard then performs every click on the event
 * thread. The plugin is built fresh for each test and its main window is disposed afterwards on
 * the event thread.
 */
package jalsaro.favwizard.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import hostexample.SampleData;

import jalsaro.JalsaRo;
import jalsaro.actions.NewRuleWizardAction;
import jalsaro.data.Rule;
import jalsaro.data.SearchRule;

/** Drives the wizard's dialog from its callers: the new rule wizard action and the form tab's button. */
public class WizardTest {
  /**
   * Set anew in setUp for each test; root and mainframe are read from it.
   */
  JalsaRo plugin;

  @Before
  public void setUp() throws Exception {
    SampleData.loadSample();
    plugin = new JalsaRo();
  }

  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (plugin.mainframe != null) plugin.mainframe.dispose();
    });
  }

  /**
   * Depth-first in component order, including nested children. The get(0), get(2) and get(3)
   * indices in the tests depend on this order.
   */
  static <T extends Component> List<T> find(Container c, Class<T> type) {
    List<T> result = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        result.add(type.cast(child));
      if (child instanceof Container)
        result.addAll(find((Container) child, type));
    }
    return result;
  }

  /**
   * Returns the first match with exactly this text, and fails with the text as its message when
   * there is none.
   */
  static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
    for (T b : find(c, type))
      if (b.getText().equals(text))
        return b;
    throw new AssertionError(text);
  }

  static void click(Container c, String text) {
    button(c, JButton.class, text).doClick();
  }

  /** Opens the window on select, runs start on the event thread and waits for the wizard. */
  WizardDlg startWizard(Rule select, Runnable start) throws Exception {
    SwingUtilities.invokeAndWait(() -> JalsaRo.showMainframe(select));
    SwingUtilities.invokeLater(start);
    // 300 tries of 50 ms give the wizard about 15 seconds to appear.
    for (int i = 0; i < 300; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof WizardDlg && w.isShowing())
          return (WizardDlg) w;
      Thread.sleep(50);
    }
    throw new AssertionError("no wizard");
  }

  /** Runs steps in the wizard, then waits until its caller is done. */
  static void inWizard(Runnable steps) throws Exception {
    SwingUtilities.invokeAndWait(steps);
    // This empty task runs only after events queued by the steps, such as the caller's work once
    // Done is clicked, have been handled.
    SwingUtilities.invokeAndWait(() -> {});
  }

  @Test
  public void actionAddsTheRuleOfAllSteps() throws Exception {
    WizardDlg dlg = startWizard(null, () -> new NewRuleWizardAction(null).actionPerformed(null));
    inWizard(() -> {
      // Going by the expected actors command, the third radio button picks the actors kind.
      find(dlg, JRadioButton.class).get(2).doClick();
      click(dlg, "Next >");
      // Next stays disabled until names have been entered.
      assertFalse(button(dlg, JButton.class, "Next >").isEnabled());
      // The semicolon-separated names become an | list in the command and a comma-joined rule
      // title.
      find(dlg, JTextField.class).get(0).setText("Humphrey Bogart; Ingrid Bergman");
      click(dlg, "Next >");
      button(dlg, JCheckBox.class, "arte").setSelected(true);
      List<JTextField> fields = find(dlg, JTextField.class);
      fields.get(0).setText("20:00");
      // An unparsable end time disables Done until it is corrected.
      fields.get(1).setText("2x:00");
      assertFalse(button(dlg, JButton.class, "Done").isEnabled());
      fields.get(1).setText("23:00");
      click(dlg, "Done");
    });
    assertEquals("actors contains \"Humphrey Bogart\"|\"Ingrid Bergman\" && channel == \"arte\" && start >= 20:00 && end <= 23:00",
        plugin.root.getRule("Humphrey Bogart, Ingrid Bergman").getCommand());
  }

  @Test
  public void formTabButtonFillsAnEmptyRule() throws Exception {
    // A rule with an empty command, which the form tab's wizard button fills in.
    SearchRule rule = new SearchRule("Krimi", "");
    plugin.root.add(rule);
    WizardDlg dlg = startWizard(rule, () -> click(plugin.mainframe, "wizard"));
    inWizard(() -> {
      find(dlg, JRadioButton.class).get(3).doClick();
      click(dlg, "Next >");
      button(dlg, JCheckBox.class, "title").setSelected(false);
      find(dlg, JTextField.class).get(0).setText("Krimi");
      // With the title box cleared and no other field chosen, Next cannot be clicked.
      assertFalse(button(dlg, JButton.class, "Next >").isEnabled());
      button(dlg, JCheckBox.class, "genre").doClick();
      // According to the expected result, index 1 switches the operator from contains to ==.
      find(dlg, JComboBox.class).get(0).setSelectedIndex(1);
      click(dlg, "Next >");
      click(dlg, "Done");
    });
    assertEquals("genre == \"Krimi\"", rule.getCommand());
  }

  @Test
  public void backKeepsTheInputAndCancelAddsNoRule() throws Exception {
    WizardDlg dlg = startWizard(null, () -> new NewRuleWizardAction(null).actionPerformed(null));
    inWizard(() -> {
      click(dlg, "Next >");
      find(dlg, JTextField.class).get(0).setText("Tatort");
      click(dlg, "Next >");
      click(dlg, "< Back");
      click(dlg, "< Back");
      click(dlg, "Next >");
      // The text typed earlier survives two steps back and one forward.
      assertEquals("Tatort", find(dlg, JTextField.class).get(0).getText());
      click(dlg, "Cancel");
    });
    // Cancel must not add a rule.
    assertNull(plugin.root.getRule("Tatort"));
  }
}
