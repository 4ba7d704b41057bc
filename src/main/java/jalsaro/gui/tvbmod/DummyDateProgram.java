/*
 * Stands in for a TV program that carries only a date, so a date can sit where Program objects are
 * expected. Title and date string both give the date's text. Most other getters return empty
 * strings, zero, null or an empty iterator, and the marking and listener methods do nothing. The
 * channel is taken from the plugin manager's first subscribed channel, and expiry is judged
 * against the current date.
 */
package jalsaro.gui.tvbmod;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.PluginAccess;
import devplugin.Program;
import devplugin.ProgramFieldType;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import jalsaro.JalsaRo;

/**
 * Placeholder Program that only carries a date.
 * Title and date string both show this date.
 */
public class DummyDateProgram implements Program
{
  
  /**
   * The only per-instance state; it is not checked for null, so a null date makes getDateString,
   * getTitle and isExpired throw.
   */
  Date date;
  
  public DummyDateProgram(Date date) {
    this.date = date;
  }
  
  
  public void addChangeListener(ChangeListener listener)
  {
  }
  public byte[] getBinaryField(ProgramFieldType type)
  {
    return null;
  }
  public Channel getChannel()
  {
    // Reads index 0 again on each call; if the subscribed channels array is empty, this index is
    // out of bounds.
    return JalsaRo.getPluginManager().getSubscribedChannels()[0];
  }
  public Date getDate()
  {
    return date;
  }
  public String getDateString()
  {
    return date.toString();
  }
  public String getDescription()
  {
    return "";
  }
  public String getEndTimeString()
  {
    return "";
  }
  public int getFieldCount()
  {
    return 0;
  }
  public Iterator<ProgramFieldType> getFieldIterator()
  {
    return new Vector<ProgramFieldType>().iterator();
  }
  public int getHours()
  {
   return 0;
  }
  public String getID()
  {
    return "";
  }
  public int getInfo()
  {
   return 0;
  }
  public int getIntField(ProgramFieldType type)
  {
   return 0;
  }
  public String getIntFieldAsString(ProgramFieldType type)
  {
   return "";
  }
  public int getLength()
  {
    return 0;
  }
  public int getMarkPriority()
  {
    return 0;
  }
  public PluginAccess[] getMarkedByPlugins()
  {
    return null;
  }
  /**
   * A static empty array shared by all instances, so no placeholder ever reports a marker.
   */
  static Marker []marker = new Marker[0];
  
  public Marker[] getMarkerArr() {
    return marker;
  }
  public int getMinutes() {
    return 0;
  }
  public int getProgramState() {
    return 0;
  }
  public String getShortInfo() {
    return "";
  }
  public int getStartTime() {
    return 0;
  }
  public String getTextField(ProgramFieldType type) {
    return "";
  }
  public int getTimeField(ProgramFieldType type) {
    return 0;
  }
  public String getTimeFieldAsString(ProgramFieldType type) {
    return "";
  }
  public String getTimeString() {
    return "";
  }
  public String getTitle() {
    return date.toString();
  }
  public boolean isExpired()
  {
    // A date equal to today counts as expired, because compareTo returns 0 and passes the <= test;
    // e.g. today gives true, tomorrow gives false.
    if (date.compareTo(Date.getCurrentDate()) <=0)
      return true;
    else 
      return false;
  }
  public boolean isOnAir() {
    return false;
  }

  public void mark(Plugin javaPlugin) {}
  public void mark(Marker plugin) {}
  public void removeChangeListener(ChangeListener listener) {}
  public void unmark(Plugin javaPlugin) {}
  public void unmark(Marker plugin) {}
  public void validateMarking() {}


  public String getUniqueID() {
    // This class does not override toString, so this is Object's class name plus hash code. Two
    // placeholders for the same date therefore normally get different IDs.
    return this.toString();
  }


  public boolean hasFieldValue(ProgramFieldType type) {
    return false;
  }

}
