/*
 * Ticks the 12-hour time format box in the program panel settings tab on the event thread and
 * saves. It then checks that the value reaches both the shared list-look property and the plugin's
 * stored settings.
 */
package jalsaro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jalsaro.JalsaRo;
import jalsaro.gui.tvbmod.ProgramPanelConfig;

public class ProgramPanelSettingsTabTest {
	@Test
	public void savedValueReachesTheListLookAndTheStoredSettings() throws Exception {
		JalsaRo plugin = new JalsaRo();
		SwingUtilities.invokeAndWait(() -> {
			ProgramPanelSettingsTab tab = (ProgramPanelSettingsTab) plugin.getSettingsTab();
			JPanel panel = tab.createSettingsPanel();
			tab.usedefaults.setSelected(false);
			// The checkbox is found by its label among the panel's direct children only.
			for (Component c : panel.getComponents())
				if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals("12-hour time format"))
					((JCheckBox) c).setSelected(true);
			tab.saveSettings();
		});
		assertTrue(ProgramPanelConfig.propTwelveHourFormat.get());
		// The stored settings hold the flag as the string true under this key.
		assertEquals("true", plugin.storeSettings().getProperty("useTwelveHourFormat"));
	}
}
