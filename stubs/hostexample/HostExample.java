/* Stand-in for the host program (the host is not available): the host example that loads the plug-in and plays the host's part. */
package hostexample;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

import devplugin.ActionMenu;
import devplugin.Channel;
import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.Program;
import devplugin.SettingsTab;
import jalsaro.JalsaRo;

/**
 * Starts the plug-in as the host would: loads the programme data (the file named as first
 * argument, else the shipped sample), the plug-in's stored settings and data from the folder in
 * the system property hostexample.dir (default ~/.jalsaro-hostexample), and shows the programmes
 * with the plug-in's button, context menu and settings tab. On exit the plug-in's settings and
 * data are stored there.
 */
public class HostExample {
  private final JalsaRo plugin;
  private final File dir;
  private final List<Program> programs = new ArrayList<Program>();

  public HostExample(JalsaRo plugin, File dir) {
    this.plugin = plugin;
    this.dir = dir;
  }

  public static void main(String[] args) throws Exception {
    if (args.length > 0) {
      try (InputStream in = new FileInputStream(args[0])) {
        SampleData.load(in);
      }
    } else {
      SampleData.loadSample();
    }
    File dir = new File(System.getProperty("hostexample.dir", System.getProperty("user.home") + "/.jalsaro-hostexample"));
    final HostExample host = new HostExample(new JalsaRo(), dir);
    host.start();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        host.createWindow().setVisible(true);
      }
    });
  }

  /** Hands the plug-in its stored settings and data and tells it the host has started. */
  public void start() throws IOException, ClassNotFoundException {
    File settings = new File(dir, "settings.properties");
    if (settings.exists()) {
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(settings)) {
        p.load(in);
      }
      plugin.loadSettings(p);
    }
    File data = new File(dir, "data.dat");
    if (data.exists()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data))) {
        plugin.readData(in);
      }
    }
    plugin.handleTvBrowserStartFinished();
  }

  /** Stores the plug-in's settings and data. */
  public void stop() throws IOException {
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, "settings.properties"))) {
      Properties p = plugin.storeSettings();
      if (p != null) {
        p.store(out, "plug-in settings");
      }
    }
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "data.dat")))) {
      plugin.writeData(out);
    }
  }

  JFrame createWindow() {
    Channel[] channels = Plugin.getPluginManager().getSubscribedChannels();
    Date today = new Date();
    for (int d = -1; d < 14; d++) {
      for (Channel c : channels) {
        Iterator<Program> it = Plugin.getPluginManager().getChannelDayProgram(today.addDays(d), c);
        while (it != null && it.hasNext()) {
          programs.add(it.next());
        }
      }
    }
    final AbstractTableModel model = new AbstractTableModel() {
      private static final long serialVersionUID = 1L;
      private final String[] columns = {"Date", "Time", "Channel", "Title", "Marked by"};

      public int getRowCount() {
        return programs.size();
      }

      public int getColumnCount() {
        return columns.length;
      }

      public String getColumnName(int column) {
        return columns[column];
      }

      public Object getValueAt(int row, int column) {
        Program p = programs.get(row);
        switch (column) {
        case 0: return p.getDate();
        case 1: return p.getTimeString();
        case 2: return p.getChannel().getName();
        case 3: return p.getTitle();
        default:
          StringBuilder s = new StringBuilder();
          for (Marker m : p.getMarkerArr()) {
            s.append(s.length() > 0 ? ", " : "").append(m.getId());
          }
          return s.toString();
        }
      }
    };
    final JTable table = new JTable(model);
    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showMenu(e);
      }

      private void showMenu(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        if (!e.isPopupTrigger() || row < 0) {
          return;
        }
        table.setRowSelectionInterval(row, row);
        JPopupMenu popup = new JPopupMenu();
        popup.add(createMenuItem(plugin.getContextMenuActions(programs.get(row))));
        popup.show(table, e.getX(), e.getY());
      }
    });
    // SampleProgram tells no listener when a programme is marked or unmarked, so this timer
    // repaints every row once a second to show the current markers; Math.max keeps the end index
    // at 0 rather than -1 when there are no programmes.
    new Timer(1000, e -> model.fireTableRowsUpdated(0, Math.max(0, programs.size() - 1))).start();

    final JFrame frame = new JFrame("Host example");
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(new JButton(plugin.getButtonAction().getAction()));
    JButton update = new JButton("Data update");
    update.addActionListener(e -> plugin.handleTvDataUpdateFinished());
    buttons.add(update);
    JButton settings = new JButton("Settings");
    settings.addActionListener(e -> showSettings(frame));
    buttons.add(settings);
    frame.getContentPane().add(buttons, BorderLayout.NORTH);
    frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        try {
          stop();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        System.exit(0);
      }
    });
    frame.setSize(800, 500);
    return frame;
  }

  private JMenuItem createMenuItem(ActionMenu menu) {
    Action[] sub = menu.getSubActions();
    if (sub.length == 0) {
      return new JMenuItem(menu.getAction());
    }
    JMenu m = new JMenu(menu.getAction());
    for (Action a : sub) {
      m.add(new JMenuItem(a));
    }
    return m;
  }

  private void showSettings(JFrame owner) {
    final SettingsTab tab = plugin.getSettingsTab();
    final JDialog dlg = new JDialog(owner, tab.getTitle(), true);
    dlg.getContentPane().add(tab.createSettingsPanel(), BorderLayout.CENTER);
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      tab.saveSettings();
      dlg.dispose();
    });
    JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    south.add(ok);
    dlg.getContentPane().add(south, BorderLayout.SOUTH);
    dlg.pack();
    dlg.setLocationRelativeTo(owner);
    dlg.setVisible(true);
  }
}
