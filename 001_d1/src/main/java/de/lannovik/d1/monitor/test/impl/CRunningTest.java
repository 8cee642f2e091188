/*
 * One requested run of a test: the test, a loop count, and a random UUID that identifies the run
 * in the model's list and in its signals.
 */
package de.lannovik.d1.monitor.test.impl;

import java.util.UUID;

final class CRunningTest
  {
    private final UUID mId;

    private final CTest mTest;

    private int mLoopCount;

    CRunningTest( final CTest aTest, final int aLoopCount )
      {
        mId = UUID.randomUUID();
        mTest = aTest;
        mLoopCount = aLoopCount;
      } // CRunningTest()

    UUID getId()
      {
        return mId;
      } // getId()

    int getLoopCount()
      {
        return mLoopCount;
      } // getLoopCount()

    CTest getTest()
      {
        return mTest;
      } // getTest()

    /**
     * Replaces the loop count; the id and the test stay fixed.
     */
    public void setInterval( final int aLoopCount )
      {
        mLoopCount = aLoopCount;
      } // setInterval()

    /**
     * Renders suite, name and loop count; suite "Core", test "Login" and 3 loops give "Core.Login
     * (3)", which is what CRunListbox shows.
     */
    @Override
    public String toString()
      {
        final StringBuilder sb = new StringBuilder( 100 );
        sb.append( mTest.getSuite() );
        sb.append( '.' );
        sb.append( mTest.getName() );
        sb.append( " (" );
        sb.append( mLoopCount );
        sb.append( ")" );

        return sb.toString();
      } // toString()
  } // CRunningTest
