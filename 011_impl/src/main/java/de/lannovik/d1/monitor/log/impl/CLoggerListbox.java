/*
 * Single-selection list of logger records with a right-click popup that has one item per known
 * level. Choosing an item sets the selected record's level and sends that single name and level to
 * the current tab's node through the controller. Content is replaced as a whole by updateContent,
 * which installs a fresh list model each time.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.address.INodeID;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

final class CLoggerListbox extends JList<CLoggerRecord> implements ActionListener, MouseListener {

   private final CModel mModel;
   private JPopupMenu mMenuPopup;


   /**
    * Create list.
    * 
    * @param aModel
    * @param aListModel
    */
   CLoggerListbox( CModel aModel, ListModel<CLoggerRecord> aListModel ) {
      super( aListModel );
      mModel = aModel;
      create();
   }


   /**
    * The action command is the menu item's text, which JMenuItem uses by default, so it equals a
    * level name. Nothing happens when no tab is current, the command matches no known level, or no
    * row is selected.
    */
   @Override
   public void actionPerformed( ActionEvent aEvent ) {

      final String command = aEvent.getActionCommand();
      final String levels[] = mModel.getKnownLogLevels();
      final CTabRecord currentTab = mModel.getTabList().getCurrentTab();

      if( currentTab != null ) {
         final INodeID nodeID = currentTab.getNode().getNodeID();

         // set logger level
         for( String level : levels ) {
            if( command.equals( level ) ) {
               // change logger's logging level
               final CLoggerRecord value = getSelectedValue();
               if( value != null ) {
                  // Single-element arrays are built because the controller's setLogLevel takes
                  // parallel name and level arrays.
                  String namearray[] = new String[ 1 ];
                  String levelarray[] = new String[ 1 ];
                  // The record is updated first, so getLevel then reads the new level for the
                  // controller, and setLevel signals a UI refresh only if the level changed.
                  value.setLevel( level );
                  namearray[ 0 ] = value.getName();
                  levelarray[ 0 ] = value.getLevel();
                  mModel.getController().setLogLevel( nodeID, namearray, levelarray );
               }
               return;
            }
         }
      }

   }


   /**
    * Create popup menu.
    */
   private void addMenu() {
      // Builds a new popup with one item per known level, each reporting to this listbox. It runs
      // again on every right-click, so levels set after creation still appear.
      mMenuPopup = new JPopupMenu();
      String[] levels = mModel.getKnownLogLevels();
      for( String level : levels ) {
         JMenuItem menuItem = new JMenuItem( level );
         menuItem.addActionListener( this );
         mMenuPopup.add( menuItem );
      }
   }


   /**
    * Create listbox.
    */
   void create() {
      // Runs from the constructor, so the renderer, popup and mouse listener exist before the list
      // is shown.
      setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
      setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      setCellRenderer( new CLoggerCellRenderer( mModel ) );
      addMenu();
      addMouseListener( this );
   }


   @Override
   public void mouseClicked( MouseEvent aEvent ) {
      // check mouse button
      if( SwingUtilities.isRightMouseButton( aEvent ) ) {
         // select item below cursor
         final int row = locationToIndex( aEvent.getPoint() );
         // locationToIndex gives the row nearest the point, so a click below the last row selects
         // the last row before the popup opens.
         setSelectedIndex( row );

         // get position
         final Point point = aEvent.getPoint();

         // check if the selected entry is valid
         final CLoggerRecord entry = getSelectedValue();

         // popup menu
         if( entry != null ) {
            addMenu();
            mMenuPopup.show( aEvent.getComponent(), point.x, point.y );
         }
      }
   }


   @Override
   public void mouseEntered( MouseEvent aEvent ) {
      // nothing to do here
   }


   @Override
   public void mouseExited( MouseEvent aEvent ) {
      // nothing to do here
   }


   @Override
   public void mousePressed( MouseEvent aEvent ) {
      // nothing to do here
   }


   @Override
   public void mouseReleased( MouseEvent aEvent ) {
      // nothing to do here
   }


   /**
    * Update content.
    * 
    * @param aContent
    */
   void updateContent( Iterator<CLoggerRecord> aContent ) {
      // A null iterator yields an empty list. Installing a new model through setModel also clears
      // the current selection.
      DefaultListModel<CLoggerRecord> model = new DefaultListModel<CLoggerRecord>();
      if( aContent != null ) {
         while( aContent.hasNext() ) {
            final CLoggerRecord record = aContent.next();
            model.addElement( record );
         }
      }
      setModel( model );
      revalidate();
      repaint();
   }

}
