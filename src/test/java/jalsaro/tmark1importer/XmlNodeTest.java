/*
 * Tests the XML node tree. It covers child lists kept in step through listeners, verifying
 * children against an expected list, parent links after replace, set and clone, export, and
 * decoding of character references. mirror copies one parent's children and changes only through
 * listener callbacks. Comparing it with the real list therefore checks that every callback reports
 * the index the change actually had.
 */
package jalsaro.tmark1importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class XmlNodeTest {
  private final Vector<Object> mirror = new Vector<Object>();
  private final XmlNode a = new XmlNode(), b = new XmlNode(), c = new XmlNode(), d = new XmlNode();

  /**
   * Implements Cloneable; used for the clone check below.
   */
  static class Node extends XmlNode implements Cloneable {
  }

  private XmlNode mirrored(XmlNode... children) {
    XmlNode p = new XmlNode();
    for (XmlNode n : children)
      p.xmlAddChild(n);
    // Seeds the mirror with the children added before the listener exists.
    mirror.addAll(p.xmlGetChildren());
    p.addListener(new XmlNode.Listener() {
      public void addedChild(XmlNode node, Object child, int index) { mirror.add(index, child); }
      public void removedChild(XmlNode node, Object child, int index) { mirror.remove(index); }
      // A move is replayed as remove, then insert, so to must be the index counted after the
      // removal.
      public void movedChild(XmlNode node, Object child, int from, int to) { mirror.add(to, mirror.remove(from)); }
      public void changedAttribute(XmlNode node, String key, String value, String old) {}
      public void changedAttribute(XmlNode node, String key, XmlNode value, XmlNode old) {}
      public void changedAttribute(XmlNode node, String key, Object[] value, Object[] old) {}
    });
    return p;
  }

  private static XmlNode root() {
    // An anonymous class per call, so the TagMapper below is set up for a class no other test
    // shares.
    XmlNode p = new XmlNode() {};
    new XmlNode.TagMapper(p.getClass(), "n", XmlNode.class);
    return p;
  }

  @Test
  public void listenersGetTheRealIndex() {
    XmlNode p = mirrored(a, b);
    // Inserting at index 1 gives a, c, d, b, and each insertion must reach the mirror at its own
    // index.
    p.xmlAddAllChildren(1, Arrays.asList(c, d));
    p.xmlMoveChildBehind(b, a);
    // The new node is not among the children; whatever verify inserts or moves must reach the
    // mirror through the listener.
    p.xmlVerifyAllChildren(new Object[] {a, new XmlNode()});
    assertEquals(p.xmlGetChildren(), mirror);
  }

  @Test
  public void verifyPutsAnEarlierNodeRightBehindTheLastFound() {
    XmlNode p = mirrored(b, a, c);
    // Trace: with b, a, c, a is found at index 1, and b is found at index 0, before it, so b moves
    // right behind a. That gives a, b, c, and c, which is not listed, stays in place.
    p.xmlVerifyAllChildren(new Object[] {a, b});
    assertEquals(Arrays.asList(a, b, c), p.xmlGetChildren());
  }

  @Test
  public void replacedAndClonedChildrenHaveTheirParent() throws Exception {
    XmlNode p = root();
    // Each n element becomes a child through the tag mapping.
    p.xmlImportStream(new ByteArrayInputStream("<r><n/><n/></r>".getBytes()));
    p.xmlReplaceChild((XmlNode) p.xmlGetChild(0), a);
    // A replace must mark the tree as changed.
    assertTrue(p.xmlHasChanged());
    p.xmlSetChild(1, b);
    assertSame(p, b.xmlGetParent());
    Node n = new Node();
    n.xmlAddChild(new Node());
    XmlNode copy = (XmlNode) n.clone();
    // The copy's child must point back to the copy, not to n.
    assertSame(copy, ((XmlNode) copy.xmlGetChild(0)).xmlGetParent());
  }

  @Test
  public void exportWritesNoStaleUid() {
    XmlNode p = root();
    p.xmlAddChild(a);
    p.xmlAddChild(b);
    a.xmlSetAttr("id", "0");
    p.xmlSetRef("to", b);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // new String makes a distinct instance, so the id attribute name is found only if it is
    // compared with equals, not ==.
    p.xmlExport(out, new XmlNode.XmlEnvironment(p, new String("id"), null));
    // At least one child must be written as a bare element without attributes.
    assertTrue(out.toString().contains("<n/>"));
  }

  @Test(expected = RuntimeException.class)
  public void failedWriteThrows() {
    // Every write fails, and export must surface the IOException as an unchecked RuntimeException.
    new XmlNode().xmlExport(new OutputStream() {
      public void write(int x) throws IOException { throw new IOException("disk full"); }
    });
  }

  @Test
  public void codePointAboveTheBmpIsDecoded() {
    // 128512 lies above U+FFFF, so it must decode to a surrogate pair of two chars.
    assertEquals("\uD83D\uDE00", XmlUtilities.unmaskHtml("&#128512;"));
  }
}
