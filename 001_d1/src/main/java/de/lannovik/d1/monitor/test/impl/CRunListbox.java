/*
 * Lists the test runs held by the model and lets the user stop them. The whole list is rebuilt
 * from the model whenever a run-added or run-removed signal arrives. Stopping never touches the
 * list directly: a double-click or the popup's Stop test item only sends SIGNAL_STOP_TEST for the
 * chosen runs. An entry therefore disappears only when the model later removes the run and signals
 * it.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class CRunListbox extends JList<CRunningTest> implements ISignalListener, ActionListener, MouseListener
  {
    private static final String CMD_STOP = "Stop test";

    // Members
    private final CModel mModel;

    /**
     * Mirror of the model's run list, replaced wholesale by fill.
     */
    private final DefaultListModel<CRunningTest> mListModel = new DefaultListModel<>();

    public CRunListbox( final CModel aModel )
      {
        mModel = aModel;
        setModel( mListModel );
        setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

        final ISignalRegistry signalRegistry = mModel.getSignalRegistry();
        signalRegistry.add( CConstants.SIGNAL_TEST_RUN_ADDED, this, false );
        signalRegistry.add( CConstants.SIGNAL_TEST_RUN_REMOVED, this, false );

        addMouseListener( this );
      } // CRunListbox()
    
    @Override
    public void actionPerformed( final ActionEvent aEvent )
      {
        final String cmd = aEvent.getActionCommand();

        switch( cmd )
          {
            case CMD_STOP:
              {
                // Each selected run gets its own stop signal. A right-click replaces the selection
                // with the clicked row, so the popup route normally stops just that row.
                final List<CRunningTest> list = getSelectedValuesList();

                if( (list != null) && (! list.isEmpty() ) )
                  {
                    for( final CRunningTest run : list )
                      {
                        mModel.getSignalRegistry().signal( CConstants.SIGNAL_STOP_TEST, null, run );
                      }
                  }

                break;
              }

            default:
              break;
          }
      } // actionPerformed()

    /**
     * A fresh popup is built on every right-click that hits a run.
     */
    private JPopupMenu addMenu()
      {
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem item = new JMenuItem( CMD_STOP );
        item.addActionListener( this );
        menu.add( item );

        return menu;
      } // addMenu()

    /**
     * Refills from the model's iterator instead of applying the single change, so the displayed
     * order always matches the model's run list.
     */
    private void fill()
      {
        mListModel.clear();

        final Iterator<CRunningTest> it = mModel.getLoopIterator();

        while( it.hasNext() )
          {
            final CRunningTest run = it.next();
            mListModel.addElement( run );
          }

        revalidate();
        repaint();
      } // fill()

    public void incomingSignal( final ISignal aSignal )
      {
        final UUID id = aSignal.getID();

        // Both handled signals lead to the same full refresh; any other signal is ignored.
        if( CConstants.SIGNAL_TEST_RUN_ADDED.equals( id ) )
          {
            fill();
          }

        if( CConstants.SIGNAL_TEST_RUN_REMOVED.equals( id ) )
          {
            fill();
          }
      } // incomingSignal()

    @Override
    public void mouseClicked( final MouseEvent aEvent )
      {
        if( SwingUtilities.isRightMouseButton( aEvent ) )
          {
            // locationToIndex picks the nearest row, so a click below the last entry selects the
            // last run; on an empty list nothing is selected and no menu appears.
            final int row = locationToIndex( aEvent.getPoint() );
            setSelectedIndex( row );

            final Point point = aEvent.getPoint();

            // PopupMenu
            final CRunningTest run = getSelectedValue();

            if( run != null )
              {
                final JPopupMenu menu = addMenu();

                menu.show( aEvent.getComponent(), point.x, point.y );
              }
          }

        if( SwingUtilities.isLeftMouseButton( aEvent ) )
          {
            // Click and stop
            if( aEvent.getClickCount() == 2 )
              {
                final CRunningTest run = getSelectedValue();

                if( run != null )
                  {
                    mModel.getSignalRegistry().signal( CConstants.SIGNAL_STOP_TEST, null, run );
                  }
              }
          }
      } // mouseClicked()

    @Override
    public void mousePressed( final MouseEvent aEvent )
      {
        // No implementation
      }

    @Override
    public void mouseReleased( final MouseEvent aEvent )
      {
        // No implementation
      }

    @Override
    public void mouseEntered( final MouseEvent aEvent )
      {
        // No implementation
      }

    @Override
    public void mouseExited( final MouseEvent aEvent )
      {
        // No implementation
      }
  } // CRunListbox
