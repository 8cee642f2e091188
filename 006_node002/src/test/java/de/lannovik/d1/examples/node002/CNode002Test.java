/*
 * Starts a fresh node with only the node002 plug-in in a per-test temporary directory. It then
 * checks that exactly one plug-in is loaded and that the EXAMPLES namespace is registered.
 */
package de.lannovik.d1.examples.node002;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.lannovik.d1.examples.node002.module.CModule;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in 006_node002 on a node: it starts and creates the namespace EXAMPLES.
 */
class CNode002Test
{
  @TempDir
  File mDir;

  @Test
  void plugInStartsAndCreatesExamples() throws Exception
  {
    // A random node id keeps each run's node distinct.
    IKernel k = new CTestNode(mDir, UUID.randomUUID().toString())
      .plugIn("006_node002-1.0", CModule.class.getName()).start();
    assertEquals(1, k.getPlugIns().getLoadedSize());
    assertNotNull(k.getNamespaceRegistry().getNamespace(CIdFactory.create("EXAMPLES")));
  }
}
