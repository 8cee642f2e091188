/*
 * Contract for a slot key made of a key type and a key id, both IId values, with a validity check,
 * stream output and a string form.
 */
package de.lannovik.d1.slot;

import de.lannovik.d1.id.IId;

import java.io.DataOutputStream;
import java.io.IOException;

public interface ISlotKey {

  public static final String DELIMITER = "---";

  @Override
  public boolean equals(Object aObj);

  public IId getKeyId();

  public IId getKeyType();

  @Override
  public int hashCode();

  public boolean isValid();

  public void toStream(DataOutputStream aStream) throws IOException;

  public String valueToString();

}
