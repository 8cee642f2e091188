/*
 * Holds a double array as a slot value and is also the factory that builds such slots for the
 * DOUBLEARRAY type. An array can enter in three ways: through create from an object, through
 * CUtilDoubleArray.createFromStream when reading a stream, or through the constructor. The
 * constructor passes any non-null array through CUtilDoubleArray.createCopy, and getValue passes
 * the stored array through createCopy again before returning it. Streaming and text output are
 * delegated to CUtilDoubleArray, so toStream and readSlot depend on that class keeping its write
 * and read formats matched.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilDoubleArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotDoubleArray implements ISlot, ISingleSlotTypeFactory
{

  /**
   * Row size handed to CUtilDoubleArray.valueToList when the values are split into string entries.
   */
  private static final int MAX_PER_ROW = 5;

  /**
   * Unlike the scalar slots, a List is converted as a whole rather than by its first element. A
   * null gives a zero-length array, and any type other than double[], String or List yields null.
   */
  private static CXSlotDoubleArray create( final Object aValue )
  {
    CXSlotDoubleArray result = null;
    if( aValue == null )
    {
      result = new CXSlotDoubleArray();
    }
    else if( aValue instanceof double[] )
    {
      result = new CXSlotDoubleArray( ( double[] )aValue );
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



  private static CXSlotDoubleArray createFromList( final List<?> aList )
  {
    final double[] array = CUtilDoubleArray.createFromList( aList );
    return new CXSlotDoubleArray( array );
  }



  private static CXSlotDoubleArray createFromStream(
                                                     final DataInputStream aStream )
      throws IOException
  {
    final double[] array = CUtilDoubleArray.createFromStream( aStream );
    return new CXSlotDoubleArray( array );
  }



  private static CXSlotDoubleArray createFromString( final String aValue )
  {
    final double[] value = CUtilDoubleArray.fromString( aValue );
    return new CXSlotDoubleArray( value );
  }

  private final double[] mValue;



  CXSlotDoubleArray()
  {
    this.mValue = new double[ 0 ];
  }



  /**
   * A null array becomes a zero-length array, so a slot built from null reports length zero
   * instead of holding a null field.
   */
  private CXSlotDoubleArray( final double[] aValue )
  {
    if( aValue == null )
    {
      this.mValue = new double[ 0 ];
    }
    else
    {
      this.mValue = CUtilDoubleArray.createCopy( aValue );
    }
  }



  @Override
  public ISlot createSlot( final CSlotType aType, final Object aValue )
  {
    // Returns null for any slot type other than DOUBLEARRAY.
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
    final CXSlotDoubleArray other = ( CXSlotDoubleArray )aObj;
    // Equality is decided by CUtilDoubleArray.isEqual while hashCode uses Arrays.hashCode, so the
    // two must agree on which arrays count as equal.
    return CUtilDoubleArray.isEqual( this.mValue, other.mValue );
  }



  @Override
  public Class<?> getClassOfProducedObject()
  {
    return double[].class;
  }



  @Override
  public ISlot getCopy()
  {
    return this;
  }



  @Override
  public CSlotType getType()
  {
    return CCommonSlotType.DOUBLEARRAY;
  }



  @Override
  public Object getValue()
  {
    return CUtilDoubleArray.createCopy( this.mValue );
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
    // Anything that is not a double[] gives false, including a Double[] or a List of doubles.
    if( ( this.mValue == null ) || ( aValue == null ) ||
        !( aValue instanceof double[] ) )
    {
      return false;
    }
    final double[] otherValue = ( double[] )aValue;
    return CUtilDoubleArray.isEqual( this.mValue, otherValue );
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
    CUtilDoubleArray.valueToStream( this.mValue, aStream );
  }



  @Override
  public String toString()
  {
    // Passes a fixed 1000 to CUtilDoubleArray.toString, whereas valueToString uses the overload
    // without that argument.
    return CUtilDoubleArray.toString( this.mValue, 1000 );
  }



  @Override
  public void valueToList( final List<String> aList )
  {
    CUtilDoubleArray.valueToList( this.mValue, MAX_PER_ROW, aList );
  }



  @Override
  public String valueToString()
  {
    return CUtilDoubleArray.toString( this.mValue );
  }
}
