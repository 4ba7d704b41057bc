package jalsaro.gui.tvbmod;

import devplugin.ProgramFieldType;
import devplugin.ProgramFilter;

import java.awt.Color;
import java.awt.Font;

import jalsaro.properties.HBooleanProperty;
import jalsaro.properties.HColorProperty;
import jalsaro.properties.HFontProperty;
import jalsaro.properties.HProgramFieldTypeArrayProperty;
import jalsaro.properties.HStringArrayProperty;

/**
 * Enthält Konfigurationsvariablen zur Darstellung von ProgramPanels
 * Contains configuration for ProgramPanelMod
 * 
 */
public class ProgramPanelConfig
{
  /**
   * Liest per Reflektion ein statisches Feld einer Klasse aus und gibt das Feld als String zurück
   * @param clazz 
   * @param field Name des Felds
   * @param def Default Wert, wenn Reflektion fehlschlägt
   * 
   * @return inhalt des Feldes als String
   */
  private static String getString(Class<?> clazz, String field, String def) {
    try {
      if (clazz==null)
        return def;
      // getField only finds public fields, and get(null) only works for a static one. A missing,
      // non-static or non-String field ends in the catch block.
      return (String) clazz.getField(field).get(null);
    }catch (Exception e) {
      // Any exception is printed and swallowed, so a failed lookup yields def, never an exception.
      e.printStackTrace();
      return def;
    }  
  }
  /**
   * Versucht eine Klasse für einen Namen zu ermitteln 
   * @param classname 
   * @return Klasse bzw. <code>null</code>
   */
  private static Class<?> getClass(String classname) {
    try {
      // Only Exceptions are caught. A ClassNotFoundException gives null, and every property then
      // uses its own default.
      return Class.forName(classname);
    }catch (Exception e) {
      e.printStackTrace();
      return null;
    }  
  }
  
  // Klassen des TV-Browsers, per Reflektion geladen; null wenn nicht vorhanden
  private static Class<?> settingsclazz = getClass("tvbrowser.core.Settings");
  /**
   * Static initializers run top to bottom. Both class lookups must stay above every property that
   * receives settingsclazz.
   */
  private static Class<?> showallfiltersclazz = getClass("tvbrowser.core.filters.ShowAllFilter");
  /**
   * The default fonts must stay above the font properties that use them.
   */
  private static final Font PROGRAMTITLEFONT = new Font("Dialog", Font.BOLD, 12);
  private static final Font PROGRAMINFOFONT = new Font("Dialog", Font.PLAIN, 10);
  private static final Font PROGRAMTIMEFONT = new Font("Dialog", Font.BOLD, 12);
  

  /**
   * INFO_ID and PICTURE_ID must stay above propProgramTableIconPlugins, whose default array holds
   * them. Each falls back to its literal when Settings is absent or lacks the field.
   */
  public static final String INFO_ID = getString(settingsclazz, "INFO_ID", "info.id");
  public static final String PICTURE_ID = getString(settingsclazz, "PICTURE_ID", "picture.id");

  // Foreground Color property
  public static final HColorProperty propProgramPanelForegroundColor =
    new HColorProperty("programpanel.ColorForeground", settingsclazz, "propProgramPanelForegroundColor", Color.black);

  // Use default fonts property
  public static final  HBooleanProperty propUseDefaultFonts = new HBooleanProperty("usedefaultfonts",settingsclazz, "propUseDefaultFonts", true);

  // Fonts properties
  public static final  HFontProperty propProgramTitleFont =
    new HFontProperty("font.programtitle",settingsclazz, "propProgramTitleFont", PROGRAMTITLEFONT);

  public static final  HFontProperty propProgramTimeFont =
    new HFontProperty("font.programtime",settingsclazz, "propProgramTimeFont", PROGRAMTIMEFONT);
  
  public static final HFontProperty propProgramInfoFont =
    new HFontProperty("font.programinfo",settingsclazz, "propProgramInfoFont", PROGRAMINFOFONT);
  
  // ExtraSpaceForMarkIcons property
  public static final HBooleanProperty propProgramPanelUsesExtraSpaceForMarkIcons =
    new HBooleanProperty("programpanel.usesExtraSpaceForMarkIcons", settingsclazz, "propProgramPanelUsesExtraSpaceForMarkIcons",
        true);

