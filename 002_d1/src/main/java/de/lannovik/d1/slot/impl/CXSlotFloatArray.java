/*
 * Holds a float array as a slot value and is also the factory that builds such slots for the
 * FLOATARRAY type. An array can enter in three ways: through create from an object, through
 * CUtilFloatArray.createFromStream when reading a stream, or through the constructor. The
 * constructor passes any non-null array through CUtilFloatArray.createCopy, and getValue passes
 * the stored array through createCopy again before returning it. Streaming and text output are
 * delegated to CUtilFloatArray, so toStream and readSlot depend on that class keeping its write
 * and read formats matched.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilFloatArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotFloatArray implements ISlot, ISingleSlotTypeFactory
{

  /**
   * Row size handed to CUtilFloatArray.valueToList when the values are split into string entries.
   */
  private static final int MAX_PER_ROW = 5;

  /**
   * A List is converted as a whole rather than by its first element. A null gives a zero-length
   * array, and any type other than float[], String or List, such as a double[], yields null.
   */
  private static CXSlotFloatArray create( final Object aValue )
  {
    CXSlotFloatArray result = null;
    if( aValue == null )
    {
      result = new CXSlotFloatArray();
    }
    else if( aValue instanceof float[] )
    {
      result = new CXSlotFloatArray( ( float[] )aValue );
    }
    else if( aValue instanceof String )
    {
      result = createFromString( ( String )aValue );
    }
    else if( aValue instanceof List<?> )
    {
      result = createFromList( ( List<?> )aValue );
    }
    return result;
  }



  private static CXSlotFloatArray createFromList( final List<?> aList )
  {
    final float[] array = CUtilFloatArray.createFromList( aList );
    return new CXSlotFloatArray( array );
  }



  private static CXSlotFloatArray createFromStream(
                                                    final DataInputStream aStream )
      throws IOException
  {
    final float[] array = CUtilFloatArray.createFromStream( aStream );
    return new CXSlotFloatArray( array );
  }



  private static CXSlotFloatArray createFromString( final String aValue )
  {
    final float[] array = CUtilFloatArray.fromString( aValue );

    return new CXSlotFloatArray( array );
  }

  private final float[] mValue;



  CXSlotFloatArray()
  {
    this.mValue = new float[ 0 ];
  }



  /**
   * A null array becomes a zero-length array, so a slot built from null reports length zero
   * instead of holding a null field.
   */
  private CXSlotFloatArray( final float[] aValue )
  {
    if( aValue == null )
    {
      this.mValue = new float[ 0 ];
    }
    else
    {
      this.mValue = CUtilFloatArray.createCopy( aValue );
    }
  }



  @Override
  public ISlot createSlot( final CSlotType aType, final Object aValue )
  {
    // Returns null for any slot type other than FLOATARRAY.
    if( getType().equals( aType ) )
    {
      return create( aValue );
    }
    return null;
  }



  @Override
  public boolean equals( final Object aObj )
  {
    if( this == aObj )
    {
      return true;
    }
    if( aObj == null )
    {
      return false;
    }
    if( getClass() != aObj.getClass() )
    {
      return false;
    }
    final CXSlotFloatArray other = ( CXSlotFloatArray )aObj;
    // Equality is decided by CUtilFloatArray.isEqual while hashCode uses Arrays.hashCode, so the
    // two must agree on which arrays count as equal.
    return CUtilFloatArray.isEqual( this.mValue, other.mValue );
  }



  @Override
  public Class<?> getClassOfProducedObject()
  {
    return float[].class;
  }



  @Override
  public ISlot getCopy()
  {
    return this;
  }



  @Override
  public CSlotType getType()
  {
    return CCommonSlotType.FLOATARRAY;
  }



  @Override
  public Object getValue()
  {
    return CUtilFloatArray.createCopy( this.mValue );
  }



  @Override
  public int hashCode()
  {
    return Arrays.hashCode( this.mValue );
  }



  @Override
  public boolean isContentEqualTo( final Object aValue )
  {
    // True only when the caller passes the very array object stored in this slot.
    if( this.mValue == aValue )
    {
      return true;
    }
    // Anything that is not a float[] gives false, including a double[] or a Float[].
    if( ( this.mValue == null ) || ( aValue == null ) ||
        !( aValue instanceof float[] ) )
    {
      return false;
    }
    final float[] otherValue = ( float[] )aValue;
    return CUtilFloatArray.isEqual( this.mValue, otherValue );
  }



  @Override
  public ISlot readSlot( final CSlotType aType,
                         final DataInputStream aStream ) throws IOException
  {
    if( getType().equals( aType ) )
    {
      return createFromStream( aStream );
    }
    return null;
  }



  @Override
  public void toStream( final DataOutputStream aStream ) throws IOException
  {
    CUtilFloatArray.valueToStream( this.mValue, aStream );
  }



  @Override
  public String toString()
  {
    // Passes a fixed 1000 to CUtilFloatArray.toString, whereas valueToString uses the overload
    // without that argument.
    return CUtilFloatArray.toString( this.mValue, 1000 );
  }



  @Override
  public void valueToList( final List<String> aList )
  {
    CUtilFloatArray.valueToList( this.mValue, MAX_PER_ROW, aList );
  }



  @Override
  public String valueToString()
  {
    return CUtilFloatArray.toString( this.mValue );
  }
}
