package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.kernel.IKernel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Test harness: a node started as the program starts it. A config folder holds datapool.xml,
 * plugins.txt and a plug-in folder whose jars carry only the devel.one manifest section; the
 * plug-in classes themselves come from the class path, the parent of the plug-in loader.
 */
public final class CTestNode
{
  private final File mConfigDir;
  private final List<String> mPlugIns = new ArrayList<>();
  private final StringBuilder mEntries = new StringBuilder();
  private final List<String> mJvmOptions = new ArrayList<>();

  /**
   * A new config folder under the given parent with the node's NODEID.
   */
  public CTestNode(File aParent, String aNodeId) throws IOException
  {
    mConfigDir = Files.createTempDirectory(aParent.toPath(), "node").toFile();
    new File(mConfigDir, "plugin").mkdirs();
    set("kernel", "NODEID", aNodeId);
  }

  /**
   * A node with the TCP and network plug-ins (TCP first).
   */
  public static CTestNode networkNode(File aParent, String aNodeId) throws IOException
  {
    return new CTestNode(aParent, aNodeId).plugIn("003_d1-1.0", "de.lannovik.d1.module.tcp.CModuleTcp")
      .plugIn("004_d1-1.0", "de.lannovik.d1.module.network.CModule");
  }

  /**
   * A loopback port that is free now.
   */
  public static int freePort() throws IOException
  {
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      return socket.getLocalPort();
    }
  }

  /**
   * Adds an entry to datapool.xml.
   */
  public CTestNode set(String aPath, String aKey, String aValue)
  {
    mEntries.append("<entry path=\"").append(aPath).append("\" key=\"").append(aKey)
      .append("\"><value>").append(aValue).append("</value></entry>\n");
    return this;
  }

  /**
   * Adds a plug-in jar (prefix-version.jar) for the class and names the prefix in plugins.txt.
   */
  public CTestNode plugIn(String aJarName, String aPlugInClass) throws IOException
  {
    Manifest mf = new Manifest();
    mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    Attributes section = new Attributes();
    section.putValue("PlugIn-Class", aPlugInClass);
    mf.getEntries().put("devel.one", section);
    try (JarOutputStream out = new JarOutputStream(
      new FileOutputStream(new File(mConfigDir, "plugin/" + aJarName + ".jar")), mf))
    {
      out.flush();
    }
    String prefix = aJarName.replaceAll("-[^-]*$", "");
    if (!mPlugIns.contains(prefix))
    {
      mPlugIns.add(prefix);
    }
    return this;
  }

  /**
   * Adds options (e.g. -Dname=value) to the java command of startChild.
   */
  public CTestNode jvm(String... aOptions)
  {
    mJvmOptions.addAll(List.of(aOptions));
    return this;
  }

  public File getConfigDir()
  {
    return mConfigDir;
  }

  /**
   * The command line of CKernel.main: ConfigDir and PluginDir, then the given settings.
   */
  public String[] args(String... aArgs) throws IOException
  {
    Files.writeString(new File(mConfigDir, "datapool.xml").toPath(),
      "<?xml version=\"1.0\"?>\n<datapool>\n" + mEntries + "</datapool>\n", StandardCharsets.UTF_8);
    Files.write(new File(mConfigDir, "plugins.txt").toPath(), mPlugIns, StandardCharsets.UTF_8);
    List<String> list = new ArrayList<>(List.of("kernel/ConfigDir=" + mConfigDir.getAbsolutePath(),
      "kernel/PluginDir=" + new File(mConfigDir, "plugin").getAbsolutePath()));
    list.addAll(List.of(aArgs));
    return list.toArray(new String[0]);
  }

  /**
   * Starts the kernel in this JVM through CKernel.main and returns it.
   */
  public IKernel start(String... aArgs) throws Exception
  {
    CKernel.main(args(aArgs));
    Field field = CKernel.class.getDeclaredField("mKernel");
    field.setAccessible(true);
    return (IKernel) field.get(null);
  }

  /**
   * Starts the kernel as a child JVM with this JVM's class path; its output goes to node.log in
   * the config folder.
   */
  public Process startChild(String... aArgs) throws IOException
  {
    List<String> cmd = new ArrayList<>(List.of(
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"), CKernel.class.getName()));
    cmd.addAll(1, mJvmOptions);
    cmd.addAll(List.of(args(aArgs)));
    return new ProcessBuilder(cmd).redirectErrorStream(true)
      .redirectOutput(getLog()).start();
  }

  public File getLog()
  {
    return new File(mConfigDir, "node.log");
  }

  /**
   * Waits until the child's log holds the text; false after the timeout.
   */
  public boolean waitForLog(String aText, long aSeconds) throws Exception
  {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(aSeconds);
    while (System.nanoTime() < end)
    {
      if (getLog().exists() && Files.readString(getLog().toPath(), StandardCharsets.ISO_8859_1).contains(aText))
      {
        return true;
      }
      Thread.sleep(100);
    }
    return false;
  }

  /**
   * Ends a child process.
   */
  public static void stop(Process aProcess) throws InterruptedException
  {
    if (aProcess != null)
    {
      aProcess.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
    }
  }
}
