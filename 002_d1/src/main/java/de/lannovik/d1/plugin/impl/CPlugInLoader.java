/*
 * Loads plug-in jars from a directory in the order named by a config file, starting each through
 * IPlugIn and recording the outcome in a shared CPlugInList. loadPlugIns reads the config lines,
 * picks one jar per line and hands it to loadPlugIn. loadPlugIn adds an entry first and then lets
 * loadPlugIn2 open the jar, read the class name from the manifest's devel.one section, load the
 * class through the single shared class loader and call startPlugin. Loading outcomes come back as
 * CResult values and are stored on the entry with the start time.
 */
package de.lannovik.d1.plugin.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.version.CVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Diese Klasse laedt die Objekte, die in einen Jar-Files definiert sind
/// und einen bestimmten Namen besitzen.
/// </summary>
/////////////////////////////////////////////////////////////////////////////
public final class CPlugInLoader
{

  private static final Logger LOG = LoggerFactory.getLogger("d1.plugin");

  /**
   * The manifest must contain a named section devel.one whose PlugIn-Class attribute names the
   * class; the main manifest attributes are not consulted.
   */
  private static final String PLUGIN_SECTION = "devel.one";
  private static final String PLUGIN_KEY = "PlugIn-Class";
  /**
   * The file filter matches this without regard to case, and the version parsing in loadPlugIns
   * relies on every listed name ending in these four characters.
   */
  private static final String EXTENSION = ".jar";

  private final IKernel mKernel;
  private final CClassLoader mLoader;
  private final CPlugInList mPlugInList;

  // /////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Creates a new instance
  /// </summary>
  // /////////////////////////////////////////////////////////////////////////
  public CPlugInLoader(IKernel aKernel, CPlugInList aPlugInList)
  {
    mKernel = aKernel;
    mPlugInList = aPlugInList;
    // All plugins share this one loader, so classes of jars loaded earlier are visible to later
    // plugins. Its parent is the system class loader, so classes on the class path stay visible.
    mLoader = new CClassLoader(new URL[0]);
  }

  // /////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Diese methode liest die Konfiguration
  /// </summary>
  // /////////////////////////////////////////////////////////////////////////
  private List<String> loadConfig(File aConfigFile)
  {
    // A missing config file yields an empty list, which makes loadPlugIns load nothing.
    List<String> list = new ArrayList<>();
    if (aConfigFile.exists())
    {
      LOG.debug("Read config file {}", aConfigFile);
      try (BufferedReader br = new BufferedReader(new FileReader(aConfigFile)))
      {
        String line;

        while ((line = br.readLine()) != null)
        {
          // Only completely empty lines are skipped. Lines are not trimmed, so surrounding spaces
          // become part of the name prefix.
          if (!line.isEmpty())
          {
            list.add(line);
          }
        }
      }
      catch (Exception ex)
      {
        // A read error keeps the lines read so far, logs, and does not rethrow.
        LOG.error("Error reading plugIn config file {}", aConfigFile);
      }
    }
    return list;
  }

  // /////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Legt einen Eintrag fuer das Plugin an, laedt es und speichert die
  /// Startzeit relativ zum Kernelstart sowie das Ergebnis.
  /// </summary>
  // /////////////////////////////////////////////////////////////////////////
  private void loadPlugIn(File aFile)
  {
    CPlugInEntry pe = new CPlugInEntry(aFile);
    // The entry is added before loading, so a jar that fails still appears in the list with its
    // error.
    mPlugInList.add(pe);

    CResult result = loadPlugIn2(pe, aFile);
    if (result != null)
    {
      LOG.error(result.getText());
    }
    long startTime = mKernel.getStartTime();
    // Start time is stored relative to the kernel start: with a kernel start of 10000 and a
    // current time of 10250, the entry records 250.
    pe.setStartResult(System.currentTimeMillis() - startTime, result);
  }

