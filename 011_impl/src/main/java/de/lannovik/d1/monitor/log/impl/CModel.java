package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for the plugin.
 * 
 * 
 */
final class CModel {

   /** Name space of this model. */
   private static final IId NAMESPACE = CWellKnownNID.MONITOR;

   /** The traditional class logger. */
   private static final Logger LOG = LoggerFactory.getLogger( "monitor.log" );

   /** Our persistent color lists. */
   private final CHighlightListList mHighlightLists;

   /** Reference to the controller. */
   private CController mController;

   /** Known log levels. */
   private String[] mKnownLevels = new String[ 0 ];

   /** Reference to the kernel. */
   private final IKernel mKernel;

   /** Main panel. */
   private final JComponent mMainPanel;

   /** Main panel width. */
   private int mPanelWidth = 0;

   /** System paused? */
   private boolean mPaused = false;

   /** Remote pattern. */
   private String mRemotePattern = "%-12.12relative %-5level - %msg%n";

   /** Scroll to end? */
   private boolean mScrollToEnd = true;

   /** Central signal registry for the UI. */
   private final ISignalRegistry mSignalRegistry;

   /** Internal list of all open tabs. */
   private final CTabRecordList mTabs;

   /** Internal list of all open nodes. */
   private final CNodeList mNodes;


   /**
    * Create local model and default values.
    * 
    * @param aKernel
    * @param aMainPanel
    */
   CModel( IKernel aKernel, JComponent aMainPanel ) {
      // The signal registry must be created before the tab list, which receives it.
      mKernel = aKernel;
      mSignalRegistry = CSignalFactory.createSignalRegistry();
      mMainPanel = aMainPanel;
      mTabs = new CTabRecordList( mSignalRegistry );
      // The node list receives this model while the constructor is still running.
      mNodes = new CNodeList( this );

      IDatapool dp = getDatapool();
      // The flag is read from the datapool, with "true" used when no value is stored. parseBoolean
      // gives false for any text other than "true", ignoring case.
      String scrollToEnd = dp.getValue( "plugin/D1MonitorPlugInLog/LogMonitor", "ScrollToEnd",
               Boolean.TRUE.toString() );
      mScrollToEnd = Boolean.parseBoolean( scrollToEnd );

      // our color lists
      mHighlightLists = new CHighlightListList( this );
   }


   /**
    * Let the controller choose a node.
    */
   void chooseNode() {
      // The controller is null until setController has been called.
      mController.chooseNode();
   }


   /**
    * Return controller.
    * 
    * @return
    */
   CController getController() {
      return mController;
   }


   /**
    * Get the current color list of the selected tab.
    * 
    * @return
    */
   CHighlightList getCurrentColorList() {
      // When no tab is selected the name is null.
      final String name = getCurrentColorListName();
      return mHighlightLists.getColorList( name );
   }


   /**
    * Name of current highlight list.
    * 
    * @return
    */
   String getCurrentColorListName() {
      String name = null;
      final CTabRecord currentTab = mTabs.getCurrentTab();
      if( currentTab != null ) {
         name = currentTab.getCurrentHighlightListName();
      }
      return name;
   }


   /**
    * @return
    */
   IDatapool getDatapool() {
      return mKernel.getDatapool();
   }


   /**
    * @return
    */
   CHighlightListList getHighlightLists() {
      return mHighlightLists;
   }


   /**
    * Return reference to the kernel.
    * 
    * @return
    */
   IKernel getKernel() {
      return mKernel;
   }


   /**
    * Return all available log levels.
    * 
    * @return
    */
   String[] getKnownLogLevels() {
      // An empty array until setKnownLogLevels is called. The stored array is returned directly.
      return mKnownLevels;
   }


   /**
    * Utility function to get reference to our frame.
    * 
    * @return
    */
   JFrame getMainFrame() {
      // The cast requires the panel's root to be a JFrame.
      return (JFrame) SwingUtilities.getRoot( mMainPanel );
   }


