/*
 * Plugin entry point that owns the rule tree, the default search rules, the background search
 * thread, the settings and a queue of progress objects, and reaches them through a static instance
 * set in the constructor. readData and writeData persist the tree behind a format-version int.
 * showMainframe opens the main window or reuses it, and closing the window swaps its selection to
 * a dummy rule and cleans up the tree and the search thread. Queued progress objects feed the
 * window's progress bar through one shared listener, and foundABug is the common sink for errors
 * caught anywhere in the plugin.
 */
package jalsaro;

import devplugin.ActionMenu;
import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.PluginInfo;
import devplugin.Program;
import devplugin.SettingsTab;
import devplugin.Version;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import jalsaro.actions.CreateSearchFromProgramAction;
import jalsaro.actions.EditRuleAction;
import jalsaro.data.Rule;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.data.SearchThread;
import jalsaro.gui.Mainframe;
import jalsaro.gui.ProgramPanelSettingsTab;
import jalsaro.util.Progress;

import util.exc.ErrorHandler;
import util.ui.ImageUtilities;
import util.ui.Localizer;

public class JalsaRo extends Plugin {
  private static final Localizer mLocalizer = Localizer
      .getLocalizerFor(JalsaRo.class);
  
  //Logger
  public static Logger mLog = Logger.getLogger(JalsaRo.class
      .getName());
	
  private static Version PLUGINVERSION = new Version(2,1,9,false);
  public Mainframe mainframe = null;
  /**
   * Set by the constructor. The static methods such as showMainframe read it without checks, so
   * they need the plugin to have been constructed first.
   */
  static JalsaRo instance=null;
  
  /**
   * Top folder of all rules. readData cleans it and refills it from the stream, and the actions
   * add new rules and folders to it.
   */
  public RuleSet root 
    = new RuleSet("root");
  /**
   * Temporary rule with an empty query. It is the default value of newrule and is added to root
   * when readData finishes without a newrule.
   */
  public SearchRule instantsearch 
    = new SearchRule(mLocalizer.msg("instantSearchLabel", "*instant search*"),"",Rule.ISTEMPRULE,-1,null,null);
  /**
   * Shared temporary rule whose query names channel "nullme" and a start of 25:00 or later. The
   * window-closing handler selects it in place of the user's selection.
   */
  public static SearchRule dummysearch 
    = new SearchRule(mLocalizer.msg("dummySearchLabel", "*dummy*"),"channel==\"nullme\" && start>=25:00",Rule.ISTEMPRULE,-1,null,null);
  /**
   * Rule selected when showMainframe gets null. readData sets it to null before reading the tree
   * and falls back to instantsearch if it is still null afterwards.
   */
  public SearchRule newrule = instantsearch;
  public SearchThread searchthread = new SearchThread();

  //CONFIG
  public static final boolean USEMARK1IMPORT = true;

  
  //Progress
  private Vector<Progress> progresses = new Vector<Progress>();
  /**
   * Progress shown in the bar: the head of the queue while the queue is non-empty, otherwise null.
   * It is volatile because the listener reads it outside the lock.
   */
  private volatile Progress curProgress = null;

  /**
   * Queues a progress and makes it current only if nothing is current. Example: with an empty
   * queue, adding A makes A current; adding B then keeps A current, and B's changes still refresh
   * the bar with A.
   */
  public void addProgress(Progress progress) {
    synchronized (this.progresses) {
      this.progresses.add(progress);
      if (this.curProgress == null)
        this.curProgress = this.progresses.get(0);
    }

    // The listener is registered outside the lock, then called once by hand so the bar updates
    // right away instead of waiting for the first change.
    progress.addProgressListener(progressListener);
    progressListener.changedProgress(progress);

  }

  Progress.Listener progressListener = new Progress.Listener() {
    public void changedProgress(Progress progress) {
      // Always shows the current progress, not the one that changed, and does nothing while no
      // main window exists.
      if(mainframe!=null)mainframe.new UpdateProgressBarTask(curProgress);
    }

    // Drops the finished progress and, if it was current, moves to the new head or to null. It
    // then unregisters itself so the finished object no longer calls back.
    public void finishedProgress(Progress progress) {
      synchronized (JalsaRo.this.progresses) {
        JalsaRo.this.progresses.remove(progress);
        if (progress == JalsaRo.this.curProgress) {
          JalsaRo.this.curProgress = (JalsaRo.this.progresses.size() > 0 ? JalsaRo.this.progresses
              .get(0)
              : null);
        }
      }
      progress.removeProgressListener(JalsaRo.this.progressListener);
      if(mainframe!=null)mainframe.new UpdateProgressBarTask(curProgress);
    }
  };


  
  
  
  /**
   * A null selection means newrule. The first call builds the window with that selection; later
   * calls show the existing window again and reselect.
   */
  public static void showMainframe(Rule selectWhat) {
    if(selectWhat==null)selectWhat=getInstance().newrule;
    if(instance.mainframe==null) {
      instance.mainframe = new Mainframe(selectWhat);
      instance.mainframe.addWindowListener(myWindowListener);
    } else {
      instance.mainframe.setVisible(true);
      instance.mainframe.selectRule(selectWhat);
    }
  }

