/*
 * Stacks a header labelled "Current Running" above a scrollable CRunListbox. The list handles its
 * own signals, so this panel only provides layout and styling.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class CRunPanel extends JPanel
  {
    private static final Border BORDER1 = new EmptyBorder( 5, 5, 5, 5 );

    /**
     * Preferred scroll height, paired with a fixed width of 250.
     */
    private static final int PREF_H = 200;

    private final CModel mModel;

    private final CRunListbox mLoopList;

    CRunPanel( final CModel aModel )
      {
        super( new BorderLayout() );

        mModel = aModel;
        setBorder( null );

        JComponent comp = createHeader( "Current Running" );
        add( comp, BorderLayout.NORTH );
        mLoopList = new CRunListbox( aModel );
        final JScrollPane scroller = new JScrollPane( mLoopList );
        scroller.setPreferredSize( new Dimension( 250, PREF_H ) );
        scroller.setBorder( null );
        add( scroller, BorderLayout.CENTER );
      } // CRunPanel()

    /**
     * Header row: the label on the left, glue taking the remaining width, then a strut from
     * CUtilForm at the right edge.
     */
    private JComponent createHeader( final String aName )
      {
        final JPanel panel = new JPanel();
        panel.setBorder( null );
        panel.setBackground( CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND );
        panel.setLayout( new BoxLayout( panel, BoxLayout.LINE_AXIS ) );
        panel.add( createHeaderLabel( aName ) );
        panel.add( Box.createHorizontalGlue() );
        CUtilForm.addHorzStrut( panel );

        return panel;
      } // createHeader()

    private JComponent createHeaderLabel( final String aText )
      {
        final JLabel label = new JLabel( aText );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        label.setBorder( BORDER1 );
        label.setFont( CMonitorConstants.FONT_HEADER_LEFT );
        label.setForeground( CMonitorConstants.COLOR_HEADER_FOREGROUND_INVERSE );
        // Non-opaque so the header panel's control background shows behind the inverse-colored
        // text.
        label.setOpaque( false );

        return label;
      } // createHeaderLabel()
  } // CRunPanel
