/*
 * Tests the tracer that logs changes to registered XML nodes, grouped in transactions, and its
 * reconstruct method, which replays that log into a new tree. Changes count only inside
 * beginTransaction and endTransaction, for objects registered there. reconstruct is expected to
 * skip a transaction left open and to return null when replaying throws.
 */
package jalsaro.tmark1importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModificationTracerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Its import always throws, to check that a failure during replay gives null instead of
   * propagating.
   */
  public static class FailingImport extends XmlNode {
    @Override
    public void xmlImport(XmlEnvironment env) {
      throw new IllegalStateException();
    }
  }

  private static XmlNode.XmlEnvironment env() {
    return new XmlNode.XmlEnvironment(new Object());
  }

  /**
   * Records one transaction that sets attribute v of root to the given value.
   */
  private static void trace(ModificationTracer mt, XmlNode root, String v) {
    int ta = mt.beginTransaction(v);
    mt.registerObject(root);
    root.xmlSetAttr("v", v);
    mt.endTransaction(ta);
  }

  @Test
  public void replaysTextChildrenAndNodesOfUntracedParents() throws Exception {
    String f = tmp.newFile().getPath();
    ModificationTracer mt = new ModificationTracer(f);
    XmlNode root = new XmlNode(), parent = new XmlNode(), child = new XmlNode();
    // Added before tracing starts. Removing index 0 later must remove it, and the replay gives
    // just b, so registering has to record the node's current children.
    root.xmlAddChild("a");
    parent.xmlAddChild(child);
    int ta = mt.beginTransaction("t");
    mt.registerObject(root);
    root.xmlAddChild("b");
    root.xmlRemoveChild(0);
    // child's parent is never registered, yet the replayed reference must lead to a node that is
    // index 0 of its own parent.
    root.xmlSetRef("r", child);
    mt.endTransaction(ta);

    XmlNode r = ModificationTracer.reconstruct(f, env());
    assertEquals(Arrays.asList("b"), r.xmlGetChildren());
    assertSame(r.xmlGetRef("r"), r.xmlGetRef("r").xmlGetParent().xmlGetChild(0));
  }

  @Test
  public void limitedReconstruction() throws Exception {
    String f = tmp.newFile().getPath();
    ModificationTracer mt = new ModificationTracer(f);
    trace(mt, new XmlNode(), "1");
    // The second tracer writes to the same file. The transaction opened last is never ended, and
    // reconstruct must ignore it, so v reads 2.
    mt.outputStream.close();
    mt = new ModificationTracer(f, true);
    trace(mt, new XmlNode(), "2");
    mt.beginTransaction("open");
    assertEquals("2", ModificationTracer.reconstruct(f, env()).xmlGetAttr("v"));

    f = tmp.newFile().getPath();
    trace(new ModificationTracer(f), new FailingImport(), "1");
    // Replaying the FailingImport root throws, so the whole reconstruction yields null.
    assertNull(ModificationTracer.reconstruct(f, env()));
  }
}