  /////////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Diese Methode laedt das Plugin. Dabei speichert sie in einem Entry-Objekt
  /// Ergebnisse ab, die später in einem PlugIn-Record-Objekt übernommen werden
  /// können.
  /// </summary>
  /////////////////////////////////////////////////////////////////////////////
  private CResult loadPlugIn2(CPlugInEntry aEntry, File aFile)
  {
    final String jarName = aFile.getName();
    LOG.info("Load Plugin {}.", jarName);

    CResourceHandler<CResult> handler = new CResourceHandler<CResult>()
    {
      @Override
      protected CResult doResourceHandling() throws Exception
      {
        InputStream stream = new FileInputStream(aFile);
        // Both streams are registered with the resource handler, which takes over their handling.
        registerResource(stream);
        JarInputStream jarStream = new JarInputStream(stream);
        registerResource(jarStream);

        // A jar with no manifest, with no devel.one section, or with an empty class name each ends
        // with its own result code 21 message before any class loading.
        Manifest mf = jarStream.getManifest();
        if (mf == null)
        {
          return new CResult(21).append(
            "No Manifest found in PlugIn ").append(jarName);
        }
        else
        {
          Attributes attributes = mf.getAttributes(PLUGIN_SECTION);
          if (attributes == null)
          {
            return new CResult(21).append(
              "No Attribute ").append(PLUGIN_SECTION).append(" found in Manifest in PlugIn ").
              append(jarName);
          }
          else
          {
            String className = attributes.getValue(PLUGIN_KEY);
            if (CUtilString.isEmpty(className))
            {
              return new CResult(21).append(
                "Classname provided in Manifest attribute ").append(PLUGIN_SECTION).append(
                " in PlugIn ").append(jarName).append(" is empty");
            }
            else
            {
              Class<?> theClass;
              URL jarUrl = aFile.toURI().toURL();
              // The jar's URL is added to the shared loader before Class.forName, since the class
              // is looked up through that loader. The URL stays added even if the following steps
              // fail.
              mLoader.addURL(jarUrl);
              // The true argument runs the class's static initializers as it is loaded.
              theClass = Class.forName(className, true, mLoader);
              if (theClass != null)
              {
                // The class name is recorded before the checks below, so an entry can name its
                // class even when starting it fails.
                aEntry.setPlugInClass(theClass);
                // asSubclass rejects a class that does not implement IPlugIn, and getConstructor
                // requires a public no-argument constructor; either failure throws out of
                // doResourceHandling.
                Class<? extends IPlugIn> plugClass = theClass.asSubclass(IPlugIn.class);
                Constructor<? extends IPlugIn> plugConstructor = plugClass.getConstructor();
                IPlugIn plugInstance = plugConstructor.newInstance();
                // startPlugin receives the jar URL, the shared loader and the kernel; returning
                // null afterwards marks success.
                plugInstance.startPlugin(jarUrl, mLoader, mKernel);
                return null;
              }
              else
              {
                return new CResult(CResultCode.PLUGIN_CLASS_NOT_FOUND).append(
                  "PlugIn Class ").append(className).append(
                  " does not exist in the manifest of ").append(jarName);
              }
            }
          }
        }
      }
    };

    CResult result;
    // A non-null value from run() is treated as failure: the handler logs its details, and the
    // specific cause is replaced by a generic PLUGIN_CLASS_NOT_FOUND result naming the jar.
    // Otherwise the value returned by doResourceHandling is used.
    if (handler.run() != null)
    {
      handler.log();
      result = new CResult(CResultCode.PLUGIN_CLASS_NOT_FOUND).append("PlugIn ").append(jarName).append(" could not be loaded");
    }
    else
    {
      result = handler.getResult();
    }
    return result;
  }

  /////////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Diese Methode laedt alle Plugins des Arguments, wenn es sich dabei um
  /// ein Directory handelt, indem Jar-Files mit .jar als Extension liegen. Die
  /// Klasse, die dabei geladen und gestartet wird, ist in der Manifest-Datei
  /// der devel.one-Section hinterlegt.
  /// </summary>
  /////////////////////////////////////////////////////////////////////////////
  public void loadPlugIns(File aDirectory, File aConfigFile) throws CException
  {
    if (!aDirectory.isDirectory())
    {
      // A path that is not a directory is rejected before anything is loaded.
      throw new CException(132).append("Argument is no Directory.");
    }

    LOG.info("Load Plugins from {}.", aDirectory);
    File[] listFiles = aDirectory.listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        return name.toLowerCase().endsWith(EXTENSION);
      }
    });
    List<String> orderList = loadConfig(aConfigFile);
    // A jar loads only when a config line names it, in config order; a jar matching no line is
    // never loaded.
    for (String name : orderList)
    {
      List<File> filesStartsWith = new ArrayList<>();
      for (File f : listFiles)
      {
        // Each line is a file-name prefix, compared case-sensitively as written; when no file
        // matches, the line is simply skipped.
        if (f.getName().startsWith(name))
        {
          filesStartsWith.add(f);
        }
      }
      int size = filesStartsWith.size();
      if (size == 1)
      {
        loadPlugIn(filesStartsWith.get(0));
      }
      else if (size > 1)
      {
        // Several matches are told apart by the text after the last hyphen, minus .jar. For
        // example, plugin-1.2.jar gives 1.2, and a name without a hyphen gives 0. The jar whose
        // CVersion orders highest wins, and on equal versions the first file found is kept.
        CVersion best = null;
        for (File f : filesStartsWith)
        {
          String n = f.getName().toLowerCase();
          int pos = n.lastIndexOf('-');
          String vs;
          if (pos >= 0)
          {
            vs = n.substring(pos + 1, n.length() - EXTENSION.length());
          }
          else
          {
            vs = "0";
          }
          CVersion v = new CVersion(vs, f);
          if (best == null || best.compareTo(v) < 0)
          {
            best = v;
          }
        }
        loadPlugIn((File) best.getData());
      }
    }
  }
}
