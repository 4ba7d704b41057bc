/*
 * Sorts the programs a rule matched into episode entries by reading each program's episode text
 * with regular expressions. The expressions are built once, lazily, and shared by all instances:
 * each template line holding (ID) and/or (TITLE) placeholders becomes one compiled pattern per
 * combination of the id and title alternatives. updateSeriesList clears every entry's programs and
 * then passes each rule match to updateSeriesListEntry, which finds or creates an entry and adds
 * any new entry to the rule's XML. getSeries and mergeEpisodesDescriptons rebuild the list first
 * while the update flag is unset, and merging drops later entries that fully match an earlier one.
 */
package jalsaro.tmark1importer;

import devplugin.Program;
import devplugin.ProgramFieldType;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import jalsaro.JalsaRo;

import util.ui.Localizer;

public class SeriesDescription
{
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(JalsaRo.class);
  
  /**
   * Entries in insertion order; new ones are appended by updateSeriesListEntry and replaced
   * wholesale by setSeries.
   */
  Vector<EpisodeDescription> series = new Vector<EpisodeDescription>();
  /**
   * Set by updateSeriesList; while false, getSeries and mergeEpisodesDescriptons rebuild the list
   * first.
   */
  boolean seriesupdated = false;
  
  final Mark1Rule rule;
  
  /**
   * Templates loaded by initPropertys, with null meaning not yet loaded; id and title hold
   * newline-separated alternatives, and the episode template holds one line per pattern.
   */
  private static String idPatternProp = null;
  private static String titlePatternProp = null;
  private static String episodePatternProp = null;
  
  /**
   * Only idPatternProp is tested, so all three fields are always assigned together in this block.
   */
  private static void initPropertys()
  {
    if (idPatternProp == null)
    {
      idPatternProp = mLocalizer.msg("seriesIdPattern", "([\\d[\\\\/]]*)");
      titlePatternProp = mLocalizer.msg("seriesTitlePattern", "'(.*)'\n(.+)");
      episodePatternProp = mLocalizer.msg("seriesPattern", "Folge *(ID) *: *(TITLE)\n" +
                                                           "(ID) *- *(TITLE)\n" +
                                                           "(ID)\n" +
                                                           "(TITLE)");
    }
  }
  
  SeriesDescription(Mark1Rule rule)
  {
    this.rule = rule;
  }
  /**
   * The rebuild runs first, and a copy is returned, so callers can't change the internal list.
   */
  public Vector<EpisodeDescription> getSeries()
  {
    if (!seriesupdated)
      updateSeriesList();
    return new Vector<EpisodeDescription>(series);
  }
  /**
   * Old XML children are removed before the list is cleared, because the removal enumerates the
   * old entries.
   */
  public void setSeries(Vector<EpisodeDescription> series)
  {
    rule.xmlRemoveChildren(this.series.elements());
    this.series.clear();
    this.series.addAll(series);
    rule.xmlAddAllChildren(this.series);
  }
  
  /**
   * A compiled pattern with the capture group numbers of id and title, or -1 where that
   * placeholder is absent.
   */
  static class EpisodePattern
  {
    Pattern p;
    /**first=1*/int idpos;
    /**first=1*/int titlepos;
    EpisodePattern(String pattern, int idpos, int titlepos)
    {
      p = Pattern.compile(pattern);
      this.idpos = idpos;
      this.titlepos = titlepos;
    }
  }
  
  /**
   * Null until the first updateSeriesListEntry calls loadPattern; becomes an empty array if no
   * template line has a placeholder.
   */
  private static EpisodePattern[] pattern = null;
  
  public static String getIdPattern()
  {
    initPropertys();
    return idPatternProp;
  }
  public static String getTitlePattern()
  {
    initPropertys();
    return titlePatternProp;
  }
  public static String getEpisodePattern()
  {
    initPropertys();
    return episodePatternProp;
  }
  
