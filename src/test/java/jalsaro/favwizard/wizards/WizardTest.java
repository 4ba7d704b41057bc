package jalsaro.favwizard.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import hostexample.SampleData;

import jalsaro.favwizard.core.ActorsFavorite;
import jalsaro.favwizard.core.AdvancedFavorite;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.core.TitleFavorite;

/** Drives the wizard's steps through the handler, without showing the dialog. */
public class WizardTest {
  @BeforeClass
  public static void loadSample() throws IOException {
    SampleData.loadSample();
  }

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

  static JCheckBox box(Container c, String text) {
    for (JCheckBox b : find(c, JCheckBox.class))
      if (b.getText().equals(text))
        return b;
    throw new AssertionError(text);
  }

  /** Chooses the kind on the first step and goes to the search step. */
  static WizardHandler start(int kind) {
    WizardHandler h = new WizardHandler(null, new TypeWizardStep(null));
    find(h.getStep().getContent(h), JRadioButton.class).get(kind).doClick();
    h.next();
    return h;
  }

  @Test
  public void actorsRuleThroughAllSteps() {
    WizardHandler h = start(2);
    WizardStep step = h.getStep();
    Container search = step.getContent(h);
    assertFalse(step.isValid());
    h.next();
    assertSame(step, h.getStep());
    find(search, JTextField.class).get(0).setText("Humphrey Bogart; Ingrid Bergman");
    assertTrue(h.getStep().isValid());
    h.next();
    Container limits = h.getStep().getContent(h);
    box(limits, "arte").setSelected(true);
    List<JTextField> fields = find(limits, JTextField.class);
    fields.get(0).setText("20:00");
    fields.get(1).setText("2x:00");
    assertFalse(h.getStep().isValid());
    fields.get(1).setText("23:00");
    h.done();
    Favorite f = (Favorite) h.getResult();
    assertTrue(f instanceof ActorsFavorite);
    assertEquals("Humphrey Bogart, Ingrid Bergman", f.getName());
    assertEquals("actors contains \"Humphrey Bogart\"|\"Ingrid Bergman\" && channel == \"arte\" && start >= 20:00 && end <= 23:00",
        f.getCondition());
  }

  @Test
  public void advancedRuleWithChosenFields() {
    WizardHandler h = start(3);
    Container search = h.getStep().getContent(h);
    box(search, "title").setSelected(false);
    find(search, JTextField.class).get(0).setText("Krimi");
    assertFalse(h.getStep().isValid());
    box(search, "genre").setSelected(true);
    find(search, JComboBox.class).get(0).setSelectedIndex(1);
    h.next();
    h.getStep().getContent(h);
    h.done();
    Favorite f = (Favorite) h.getResult();
    assertTrue(f instanceof AdvancedFavorite);
    assertEquals("genre == \"Krimi\"", f.getCondition());
  }

  @Test
  public void backKeepsInputAndCancelReturnsNull() {
    WizardHandler h = start(0);
    WizardStep search = h.getStep();
    find(search.getContent(h), JTextField.class).get(0).setText("Tatort");
    h.next();
    h.back();
    assertSame(search, h.getStep());
    h.back();
    assertTrue(h.getStep() instanceof TypeWizardStep);
    h.next();
    assertSame(search, h.getStep());
    h.next();
    h.getStep().getContent(h);
    h.done();
    assertTrue(h.getResult() instanceof TitleFavorite);
    assertEquals("title contains \"Tatort\"", ((Favorite) h.getResult()).getCondition());
    h.cancel();
    assertNull(h.getResult());
  }
}