  // ShowingAdditionalFieldValues properties
  public static final  HProgramFieldTypeArrayProperty propProgramInfoFields = new HProgramFieldTypeArrayProperty(
    "programpanel.infoFields", settingsclazz, "propProgramInfoFields", new ProgramFieldType[] { ProgramFieldType.GENRE_TYPE,
        ProgramFieldType.EPISODE_TYPE, ProgramFieldType.ORIGIN_TYPE, ProgramFieldType.PRODUCTION_YEAR_TYPE,
        ProgramFieldType.SHORT_DESCRIPTION_TYPE });

  // Property for the plugin-ids, whose program-icons should displayed at
  // program-tables
  public static final  HStringArrayProperty propProgramTableIconPlugins = new HStringArrayProperty("programpanel.iconPlugins",
      settingsclazz,"propProgramTableIconPlugins", new String[] { PICTURE_ID, INFO_ID, "tvraterplugin.TVRaterPlugin" });

  /**
   * Off by default.
   */
  public static final HBooleanProperty propEnableAntialiasing = new HBooleanProperty("enableantialiasing",settingsclazz,"propEnableAntialiasing",false);
  
  public static final HBooleanProperty propProgramTableOnAirProgramsShowingBorder = new HBooleanProperty("programpanel.onAirProgramsShowingBorder",settingsclazz,"propProgramTableOnAirProgramsShowingBorder",false);
  public static final HBooleanProperty propProgramPanelWithMarkingsShowingBoder = new HBooleanProperty("programpanel.markingsShowingBorder",settingsclazz,"propProgramPanelWithMarkingsShowingBoder",true);

  /**
   * Selection color
   */
  public static final HColorProperty propKeyboardSelectedColor = new HColorProperty("programpanel.KeyboardSelectedColor",settingsclazz,"propKeyboardSelectedColor",new Color(130,255,0,120));

  /**
   * alpha on air dark
   */
  public static final HColorProperty propProgramTableColorOnAirDark = new HColorProperty("programpanel.ColorOnAirDark",settingsclazz,"propProgramTableColorOnAirDark",new Color(0,0,255,60));

  /**
   * alpha on air light
   */  
  public static final HColorProperty propProgramTableColorOnAirLight = new HColorProperty("programpanel.ColorOnAirLight",settingsclazz,"propProgramTableColorOnAirLight",new Color(0,0,255,30));
  
  /**
   * marked priority color
   */
  public static final HColorProperty propProgramPanelMarkedMinPriorityColor =
    new HColorProperty("programpanel.ColorMarked", settingsclazz, "propProgramPanelMarkedMinPriorityColor", new Color(140,255,0,60));
  
  /**
   * Mouse over color
   */
  public static final HColorProperty propMouseOverColor = new HColorProperty("programpanel.MouseOverColor",settingsclazz,
      new String[]{"propMouseOverColor","propProgramTableMouseOverColor"},new Color(200,200,0,60));
  
  /**
   * Use 12-hour Format (AM,PM)
   */
  public static final HBooleanProperty propTwelveHourFormat = new HBooleanProperty("useTwelveHourFormat",settingsclazz,"propTwelveHourFormat",false);
  
  /**
   * Check if the ProgramFilter is a ShowAllFilter
   * @param filter
   * @return True if it is a ShowAllFilter
   */
  public static boolean isShowAllFilter(ProgramFilter filter) {
    // Also false for a null filter, since isInstance(null) is false. It is always false when
    // ShowAllFilter could not be loaded.
    if (showallfiltersclazz != null && showallfiltersclazz.isInstance(filter)) { 
      return true;
    }
    return false;
  }

  /**
   * Returns the time pattern depending on the 12 hour format configuration
   * @return pattern
   */
  public static String getTimePattern() {
    // SimpleDateFormat patterns. At 14:05 "hh:mm a" gives "02:05 PM", with a locale-dependent
    // marker, and "HH:mm" gives "14:05".
    if (propTwelveHourFormat.get()) {
      return "hh:mm a";
    }else return "HH:mm"; 
  }
  
}