  private static void loadPattern()
  {
    initPropertys();
    
    String[] idPattern = idPatternProp.split("\n");
    String[] titlePattern = titlePatternProp.split("\n");
    String[] lines = episodePatternProp.split("\n");
    
    Vector<EpisodePattern> tmp = new Vector<EpisodePattern>();
    
    // Finds parenthesized groups with no nested parentheses; their count in order gives the group
    // numbers, which holds only while each substituted alternative is itself a single group.
    // Example: "(ID) *- *(TITLE)" gives id 1 and title 2, and with one id and two title
    // alternatives it yields two patterns.
    Pattern groupfinder = Pattern.compile("(\\([^()]*\\))");
    
    for (int i=0;i<lines.length;i++)
    {
      String line = lines[i].trim();
      int idgroup = -1;
      int titlegroup = -1;
      java.util.regex.Matcher m = groupfinder.matcher(line);
      int gnr = 0;
      
      // Only the first occurrence of each placeholder counts, and the scan stops once both are
      // found.
      while (m.find() && (idgroup < 0 || titlegroup < 0))
      {
        gnr++;
        String g = m.group(0);
        if (idgroup < 0 && g.equals("(ID)"))
        {
          idgroup = gnr;
        }
        else
        {
          if (titlegroup < 0 && g.equals("(TITLE)"))
          {
            titlegroup = gnr;
          }
        }
      }
      
      // Lines with neither placeholder add no pattern.
      if (idgroup >= 0)
      {
        if (titlegroup >= 0)
        {
          for (int idnr=0;idnr<idPattern.length;idnr++)
          {
            for (int titlenr=0;titlenr<titlePattern.length;titlenr++)
            {
              String patter = line.replace("(ID)",idPattern[idnr]).replace("(TITLE)",titlePattern[titlenr]);
              
              tmp.add(new EpisodePattern(patter,idgroup,titlegroup));
            }
          }
        }
        else
        {
          for (int idnr=0;idnr<idPattern.length;idnr++)
          {
            String patter = line.replace("(ID)",idPattern[idnr]);
            
            tmp.add(new EpisodePattern(patter,idgroup,titlegroup));
          }
        }
      }
      else
      {
        if (titlegroup >= 0)
        {
          for (int titlenr=0;titlenr<titlePattern.length;titlenr++)
          {
            String patter = line.replace("(TITLE)",titlePattern[titlenr]);
            
            tmp.add(new EpisodePattern(patter,idgroup,titlegroup));
          }
        }
      }
    }
    
    
    if (tmp.size() > 0)
      pattern = tmp.toArray(new EpisodePattern[tmp.size()]);
    else
      pattern = new EpisodePattern[0];
  }
  
  void updateSeriesListEntry(ProgramDesc pd)
  {
    // Programs that can't be resolved are skipped without being added to any entry.
    Program program = pd.getProgramSilent();
    if (program == null)
      return ;
    
    if (pattern == null)
      loadPattern();
    
    /*use the episode field, fall back to the original episode field if it is empty*/
    pd.getTextField(ProgramFieldType.EPISODE_TYPE);
    // The trimmed episode field is used; if it is null or empty, the trimmed original episode
    // field is used instead.
    String episode = pd.getTextField(ProgramFieldType.EPISODE_TYPE);
    if (episode != null)
      episode = episode.trim();
    if (episode == null || episode.length() == 0)
    {
      episode = pd.getTextField(ProgramFieldType.ORIGINAL_EPISODE_TYPE);
      if (episode != null)
        episode = episode.trim();
    }
    String episodeId = null;
    String episodeTitle = null;
    
    if (episode != null && episode.length() > 0)
    {
      // matches() needs the whole text to match, and the first matching pattern wins, so template
      // order sets priority.
      for (int i=0;i<pattern.length;i++)
      {
        java.util.regex.Matcher m = pattern[i].p.matcher(episode);
        if (m.matches())
        {
          if (pattern[i].idpos >= 0)
          {
            episodeId = m.group(pattern[i].idpos);
          }
          if (pattern[i].titlepos >= 0)
          {
            episodeTitle = m.group(pattern[i].titlepos);
          }
          break;
        }
      }
      // Text that no pattern matches leaves the program outside every entry.
      if (episodeTitle == null && episodeId == null)
        return ;
      Iterator<EpisodeDescription> seriesit = series.iterator();
      boolean found = false;
      EpisodeDescription sd = null;
      while (seriesit.hasNext())
      {
        sd = seriesit.next();
        // A part that wasn't extracted acts as a wildcard; the program joins the first entry that
        // agrees on the other part.
        if ((episodeTitle == null || sd.hasName(episodeTitle)) && (episodeId == null || sd.hasId(episodeId)))
        {
          sd.addProgram(pd);
          found = true;
          break;
        }
      }
      if (!found)
      {
        // New entries start with state -1 and are mirrored into the rule's XML before the program
        // is attached.
        sd = new EpisodeDescription(episodeId,episodeTitle,(byte)-1);
        series.add(sd);
        rule.xmlAddChild(sd);
        sd.addProgram(pd);
      }
      pd.setSupressMark(sd.isHideState());
    }
  }
  
  
  /**
   * Result of calcPartialMatch: null name and id lists mean a full match; otherwise they hold the
   * merged values.
   */
  class PartialMatch
  {
    EpisodeDescription ed;
    Vector<String> newnames;
    Vector<String> newids;
    
