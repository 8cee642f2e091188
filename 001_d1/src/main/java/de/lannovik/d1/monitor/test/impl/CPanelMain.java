/*
 * Builds and drives the test monitor's main view. The constructor creates the model and the log
 * appender, subscribes to print signals, registers a CController in the monitor namespace, then
 * queues init on the event dispatch thread. init puts suite, test and run panels on the left of a
 * split and a menu head with a text editor on the right, and only then starts the appender. Text
 * reaches the editor by three paths: print signals, log lines through incomingLog, and test
 * results through notifyTestReady.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;
import de.lannovik.d1.monitor.test.editor.impl.CControlEditor;
import de.lannovik.d1.monitor.test.editor.impl.CTextEntryList;
import de.lannovik.d1.monitor.test.editor.impl.EStyleSet;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.ITarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the viewer class for the monitor.
 */
public final class CPanelMain extends JPanel implements ISignalListener, ActionListener
  {
    private static final Logger LOG = LoggerFactory.getLogger("monitor.test");

    private static final String CMD_CLEAR_LOG = "Clear log";

    private static final int BOX_HSIZE1 = 10;

    private static final int BOX_HSIZE2 = 20;

    private static final int PANEL_MAX_PREF_WIDTH = 100;

    /**
     * Nanoseconds per millisecond, 1,000,000.
     */
    private static final int NS_IN_MS = 1000 * 1000;

    private final CModel mModel;

    /**
     * Assigned only in initRight, during init on the event dispatch thread; anything writing to
     * the editor earlier would find it null.
     */
    private CControlEditor mEditor;

    /**
     * Becomes true at the end of init, after the layout exists and before logging starts.
     */
    private final AtomicBoolean mInitReady = new AtomicBoolean();

    private final CLogbackAppender mLogAppender;

    /**
     * Creates an instance of this class.
     *
     * @param aUrl                     URL
     * @param aClassLoader             URLClassLoader
     * @param aKernel                  IKernel
     * @throws CException
     */
    public CPanelMain( final URL aUrl, final URLClassLoader aClassLoader, final IKernel aKernel )
        throws CException
      {
        LOG.info( "Initialize Test Plugin for Monitor..." );
        
        mModel = new CModel( aKernel, this );
        // The appender attaches to the logger here but stays stopped until init calls
        // startLogging, so no log line reaches incomingLog before the editor exists.
        mLogAppender = new CLogbackAppender( this );

        final ISignalRegistry signalRegistry = mModel.getSignalRegistry();
        // Print signals write into mEditor. That field is only set in init, so prints are passed to
        // the event dispatch thread, where init is queued first.
        signalRegistry.add( CConstants.SIGNAL_PRINT, this, false );

        // Register Controller and Namespace -----------------------------------
        CController controller = new CController( mModel );

        // The controller becomes a target in the namespace found by the model's NID, and is then
        // stored in the model so other classes can get it through getController.
        final IId nid = CModel.getNID();
        final INamespace namespace = aKernel.getNamespaceRegistry().getNamespace( nid );
        namespace.getTargetRegistry().registerTarget( controller );
        mModel.setController( controller );

        // Start Init ----------------------------------------------------------
        SwingUtilities.invokeLater( new Runnable() 
          {
            @Override
            public void run()
              {
                 init();
              }
          } );
      } // CPanelMain()

    @Override
    public void actionPerformed( final ActionEvent aEvent )
      {
        final String cmd = aEvent.getActionCommand();

        switch( cmd )
          {
            // The Clear log item is only reachable once init has built the UI, so mEditor is set
            // whenever this command arrives.
            case CMD_CLEAR_LOG:
              mEditor.clear();
              break;

            default:
              break;
          }
      } // actionPerformed()

    /**
     * Header row for the right side: a 10-pixel strut, a menu bar whose Clear log item is wired to
     * actionPerformed, glue that pushes the Tests label to the right, and a 20-pixel strut after
     * it.
     */
    private JComponent createHead()
      {
        final Box box = Box.createHorizontalBox();
        box.add( Box.createHorizontalStrut( BOX_HSIZE1 ) );

        // JMenuBar ------------------------------------------------------------------------------------------------------------
        final JMenuBar bar = new JMenuBar();
        final JMenu menu = new JMenu( "Menu" );

        final JMenuItem item = new JMenuItem( CMD_CLEAR_LOG );
        item.addActionListener( this );
        menu.add( item );
        bar.add( menu );
        box.add( bar );

        // JLabel --------------------------------------------------------------------------------------------------------------
        box.add( Box.createHorizontalGlue() );
        final JLabel label = new JLabel( "Tests" );
        label.setFont( CMonitorConstants.FONT_HEADER );
        label.setForeground( CMonitorConstants.COLOR_HEADER_FOREGROUND );
        box.add( label );
        box.add( Box.createHorizontalStrut( BOX_HSIZE2 ) );

        return box;
      } // createHead()

    /**
     * Called by CLogbackAppender once per formatted event, on the thread that logged it; the text
     * goes straight to the editor without switching threads.
     */
    void incomingLog( final String aText )
      {
        mEditor.appendBlackText( aText );
      } // incomingLog()

    public void incomingSignal( final ISignal aSignal )
      {
        final UUID id = aSignal.getID();

        // Only SIGNAL_PRINT is handled; its data must be a CTextEntryList, or the cast throws.
        if( CConstants.SIGNAL_PRINT.equals( id ) )
          {
            final CTextEntryList list = (CTextEntryList) aSignal.getData();
            SwingUtilities.invokeLater( new Runnable()
              {
                @Override
                public void run()
                  {
                    mEditor.append( list );
                  }
              } );
          }
      } // incomingSignal()

    /**
     * Initializes the user interface. This is done from the event dispatching thread.
     */
    private void init()
      {
        // Runs once on the event dispatch thread. The order matters: initRight creates the editor,
        // and startLogging must come after it.
        setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );
        CUtilForm.addMainPanelBorder( this );
        setBackground( CMonitorConstants.COLOR_BACKGROUND );

        // JSplitPane ----------------------------------------------------------------------------------------------------------
        final JComponent comp1 = initLeft();
        final JComponent comp2 = initRight();

        final JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,  
                                                     comp1, comp2 );
        splitPane.setBorder( null );       
        add( splitPane );

        // Mark finish of init -------------------------------------------------------------------------------------------------
        mInitReady.set( true );

        mLogAppender.startLogging();
      } // init()

    private JComponent initLeft()
      {
        final JPanel panel = CUtilForm.addPanelLeft();
        panel.setBorder( BorderFactory.createLineBorder( Color.black ) );
        // Preferred size of 250 wide by PANEL_MAX_PREF_WIDTH (100) high; the split panes resize
        // from there.
        panel.setPreferredSize( new Dimension( 250, PANEL_MAX_PREF_WIDTH ) );

        JComponent comp1 = new CSuitePanel( mModel );
        JComponent comp2 = new CTestPanel( mModel );
        JComponent comp3 = new CRunPanel( mModel );

        // The nested vertical splits stack suites above tests, and that pair above the running
        // tests.
        JSplitPane splitPane1 = new JSplitPane( JSplitPane.VERTICAL_SPLIT, comp1, comp2 );
        splitPane1.setBorder( null );

        JSplitPane splitPane2 = new JSplitPane( JSplitPane.VERTICAL_SPLIT, splitPane1, comp3 );
        splitPane2.setBorder( null );

        panel.add( splitPane2 );

        return panel;
      } // initLeft()
    
    private JComponent initRight()
      {
        final JPanel panelBackground = new JPanel( new BorderLayout() );
        panelBackground.setBorder( BorderFactory.createLineBorder( Color.black ) );
       
        final JComponent head = createHead();
        panelBackground.add( head, BorderLayout.NORTH );

        mEditor = new CControlEditor();
        panelBackground.add( mEditor, BorderLayout.CENTER );

        return panelBackground;
      } // initRight()

    /**
     * Builds a result block: a bold heading, then time, loops, result code and text, printed green
     * for result code 0 and red for any other code. Time uses integer division, so 2,750,000 ns
     * shows as 2 ms and anything under 1,000,000 ns as 0.
     */
    void notifyTestReady( final ITarget aHandler, final UUID aTransactionId, final long aTimeInNs,
                          final int aLoops, final int aResultCode, final String aResultText )
      {
        final CTextEntryList list = new CTextEntryList();
        list.append( "Test ready" ).appendNewLine().print( EStyleSet.BOLD );
        list.append( "TimeInMs   = " ).append( aTimeInNs / NS_IN_MS ).appendNewLine();
        list.append( "Loops      = " ).append( aLoops ).appendNewLine();
        list.append( "ResultCode = " ).append( aResultCode ).appendNewLine();
        list.append( "ResultText = " ).append( aResultText ).appendNewLine();
        list.print( ( aResultCode == 0 ) ? EStyleSet.GREEN : EStyleSet.RED );

        // Unlike print signals, this appends on the caller's thread without invokeLater.
        mEditor.append( list );
      } // notifyTestReady()
  } // CPanelMain