   /**
    * Return main panel.
    * 
    * @return
    */
   JComponent getMainPanel() {
      return mMainPanel;
   }


   /**
    * Return name DB.
    * 
    * @return
    */
   INameDb getNameDb() {
      return mKernel.getNameDb();
   }


   /**
    * @return
    */
   IId getNID() {
      return NAMESPACE;
   }


   /**
    * @return
    */
   CNodeList getNodeList() {
      return mNodes;
   }


   /**
    * @return
    */
   int getPanelWidth() {
      return mPanelWidth;
   }


   /**
    * Return current pattern.
    * 
    * @return
    */
   String getRemotePattern() {
      return mRemotePattern;
   }


   /**
    * Return signal registry.
    * 
    * @return
    */
   ISignalRegistry getSignalRegistry() {
      return mSignalRegistry;
   }


   /**
    * Return start time.
    * 
    * @return
    */
   long getStartTime() {
      return mKernel.getStartTime();
   }


   /**
    * Return the tabs.
    * 
    * @return
    */
   CTabRecordList getTabList() {
      return mTabs;
   }


   /**
    * True, if system is paused.
    * 
    * @return
    */
   boolean isPaused() {
      return mPaused;
   }


   /**
    * Scroll console output to end.
    * 
    * @return
    */
   boolean isScrollToEnd() {
      return mScrollToEnd;
   }


   /**
    * Load an icon from the JAR.
    * 
    * @param aPath
    * @param aDescription
    * @return
    */
   ImageIcon loadIcon( String aPath, String aDescription ) {
      // ClassLoader resource paths are relative to the class path root and take no leading slash.
      URL imgURL = getClass().getClassLoader().getResource( aPath );
      if( imgURL != null ) {
         return new ImageIcon( imgURL, aDescription );
      }
      else {
         LOG.error( "Couldn't find file: " + aPath );
         // Callers must handle a missing icon.
         return null;
      }
   }


   /**
    * Pause system.
    */
   void pause() {
      // Only a real state change sends a signal, so repeated calls do nothing.
      if( !mPaused ) {
         mPaused = true;
         mSignalRegistry.signal( CConstantsSignals.SIGNAL_PAUSE );
      }
   }


   /**
    * Resume system.
    */
   void resume() {
      // Only a real state change sends a signal, so repeated calls do nothing.
      if( mPaused ) {
         mPaused = false;
         mSignalRegistry.signal( CConstantsSignals.SIGNAL_RESUME );
      }
   }


   /**
    * Save all values to the datapool.
    */
   void saveValues() {
      getHighlightLists().save();
   }


   /**
    * Set controller.
    * 
    * @param aController
    */
   void setController( CController aController ) {
      mController = aController;
   }


   /**
    * Set known log levels.
    * 
    * @param aLevels
    */
   void setKnownLogLevels( String[] aLevels ) {
      // The caller's array is kept as given, not copied.
      mKnownLevels = aLevels;
   }


   /**
    * Update panel width.
    * 
    * @param aWidth
    */
   void setPanelWidth( int aWidth ) {
      mPanelWidth = aWidth;
   }


   /**
    * Update pattern.
    * 
    * @param aPattern
    */
   void setRemotePattern( String aPattern ) {
      mRemotePattern = aPattern;

      // fire remote pattern updated signal
      mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_REMOTE_ENCODER_PATTERN_UPDATED, mRemotePattern, null );
   }


   /**
    * Set scroll to end.
    * 
    * @param aEnable
    */
   void setScrollToEnd( boolean aEnable ) {
      mScrollToEnd = aEnable;
      // The flag is stored under the same path and key that the constructor reads.
      getDatapool().setValue( "plugin/D1MonitorPlugInLog/LogMonitor", "ScrollToEnd",
               Boolean.toString( mScrollToEnd ) );
      mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_SCROLL_TO_END_CHANGED, Boolean.valueOf( mScrollToEnd ),
               null );
   }
}
