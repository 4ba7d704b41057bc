/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import java.util.ArrayList;
import java.util.List;

/** The kinds of text fields a programme may carry. */
public class ProgramFieldType {
  private static final List<ProgramFieldType> TYPES = new ArrayList<ProgramFieldType>();

  public static final ProgramFieldType DESCRIPTION_TYPE = new ProgramFieldType(1, "Description");
  public static final ProgramFieldType SHORT_DESCRIPTION_TYPE = new ProgramFieldType(2, "Short description");
  public static final ProgramFieldType GENRE_TYPE = new ProgramFieldType(3, "Genre");
  public static final ProgramFieldType EPISODE_TYPE = new ProgramFieldType(4, "Episode");
  public static final ProgramFieldType ORIGINAL_EPISODE_TYPE = new ProgramFieldType(5, "Original episode");
  public static final ProgramFieldType ORIGIN_TYPE = new ProgramFieldType(6, "Origin");
  public static final ProgramFieldType PRODUCTION_YEAR_TYPE = new ProgramFieldType(7, "Production year");
  public static final ProgramFieldType ACTOR_LIST_TYPE = new ProgramFieldType(8, "Actors");

  private final int typeId;
  private final String localizedName;

  private ProgramFieldType(int typeId, String localizedName) {
    this.typeId = typeId;
    this.localizedName = localizedName;
    TYPES.add(this);
  }

  public int getTypeId() {
    return typeId;
  }

  public String getLocalizedName() {
    return localizedName;
  }

  public static ProgramFieldType getTypeForId(int typeId) {
    for (ProgramFieldType t : TYPES) {
      if (t.typeId == typeId) {
        return t;
      }
    }
    return null;
  }

  public static ProgramFieldType[] getTypes() {
    return TYPES.toArray(new ProgramFieldType[TYPES.size()]);
  }

  public String toString() {
    return localizedName;
  }
}
