/*
 * Shows a dialog for starting a run of one test. It displays the test's name, suite and
 * description as read-only labels and takes a loop count in a text field. Okay turns a positive
 * count into a new CRunningTest and broadcasts it as SIGNAL_START_TEST through the model's signal
 * registry, without adding the run to the model itself. Cancel just closes. Both buttons share the
 * one actionPerformed, told apart by their action command, and both end by disposing the dialog.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.util.CUtilString;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

final class CDialogStartTest extends JDialog implements ActionListener
  {
    private static final Insets INSETS = new Insets( 5, 5, 5, 5 );
  
    private static final double WEIGHT = 0.5;

    /**
     * Row index of the loop-count line, the fourth row after name, suite and description at rows 0
     * to 2.
     */
    private static final int GRIDY = 3;

    private static final String CMD_OKAY = "Okay";

    private static final String CMD_CANCEL = "Cancel";

    private final JTextField mTextFieldLoopCount;

    private final CModel mModel;

    private final CTest mTest;
    
    /**
     * The dialog is owned by the model's main window, so the model must already hold that window
     * when the dialog is built.
     */
    CDialogStartTest( final CModel aModel, final CTest aTest )
      {
        super( aModel.getMainWindow(), "Add a test run" );
        mModel = aModel;
        mTest = aTest;
        
        final Container pane = getContentPane();
        pane.setLayout( new BoxLayout( pane, BoxLayout.PAGE_AXIS ) );
        
        // JPanel -------------------------------------------------------------
        final JPanel panel = new JPanel();
        final GridBagLayout gbLayout = new GridBagLayout();
        panel.setLayout( gbLayout );
        // One constraints object serves every cell. GridBagLayout copies the constraints when a
        // component is added, so setting gridx and gridy before each add places each component in
        // its own cell, while insets, weights, anchor and fill stay shared.
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = INSETS;
        constraints.weightx = WEIGHT;
        constraints.weighty = WEIGHT;
        constraints.anchor  = GridBagConstraints.LINE_START;
        constraints.fill    = GridBagConstraints.HORIZONTAL;
        
        // name ---------------------------------------------------------------
        final JLabel nameLabel = new JLabel( "Name:" );
        constraints.gridy = 0;
        constraints.gridx = 0;
        panel.add( nameLabel, constraints );
        
        final JLabel nameValue = new JLabel( aTest.getName() );
        constraints.gridy = 0;
        constraints.gridx = 1;
        panel.add( nameValue, constraints );
        
        // suite --------------------------------------------------------------
        final JLabel suiteLabel = new JLabel( "Suite:" );
        constraints.gridy = 1;
        constraints.gridx = 0;
        panel.add( suiteLabel, constraints );  
        
        final JLabel suiteValue = new JLabel( aTest.getSuite() );
        constraints.gridy = 1;
        constraints.gridx = 1;
        panel.add( suiteValue, constraints );
        
        // desc ---------------------------------------------------------------
        final JLabel descLabel = new JLabel( "Description:" );
        constraints.gridx  = 0;
        constraints.gridy  = 2;
        panel.add( descLabel, constraints );   
        
        final JLabel descValue = new JLabel( aTest.getDescription() );
        constraints.gridx = 1;
        constraints.gridy = 2;
        panel.add( descValue, constraints );
        
        // loop count ---------------------------------------------------------
        final JLabel loopCount = new JLabel( "Loop Count:" );
        constraints.gridx  = 0;
        constraints.gridy  = GRIDY;
        panel.add( loopCount, constraints );   
        
        // Preset to 1, so pressing Okay without editing starts a single-loop run.
        mTextFieldLoopCount = new JTextField( "1" );
        constraints.gridx = 1;
        constraints.gridy = GRIDY;
        panel.add( mTextFieldLoopCount, constraints );
        
        final Border padding = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
        panel.setBorder( padding );
        pane.add( panel );
        
        // Buttons below the panel --------------------------------------------
        final Box buttonBox = new Box( BoxLayout.LINE_AXIS );
        buttonBox.setBorder( padding );
        
        final JButton okay = new JButton( CMD_OKAY );
        okay.setActionCommand( CMD_OKAY );
        okay.addActionListener( this );
        buttonBox.add( okay );
        
        final JButton cancel = new JButton( CMD_CANCEL );
        cancel.setActionCommand( CMD_CANCEL );
        cancel.addActionListener( this );
        buttonBox.add( cancel );
        
        pane.add( buttonBox );
        
        // Positions the dialog over the main window; it is not made visible here, so the caller
        // has to show it.
        setLocationRelativeTo( mModel.getMainWindow() );
      } // CDialogStartTest()
    
    @Override
    public void actionPerformed( final ActionEvent aEvent )
      {
        final String cmd = aEvent.getActionCommand();

        switch( cmd )
          {
            case CMD_OKAY:
              {
                final String countStr = mTextFieldLoopCount.getText();

                if( CUtilString.isValid( countStr ) )
                  {
                    try
                      {
                        // parseInt takes only a plain decimal integer within int range. "3" yields
                        // 3, while "3.5", " 3" or "99999999999" throw and land in the catch below.
                        final int count = Integer.parseInt( countStr );

                        // Zero and negative counts are dropped without a log entry, so "0" just
                        // closes the dialog. Example: "4" creates a run with loop count 4 and a
                        // fresh id.
                        if( count > 0 )
                          {
                            final CRunningTest run = new CRunningTest( mTest, count );
                            mModel.getSignalRegistry().signal( CConstants.SIGNAL_START_TEST, null, run );
                          }
                      }
                    catch( NumberFormatException e )
                      {
                        // Only logged; the dialog still closes below, so the user sees no feedback
                        // in the dialog.
                        CModel.LOG.error( "Entered text is no valid number." );
                      }
                  }

                dispose();
                break;
              }

            case CMD_CANCEL:
              {
                dispose();
                break;
              }

            default:
              break;
          }
      } // actionPerformed()
  }
