/*
 * Central state of the test monitor. It holds a set of known tests and a list of test runs, plus
 * the kernel, the main panel, its window, the controller and a signal registry created here.
 * Adding or removing a test or run emits a signal on that registry, and panels such as CRunListbox
 * refresh from those signals. Other classes reach the collections only through iterators.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CModel
  {
    private static final IId NAMESPACE = CWellKnownNID.MONITOR;

    private static final int HASHSET_SIZE = 20;

    static final Logger LOG = LoggerFactory.getLogger(CPluginLogger.MONITOR_TEST);

    public static IId getNID()
      {
        return NAMESPACE;
      } // getNID()

    /**
     * Uniqueness rests on CTest's equals and hashCode.
     */
    private final Set<CTest> mTests;

    private final List<CRunningTest> mRunningTests;

    private final JPanel mMainPanel;

    private final Frame mMainWindow;

    private final IKernel mKernel;

    private final ISignalRegistry mSignals;

    /**
     * Null until setController is called; CPanelMain sets it right after registering the
     * controller.
     */
    private CController mController;

    CModel( final IKernel aKernel, final JPanel aMainPanel )
      {
        mKernel = aKernel;
        mSignals = CSignalFactory.createSignalRegistry();
        mMainPanel = aMainPanel;
        // Looked up once. If the panel is not inside a window yet, the lookup yields null and
        // getMainWindow returns null.
        mMainWindow = (Frame) SwingUtilities.getWindowAncestor( mMainPanel );

        mTests = new HashSet<>( HASHSET_SIZE );
        mRunningTests = new ArrayList<>();
      } // CModel()

    void addTest( final CTest aTest )
      {
        final String name = aTest.getName();
        final boolean added = mTests.add( aTest );

        // A duplicate test leaves added false, so no SIGNAL_TEST_ADDED is sent; the signal's key
        // is the test name.
        if( added && (mSignals != null) )
          {
            mSignals.signal( CConstants.SIGNAL_TEST_ADDED, name, aTest );
          }
      } // addTest()

    void addTestRun( final CRunningTest aRun )
      {
        if( aRun != null )
          {
            // Runs keep insertion order, which is the order CRunListbox shows; the added signal
            // uses the run id as key.
            mRunningTests.add( aRun );

            // Test run has been added
            mSignals.signal( CConstants.SIGNAL_TEST_RUN_ADDED, aRun.getId(), aRun );
          }
      } // addTestRun()

    /**
     * Linear search by id; returns null when nothing matches, including for a null id.
     */
    CRunningTest findRunningTest( final UUID aId )
      {
        for( final CRunningTest run : mRunningTests )
          {
            if( run.getId().equals( aId ) )
              {
                return run;
              }
          }

        return null;
      } // findRunningTest()

    /**
     * Matches on name and suite together, so equal names in different suites stay distinct.
     * Returns the first match in the set's unordered iteration, or null.
     */
    CTest findTest( final String aName, final String aSuite )
      {
        for( final CTest t : mTests )
          {
            if( t.getName().equals( aName ) && t.getSuite().equals( aSuite ) )
              {
                return t;
              }
          }

        return null;
      } // findTest()

    CController getController()
      {
        return mController;
      } // getController()

    // package visibility
    IKernel getKernel()
      {
        return mKernel;
      }

    // package visibility
    Iterator<CRunningTest> getLoopIterator()
      {
        return mRunningTests.iterator();
      }

    // package visibility
    JPanel getMainPanel()
      {
        return mMainPanel;
      }

    // package visibility
    Frame getMainWindow()
      {
        return mMainWindow;
      }

    // package visibility
    ISignalRegistry getSignalRegistry()
      {
        return mSignals;
      }

    // package visibility
    Iterator<CTest> iterator()
      {
        return mTests.iterator();
      }

    /**
     * Looks the test up by name and suite, so callers need not hold the CTest instance. Returns
     * true only when a test was found and removed, which is also the only case that emits
     * SIGNAL_TEST_REMOVED.
     */
    boolean removeTest( final String aName, final String aSuite )
      {
        final CTest test = findTest( aName, aSuite );

        if( test != null )
          {
            final boolean removed = mTests.remove( test );

            if( removed )
              {
                // Successful removed
                mSignals.signal( CConstants.SIGNAL_TEST_REMOVED, aName, test );

                return true;
              }
          }

        return false;
      } // removeTest()

    /**
     * Emits SIGNAL_TEST_RUN_REMOVED with a null key for any non-null run, whether or not the list
     * contained it.
     */
    void removeTestRun( final CRunningTest aRun )
      {
        if( aRun != null )
          {
            mRunningTests.remove( aRun );

            // Test has been removed
            mSignals.signal( CConstants.SIGNAL_TEST_RUN_REMOVED, null, aRun );
          }
      } // removeTestRun()

    /**
     * Unlike the overload taking a run, an unknown id emits no signal.
     */
    void removeTestRun( final UUID aId )
      {
        final CRunningTest run = findRunningTest( aId );

        if( run != null )
          {
            mRunningTests.remove( run );

            // Test has been removed
            mSignals.signal( CConstants.SIGNAL_TEST_RUN_REMOVED, null, run );
          }
      } // removeTestRun()

    // package visibility
    void setController( final CController aController )
      {
        mController = aController;
      } // setController()
  } // CModel
