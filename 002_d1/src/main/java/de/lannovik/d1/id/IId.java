/*
 * Common contract for ids: a type, a validity flag, value text, equality and hashing, and a stream
 * form.
 */
package de.lannovik.d1.id;

import java.io.DataOutputStream;
import java.io.IOException;

public interface IId {

    public static final IId INVALID = new CIdInvalid();

    @Override
    public boolean equals(Object aObj);

    public EIdType getType();

    @Override
    public int hashCode();

    public boolean isValid();

    public void toStream(final DataOutputStream out) throws IOException;

    public String valueToString();
}
