package de.lannovik.d1.slot;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * A typed value that can be streamed, rendered as a string or string list, and compared with a raw
 * value.
 */
public interface ISlot {

  public static final String ARRAY_DELIMITER = ",";

  @Override
  public boolean equals(Object aObj);

  /**
   * Get a new slot with a copy of the value, if necessary
   * 
   * @return new copy of slot or null, if it is not possible
   */
  public ISlot getCopy();

  public CSlotType getType();

  public Object getValue();

  @Override
  public int hashCode();

  /**
   * Compares the held value with a raw value, not with another slot.
   */
  public boolean isContentEqualTo(Object aValue);

  public void toStream(DataOutputStream aStream) throws IOException;

  public void valueToList(List<String> aList);

  public String valueToString();
}
