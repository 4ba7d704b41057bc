/*
 * Edits a decoded favourite through the dialog's fields and checks what apply writes into that
 * same favourite. Valid input replaces its condition, while rejected input leaves it unchanged.
 */
package jalsaro.favwizard.dlgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.IOException;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import hostexample.SampleData;

import jalsaro.data.SearchRule;
import jalsaro.favwizard.core.Favorite;

public class EditFavoriteDialogTest {
  /**
   * The start exclusion here is the one okEditsInPlace clears.
   */
  static final String CMD = "title contains \"Tatort\" && channel == \"ARD\" && !(start >= 21:00)";

  @BeforeClass
  public static void loadSample() throws IOException {
    // Assume skips these tests, rather than failing them, on a JVM without a display, where the
    // dialog cannot be built.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    SampleData.loadSample();
  }

  @Test
  public void okEditsInPlace() {
    Favorite fav = new SearchRule("t", CMD).getFavorite();
    EditFavoriteDialog dlg = new EditFavoriteDialog(null, fav);
    dlg.search.rows.get(0).valueField.setText("Tagesschau");
    dlg.limits.channelBoxes.get(0).setSelected(false);
    // Going by the expected condition, box 0 is ARD and box 1 is ZDF in the sample channels.
    dlg.limits.channelBoxes.get(1).setSelected(true);
    dlg.limits.endField.setText("25:00");
    // Clearing the list drops the old start exclusion; the title field then supplies the only one
    // left.
    dlg.limits.exclusionModel.clear();
    dlg.limits.excludeTitleField.setText("heute");
    assertTrue(dlg.apply());
    dlg.dispose();
    assertEquals("title contains \"Tagesschau\" && channel == \"ZDF\" && end <= 25:00 && !(title contains \"heute\")",
        fav.getCondition());
  }

  @Test
  public void invalidInputOrCancelLeavesTheFavourite() {
    Favorite fav = new SearchRule("t", CMD).getFavorite();
    EditFavoriteDialog dlg = new EditFavoriteDialog(null, fav);
    dlg.search.rows.get(0).valueField.setText("Tagesschau");
    // A bare 9 is not accepted as a time, so apply refuses the edit.
    dlg.limits.startField.setText("9");
    assertFalse(dlg.apply());
    // A blank search value is refused too, even with the bad start time gone.
    dlg.search.rows.get(0).valueField.setText(" ");
    dlg.limits.startField.setText("");
    assertFalse(dlg.apply());
    dlg.dispose();
    // Neither refused apply touched the favourite.
    assertEquals(CMD, fav.getCondition());
  }
}
