/*
 * Checks edge cases of the string mappers: newline-separated lists, unparsable pieces, a null
 * default and null input.
 */
package jalsaro.tmark1importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringConverterTest {
  @Test
  public void arraysFromUnparsablePiecesOrWithoutDefault() {
    assertArrayEquals(new int[] {1, 2}, StringConverter.IntMapper.toArray("1\n2", (int[])null));
    // An unparsable piece becomes 0 and keeps its place; the empty default array does not replace
    // the result.
    assertArrayEquals(new double[] {1, 0}, StringConverter.DoubleMapper.toArray("1\nx", new double[0]), 0);
    assertArrayEquals(new long[] {1, 0}, new StringConverter.LongMapperClass().toArray("1\nx", new long[0]));
  }

  @Test
  public void nullInputGivesFalseOrNull() {
    // Comparing against a null array gives false, not an exception.
    assertFalse(StringConverter.IntMapper.equalString("1", (int[])null));
    assertNull(StringConverter.UrlMapper.toType(null));
  }
}
