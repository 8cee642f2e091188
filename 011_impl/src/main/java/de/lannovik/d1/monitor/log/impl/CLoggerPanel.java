/*
 * Shows the loggers of the current tab's node under a header with a title and a filter field.
 * Every edit to the field, and each of three signals (logger added, level changed, tab selected),
 * leads to onUpdate. onUpdate reads the filter text, asks the node's logger list for a sorted
 * filtered snapshot and replaces the listbox content. With no current tab the listbox is emptied.
 * The listbox is built elsewhere and only wrapped in a scroll pane here.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel showing known logger categories.
 * 
 * 
 */
final class CLoggerPanel extends JPanel implements DocumentListener, ISignalListener {

   private static final int PREFERRED_HEIGHT = 500;
   private static final int MINIMUM_HEIGHT = 100;
   private static final int MAXIMUM_WIDTH = 500;
   private static final int BORDER_WIDTH = 5;

   private final CModel mModel;
   private final CLoggerListbox mListbox;
   private JTextField mTextField;


   /**
    * Create logger panel.
    * 
    * @param aModel
    * @param aListbox
    * @param aName
    */
   CLoggerPanel( CModel aModel, CLoggerListbox aListbox, String aName ) {
      super( new BorderLayout() );
      mModel = aModel;
      mListbox = aListbox;

      // define own header with label and filter
      setBorder( null );
      // createHeader also creates mTextField, and it runs before the signal registrations, so
      // onUpdate never finds the field unset.
      JComponent comp = createHeader( aName );
      add( comp, BorderLayout.NORTH );

      // list
      JScrollPane scroller = new JScrollPane( aListbox );
      // Width stays at 250 for both preferred and minimum size, and only the height differs
      // between them.
      scroller.setPreferredSize( new Dimension( 250, PREFERRED_HEIGHT ) );
      scroller.setMinimumSize( new Dimension( 250, MINIMUM_HEIGHT ) );
      scroller.setBorder( null );
      add( scroller, BorderLayout.CENTER );

      // set signal
      ISignalRegistry sr = mModel.getSignalRegistry();
      // The panel reacts the same way to all three signals, and onUpdate rebuilds from the current
      // tab each time.
      sr.add( CConstantsSignals.SIGNAL_NOTIFY_LOGGER_ADDED, this, false );
      sr.add( CConstantsSignals.SIGNAL_NOTIFY_LOGGER_LEVEL_CHANGED, this, false );
      sr.add( CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false );
   }


   /**
    * Each document change rebuilds the whole list, so typing a five-letter word rebuilds it five
    * times.
    */
   @Override
   public void changedUpdate( DocumentEvent aEvent ) {
      onUpdate();
   }


   /**
    * Creates the panel's header.
    * 
    * @param aName
    * @return
    */
   private JComponent createHeader( String aName ) {
      JPanel panel = new JPanel();
      panel.setBorder( null );
      // Horizontal glue between label and field pushes the field to the right edge, and the
      // trailing strut keeps it off the border.
      panel.setBackground( CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND );
      panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
      panel.add( createHeaderLabel( aName ) );
      panel.add( Box.createHorizontalGlue() );
      panel.add( createTextField() );
      CUtilForm.addHorzStrut( panel );
      return panel;
   }


   /**
    * Creates the label for the header.
    * 
    * @param aText
    * @return
    */
   private JComponent createHeaderLabel( String aText ) {
      JLabel label = new JLabel( aText );
      label.setAlignmentX( Component.LEFT_ALIGNMENT );
      label.setBorder( new EmptyBorder( BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH ) );
      label.setFont( CMonitorConstants.FONT_HEADER_LEFT );
      label.setForeground( CMonitorConstants.COLOR_HEADER_FOREGROUND_INVERSE );
      label.setOpaque( false );
      return label;
   }


   /**
    * Creates the text field for the header.
    * 
    * @return
    */
   private JComponent createTextField() {
      mTextField = new JTextField();
      mTextField.getDocument().addDocumentListener( this );
      Dimension size = mTextField.getPreferredSize();
      // The height taken from the field's default preferred size is kept, and only the width is
      // fixed at 100. The 500 maximum limits how far BoxLayout may stretch the field.
      mTextField.setPreferredSize( new Dimension( 100, size.height ) );
      mTextField.setMaximumSize( new Dimension( MAXIMUM_WIDTH, size.height ) );
      return mTextField;
   }


   @Override
   public void incomingSignal( ISignal aSignal ) throws Exception {

      // Any other signal ID is ignored.
      final UUID id = aSignal.getID();
      if( CConstantsSignals.SIGNAL_NOTIFY_LOGGER_ADDED.equals( id ) ) {
         // update of list
         onUpdate();
      }
      else if( CConstantsSignals.SIGNAL_NOTIFY_LOGGER_LEVEL_CHANGED.equals( id ) ) {
         // update of list
         onUpdate();
      }
      else if( CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals( id ) ) {
         // update of list
         onUpdate();
      }

   }


   @Override
   public void insertUpdate( DocumentEvent aEvent ) {
      onUpdate();
   }


   /**
    * Called on every changes.
    */
   void onUpdate() {
      // The text is used as typed, so the match is case-sensitive and an empty field shows every
      // logger.
      final String filter = mTextField.getText();

      // get current tab
      final CTabRecord tab = mModel.getTabList().getCurrentTab();
      if( tab != null ) {
         // get known loggers
         final CLoggerList loggerList = tab.getNode().getLoggerList();

         // convert list and apply filter
         final Iterator<CLoggerRecord> filteredList = loggerList.filterList( filter );

         // set list
         mListbox.updateContent( filteredList );
      }
      else {
         // A null iterator makes the listbox install an empty model.
         mListbox.updateContent( null );
      }
   }


   @Override
   public void removeUpdate( DocumentEvent aEvent ) {
      onUpdate();
   }
}
