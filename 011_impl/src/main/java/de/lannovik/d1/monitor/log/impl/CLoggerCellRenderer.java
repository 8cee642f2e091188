/*
 * Paints each logger row with a background that shows its level, reusing this one opaque label for
 * every cell. Level colors are built lazily on the first paint from the model's known levels.
 * After that the map is not rebuilt while it is non-empty, so later changes to the level list are
 * not picked up.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Logger renderer.
 * 
 * 
 */
final class CLoggerCellRenderer extends JLabel implements ListCellRenderer<CLoggerRecord> {

   private static final int MAP_SIZE = 10;
   private static final int START_COLOR = 215;
   private static final int COLOR_STEP = 20;
   private static final int RED = 250;
   private final Map<String, Color> mColors;
   private final CModel mModel;


   /**
    * Create renderer.
    * 
    * @param aModel
    */
   CLoggerCellRenderer( CModel aModel ) {
      super();
      setOpaque( true );
      mColors = new HashMap<String, Color>( MAP_SIZE );
      mModel = aModel;
   }


   /**
    * Level number i in the known list, counting from 0, gets Color(250, 215 - 20i, 215 - 20i), so
    * later levels look redder. The first gets (250,215,215), the second (250,195,195) and the
    * third (250,175,175).
    */
   private void ensureColors() {
      if( mColors.isEmpty() ) {
         final String[] levels = mModel.getKnownLogLevels();
         int idx = START_COLOR;

         for( String level : levels ) {
            mColors.put( level, new Color( RED, idx, idx ) );
            idx -= COLOR_STEP;
         }
      }
   }


   @Override
   public Component getListCellRendererComponent( JList<? extends CLoggerRecord> aList, CLoggerRecord aValue,
            int aIndex, boolean aIsSelected, boolean aCellHasFocus ) {

      ensureColors();

      setText( aValue.toString() );

      // Unselected, unfocused rows get their level color with black text, and selected or focused
      // rows get the shared selection color with white text.
      if( !aIsSelected && !aCellHasFocus ) {
         String level = aValue.getLevel();
         Color background = mColors.get( level );
         setBackground( background );
         setForeground( Color.BLACK );
      }
      else {
         setBackground( CConstants.COLOR_LIST_SELECTED );
         setForeground( Color.WHITE );
      }

      return this;
   }
}
