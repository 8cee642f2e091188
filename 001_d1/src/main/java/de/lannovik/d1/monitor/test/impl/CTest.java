/*
 * Holds one test's name, suite, description and target address, set once in the constructor.
 * Equality and hashing use only the name and the suite, so two tests that differ only in
 * description or address are equal. toString renders the test as "suite.name".
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.address.ITargetAddress;

/**
 * Internal representation of one test.
 */
class CTest {
    private final String mName;

    private final String mSuite;

    private final String mDescription;

    private final ITargetAddress mAddress;

    CTest(final String aName, final String aSuite, final String aDescription, final ITargetAddress aAddress) {
        super();
        mName = aName;
        mSuite = aSuite;
        mDescription = aDescription;
        mAddress = aAddress;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        // Because the check uses instanceof, an instance of a subclass can compare equal to a
        // plain CTest.
        if (!(aObj instanceof CTest)) {
            return false;
        }
        final CTest other = (CTest) aObj;
        // Names are compared null-safely: two null names count as equal, and null never equals a
        // non-null name.
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mSuite == null) {
            if (other.mSuite != null) {
                return false;
            }
        } else if (!mSuite.equals(other.mSuite)) {
            return false;
        }
        return true;
    }

    ITargetAddress getAddress() {
        return mAddress;
    }

    String getDescription() {
        return mDescription;
    }

    String getName() {
        return mName;
    }

    String getSuite() {
        return mSuite;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result is 31*(31 + h(name)) + h(suite), and a null field adds 0. It uses the same
        // two fields as equals, so equal tests always get equal hashes.
        result = prime * result + (mName == null ? 0 : mName.hashCode());
        result = prime * result + (mSuite == null ? 0 : mSuite.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // StringBuilder appends a null String as "null", so a test with no suite renders as
        // "null.name".
        sb.append(mSuite);
        sb.append('.');
        sb.append(mName);

        return sb.toString();
    }

}
