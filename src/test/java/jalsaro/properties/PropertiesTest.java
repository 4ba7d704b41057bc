/*
 * Checks that font, string-array and field-type-array properties read back what was set. Reading
 * an unset key or unparsable stored text is expected to give the default. Each read uses a fresh
 * property object on the same key, so the value has to come from the stored settings. The bad
 * cases write text straight into plugin.settings, which the properties read back.
 */
package jalsaro.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Font;

import org.junit.Before;
import org.junit.Test;

import devplugin.ProgramFieldType;
import jalsaro.JalsaRo;

public class PropertiesTest {
	JalsaRo plugin;

	@Before
	public void setUp() {
		// A new plug-in before each test supplies the settings the properties are read from.
		plugin = new JalsaRo();
	}

	@Test
	public void fontReadsBack() {
		Font dflt = new Font("Dialog", Font.PLAIN, 10);
		new FontProperty("f", dflt).set(new Font("Serif", Font.BOLD | Font.ITALIC, 17));
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 17), new FontProperty("f", dflt).get());
		assertEquals(dflt, new FontProperty("unset", dflt).get());
		// A non-numeric style part must give the default rather than an exception.
		plugin.settings.setProperty("bad", "Serif,x,12");
		assertEquals(dflt, new FontProperty("bad", dflt).get());
	}

	@Test
	public void stringArrayReadsBack() {
		String[] dflt = {"x"};
		// Commas, an empty item and a backslash must survive the round trip, so the stored form
		// has to keep items apart in spite of them.
		String[] value = {"a", "b,c", "", "d\\e"};
		new StringArrayProperty("s", dflt).set(value);
		assertArrayEquals(value, new StringArrayProperty("s", dflt).get());
		// An empty array is a stored value of its own and must not fall back to the default.
		new StringArrayProperty("empty", dflt).set(new String[0]);
		assertArrayEquals(new String[0], new StringArrayProperty("empty", dflt).get());
		assertArrayEquals(dflt, new StringArrayProperty("unset", dflt).get());
		// This stored text is not accepted, and the whole read yields the default.
		plugin.settings.setProperty("bad", "3,a");
		assertArrayEquals(dflt, new StringArrayProperty("bad", dflt).get());
	}

	@Test
	public void fieldTypeArrayReadsBack() {
		ProgramFieldType[] dflt = {ProgramFieldType.GENRE_TYPE};
		ProgramFieldType[] value = {ProgramFieldType.EPISODE_TYPE, ProgramFieldType.ORIGIN_TYPE};
		new ProgramFieldTypeArrayProperty("t", dflt).set(value);
		assertArrayEquals(value, new ProgramFieldTypeArrayProperty("t", dflt).get());
		new ProgramFieldTypeArrayProperty("empty", dflt).set(new ProgramFieldType[0]);
		assertArrayEquals(new ProgramFieldType[0], new ProgramFieldTypeArrayProperty("empty", dflt).get());
		assertArrayEquals(dflt, new ProgramFieldTypeArrayProperty("unset", dflt).get());
		// 999 matches no defined field type id, and the read then yields the default array rather
		// than a partial one.
		plugin.settings.setProperty("bad", "3,999");
		assertArrayEquals(dflt, new ProgramFieldTypeArrayProperty("bad", dflt).get());
	}
}
