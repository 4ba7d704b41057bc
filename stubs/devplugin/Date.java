/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import java.util.Calendar;

/**
 * A day. Immutable: addDays returns a new Date.
 */
public class Date implements Comparable<Date> {
  private final int year;
  private final int month;
  private final int day;

  /** Today. */
  public Date() {
    this(Calendar.getInstance());
  }

  /** month counts from 1. */
  public Date(int year, int month, int day) {
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(year, month - 1, day);
    this.year = cal.get(Calendar.YEAR);
    this.month = cal.get(Calendar.MONTH) + 1;
    this.day = cal.get(Calendar.DAY_OF_MONTH);
  }

  private Date(Calendar cal) {
    this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
  }

  public static Date getCurrentDate() {
    return new Date();
  }

  public Date addDays(int days) {
    return new Date(year, month, day + days);
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDayOfMonth() {
    return day;
  }

  public String getDateString() {
    return String.format("%04d%02d%02d", year, month, day);
  }

  public int compareTo(Date other) {
    return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
  }

  public boolean equals(Object o) {
    return o instanceof Date && compareTo((Date) o) == 0;
  }

  public int hashCode() {
    return year * 10000 + month * 100 + day;
  }

  /** dd.MM.yyyy */
  public String toString() {
    return String.format("%02d.%02d.%04d", day, month, year);
  }
}