    PartialMatch(EpisodeDescription ed, Vector<String> newnames, Vector<String> newids)
    {
      this.ed = ed;
      this.newnames = newnames;
      this.newids = newids;
    }
  }
  
  /**
   * Each name of newed consumes one equal name of olded, so duplicates count separately, and
   * leftovers of olded count as unmatched; ids are handled the same way. Example: old names [A,B]
   * and new names [A] give 1 matched and 1 unmatched, so with empty ids the result is partial, not
   * full. The result is null when a category has unmatched values and no matches.
   */
  private PartialMatch calcPartialMatch(EpisodeDescription olded, EpisodeDescription newed)
  {
    Vector<String> oldnames = new Vector<String>(olded.names);
    Vector<String> newnames = new Vector<String>(olded.names);
    
    int matchedNames = 0;
    int unmatchedNames = 0;
  
    for (int i=0;i<newed.names.size();i++)
    {
      String name = newed.names.get(i);
      int index = oldnames.indexOf(name);
      if (index >= 0)
      {
        matchedNames++;
        oldnames.remove(index);
      }
      else
      {
        unmatchedNames++;
        newnames.add(name);
      }
    }
    unmatchedNames+=oldnames.size();
  
    Vector<String> oldids = new Vector<String>(olded.ids);
    Vector<String> newids = new Vector<String>(olded.ids);
    
    int matchedIds = 0;
    int unmatchedIds = 0;
  
    for (int i=0;i<newed.ids.size();i++)
    {
      String id = newed.ids.get(i);
      int index = oldids.indexOf(id);
      if (index >= 0)
      {
        matchedIds++;
        oldids.remove(index);
      }
      else
      {
        unmatchedIds++;
        newids.add(id);
      }
    }
    unmatchedIds+=oldids.size();
  
    if (unmatchedNames == 0 && unmatchedIds == 0) // full match
    { 
      return new PartialMatch(olded, null, null);
    }
    if ((matchedIds > 0 || unmatchedIds == 0) && (matchedNames > 0 || unmatchedNames == 0))
    {
      return new PartialMatch(olded, newnames, newids);
    }
    return null;
  }
  
  /**
   * Programs are cleared first so that a rerun does not attach the same program twice.
   */
  void updateSeriesList()
  {
    Iterator<EpisodeDescription> it = series.iterator();
    while (it.hasNext())
    {
      EpisodeDescription ep = it.next();
      ep.clearPrograms();
    }
    
    Enumeration<ProgramDesc> matchenum = rule.getMatchesEnum();
    while (matchenum.hasMoreElements())
    {
      ProgramDesc pd = matchenum.nextElement();
      updateSeriesListEntry(pd);
    }
    
    seriesupdated = true;
  }
  void mergeEpisodesDescriptons()
  {
    if (!seriesupdated)
      updateSeriesList();
    
    for (int index1 = 0;index1<series.size();index1++)
    {
      EpisodeDescription olded = series.get(index1);
      // index2 advances only when nothing is removed, because remove shifts the next entry into
      // index2.
      for (int index2 = index1+1;index2<series.size();)
      {
        EpisodeDescription newed = series.get(index2);
        
        PartialMatch pm = calcPartialMatch(olded,newed);
        
        if (pm != null && pm.newnames == null && pm.newids == null)
        {
          // The kept entry takes the larger of the two states.
          olded.setState((byte)Math.max(olded.getState(), newed.getState()));
          rule.xmlRemoveChild(series.remove(index2));
          JalsaRo.mLog.info("remove duplicate episode entry for rule: " + rule.getTitle());
          continue;
        }
        else
        {
          index2++;
        }
      }
    }
  }
}