  /**
   * Same as the one-argument form, but also applies the show-only-new flag in both branches. On
   * first creation it selects the rule again after setting the flag.
   */
  public static void showMainframe(Rule selectWhat, boolean showOnlyNew) {
    if(selectWhat==null)selectWhat=getInstance().newrule;
    if(instance.mainframe==null) {
      instance.mainframe = new Mainframe(selectWhat);
      instance.mainframe.addWindowListener(myWindowListener);
      instance.mainframe.setShowOnlyNew(showOnlyNew);
      instance.mainframe.selectRule(selectWhat);
    } else {
      instance.mainframe.setVisible(true);
      instance.mainframe.setShowOnlyNew(showOnlyNew);
      instance.mainframe.selectRule(selectWhat);
    }
  }
  
  /**
   * Errors from the window's own cleanup are reported but do not stop the cleanup of root and the
   * search thread. The mainframe field is not cleared, so the next showMainframe reuses the window
   * through setVisible.
   */
  private static  WindowAdapter myWindowListener
    = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          try {
            instance.mainframe.setRuleSelection(new Rule[]{dummysearch}, dummysearch);
            instance.mainframe.cleanup();
          } catch(Throwable t) {
            foundABug(t);
          }
          instance.root.cleanup();
          instance.searchthread.cleanup();
          System.gc();
      }    
  };

  /**
   * instance is set before anything else, then root gets two default search rules: one using the
   * "Markierte" filter and one using the reminder plugin.
   */
  public JalsaRo() {
    instance=this;
    root.add(new SearchRule("Markierte Sendungen", "filter(\"Markierte\")"));
    root.add(new SearchRule("Erinnerer", "plugin(\"reminderplugin.ReminderPlugin\")"));
  }
	
  public static JalsaRo getInstance() {
    return instance;
  }

	/**
	 * Toolbar action that opens the main window with the default selection. Its name and both
	 * icons come from the localizer and the jar.
	 */
	public ActionMenu getButtonAction() {
	  AbstractAction action = new AbstractAction() {
      private static final long serialVersionUID = -3467586374906353863L;
	    public void actionPerformed(ActionEvent evt) {
	      try {
          showMainframe(null);
	      } catch(Throwable t) {foundABug(t);}
	    }
	  };
    action.putValue(Action.NAME, mLocalizer.msg( "buttonname", "TMark2" ));
    action.putValue(Action.SMALL_ICON, createImageIcon("jalsaro/gui/ThumbUp16.gif"));
    action.putValue("BigIcon", createImageIcon("jalsaro/gui/ThumbUp16.gif"));
    return new ActionMenu(action);
	}

  /**
   * The stream should begin with the version int that writeData writes (2). If reading it throws,
   * version stays 1 for root.read.
   */
  public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
    root.cleanRuleTree();
    int version=1;
    in.mark(Integer.MAX_VALUE);
    try {
      version=in.readInt();
    } catch(Exception e) {version=1;}
    
    newrule = null;
    root.read(in,version);
    if(newrule==null) {
      newrule=instantsearch;
      root.add(getInstance().newrule);
    }
  }

  /**
   * The version written here must match what root.read expects for version 2 in readData.
   */
  public void writeData(ObjectOutputStream out) throws IOException {
    out.writeInt(2);// data format version
    root.write(out);
  }

  
  /////////////////
  // Settings Storage
  
  public Properties settings = new Properties();

  /**
   * Copies into a fresh Properties, so later changes to p do not reach the plugin's settings.
   */
  public void loadSettings(Properties p) {
    settings= new Properties();
    settings.putAll(p);
  }

  /**
   * Returns a copy, so the caller cannot change the live settings.
   */
  public Properties storeSettings() {
    Properties p=new Properties();
    p.putAll(settings);
    return p;
  }
  /**
   * Returns dflt for a missing key, a non-String value or an unparsable string. Example: "12"
   * gives 12 and "abc" gives dflt.
   */
  public int getIntProperty(String key, int dflt) {
    try {
      Object it = settings.get(key);
      if(it == null) return dflt;
      return Integer.parseInt((String)it);
    } catch(Exception e) {return dflt;}
  }
  public void setIntProperty(String key, int val) {
    try {
      settings.put(key,Integer.toString(val));
    } catch(Throwable t) {foundABug(t);}
  }

  /**
   * parseBoolean gives true only for "true" in any case. Any other string gives false, not dflt;
   * only a missing key or a non-String value gives dflt.
   */
  public boolean getBoolProperty(String key, boolean dflt) {
    try {
      Object it = settings.get(key);
      if(it == null) return dflt;
      return Boolean.parseBoolean((String)it);
    } catch(Exception e) {return dflt;}
  }
  public void setBoolProperty(String key, boolean val) {
    try {
      settings.put(key,Boolean.toString(val));
    } catch(Throwable t) {foundABug(t);}
  }
  
  
  
  /////////////////

  
	public ActionMenu getContextMenuActions(Program p) {
		// Sub-actions: one that creates a search from this program, plus one edit action per
		// marker on the program that is a SearchRule.
		Vector<Action> al = new Vector<Action>();

		al.add(new CreateSearchFromProgramAction(p));
    Marker[] markers=p.getMarkerArr();
    for(int i=0; i<markers.length; i++) {
    	if(markers[i] instanceof SearchRule) {
    		al.add(new EditRuleAction((SearchRule) markers[i]));
    	}
    }

		
		// The parent action does nothing when triggered. It only carries the name and icon of the
		// submenu.
		AbstractAction action = new AbstractAction() {
			private static final long serialVersionUID = -7368325819048587172L;
			public void actionPerformed(ActionEvent event) {
			}
		};

		action.putValue(Action.NAME, mLocalizer.msg("mainActionLabel", "TMark2"));
		action.putValue(Action.SMALL_ICON, getMarkIcon16());

    return new ActionMenu(action, al.toArray(new Action[al.size()]));
  }

  /**
   * Prefixes a relative name with clazz's package path. For jalsaro.JalsaRo,
   * "gui/ThumbUp16.gif" becomes "jalsaro/gui/ThumbUp16.gif". A leading "/" is stripped
   * instead, and array classes use their element type.
   */
  public static String resolveName(Class<?> clazz,String iconName) {
    if (iconName == null)
      return iconName;
    if (!iconName.startsWith("/")) {
      Class<?> base = clazz;
      // Array classes are unwrapped to their element type, e.g. String[][] resolves against
      // String's package.
      while (base.isArray()) {
        base = base.getComponentType();
      }
      String baseName = base.getName();
      // A class in the default package has no dot, so the name is returned unchanged.
      int index = baseName.lastIndexOf('.');
      if (index != -1) {
        iconName = baseName.substring(0, index).replace('.', '/') + "/"
            + iconName;
      }
    } else {
      iconName = iconName.substring(1);
    }
    return iconName;
  }
  /**
   * If loading fails, the error is reported and null is returned.
   */
  public static Icon getMarkIcon16() {
    try {
      return ImageUtilities.createImageIconFromJar(JalsaRo.resolveName(JalsaRo.class, "gui/ThumbUp16.gif"), JalsaRo.class);
    } catch(Throwable t) {foundABug(t);}
    return null;
  }


  public void handleTvDataUpdateFinished() {
    // NEEDSEARCH stays set until the search over root finishes. If it is still set,
    // handleTvBrowserStartFinished runs the search again.
    root.setFlag(Rule.NEEDSEARCH);
    getInstance().searchthread.add(root, new Date(),null,new SearchThread.Listener() {
		public void finishedSearch() {
			root.unsetFlag(Rule.NEEDSEARCH);
		}} );
  }
  
  @Override
  public void handleTvBrowserStartFinished() {
    super.handleTvBrowserStartFinished();
    // Runs the update search again when the last one did not clear NEEDSEARCH.
    if(root.hasFlag(Rule.NEEDSEARCH)) {
      handleTvDataUpdateFinished();
    }
  }
  public PluginInfo getInfo() {
    String name = "TMark";
    String desc = mLocalizer.msg(
            "description",
            "just another marker plugin");
    String author = "Alex Sample";
    return new PluginInfo(JalsaRo.class, name, desc, author);
	}
  public static Version getVersion() {
    return PLUGINVERSION;
  }
 
  public Mainframe getMainframe() {
    return mainframe;
  }



  /**
   * Both branches log at WARNING and show an error dialog. For OutOfMemoryError the message
   * includes the maximum heap in MB, e.g. maxMemory 268435456 bytes gives 256.
   */
  public static void foundABug(Throwable e) {
    if(e instanceof OutOfMemoryError) {
      mLog.log(Level.WARNING,"OutOfMemoryError",e);
      long max = (Runtime.getRuntime().maxMemory()/(1024*1024));
      ErrorHandler.handle(
          mLocalizer.msg("found_a_OutOfMemoryError","It seems that TMark2 plugin or an other part of TVBrowser needs more memory (currently maximal {0}MB are used).\nA possible reason is that there are a many rules defined and/or many channels are used.\nRunning TVBrowser with the following command in the TVBrowser home directory could solve the problem:\njavaw -Dpropertiesfile=windows.properties -Xmx512m -jar tvbrowser.jar",max), 
          e);
    } else {
      mLog.log(Level.WARNING,"bug in tmark2",e);
      ErrorHandler.handle(
          mLocalizer.msg("found_a_bug",
      "It seems you found a bug (an program error) in the TMark2 plugin. please visit the tv-browser forum (http://hilfe.tvbrowser.org/)"
      +" and post the error stack (see details) to help me to improve the plugin"),
          e);
    }
  }

  public SettingsTab getSettingsTab() {
    return new ProgramPanelSettingsTab();
  }
}
