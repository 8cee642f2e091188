/*
 * Holds an array of IId as a slot value and is also the factory for the IDARRAY type. Input from a
 * String, a List or a stream is turned into an array by CIdFactory. Both the constructor and
 * getValue pass the array through CIdFactory.createArrayFromValue. Stream, list and string output
 * also go through CIdFactory, while toString uses CUtilObjectArray.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilObjectArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotIdArray implements ISlot, ISingleSlotTypeFactory
{

  /**
   * A List is converted as a whole, and an array of any IId subtype also matches IId[]. A null
   * gives CIdFactory.EMPTYARRAY, and any other type, such as a single IId, yields null.
   */
  private static CXSlotIdArray create( final Object aValue )
  {
    CXSlotIdArray result = null;
    if( aValue == null )
    {
      result = new CXSlotIdArray();
    }
    else if( aValue instanceof IId[] )
    {
      result = new CXSlotIdArray( ( IId[] )aValue );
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



  private static CXSlotIdArray createFromList( final List<?> aList )
  {
    final IId[] array = CIdFactory.createArrayFromList( aList );
    return new CXSlotIdArray( array );
  }



  private static CXSlotIdArray createFromStream( final DataInputStream aStream )
      throws IOException
  {
    final IId[] array = CIdFactory.createArrayFromStream( aStream );
    return new CXSlotIdArray( array );
  }



  private static CXSlotIdArray createFromString( final String aString )
  {
    final IId[] array = CIdFactory.createArrayFromString( aString );
    return new CXSlotIdArray( array );
  }

  private final IId[] mValue;



  CXSlotIdArray()
  {
    // Uses the shared EMPTYARRAY constant rather than allocating a new array; the constructor
    // below does the same for null input.
    this.mValue = CIdFactory.EMPTYARRAY;
  }



  private CXSlotIdArray( final IId[] aValue )
  {
    if( aValue == null )
    {
      this.mValue = CIdFactory.EMPTYARRAY;
    }
    else
    {
      this.mValue = CIdFactory.createArrayFromValue( aValue );
    }
  }



  @Override
  public ISlot createSlot( final CSlotType aType, final Object aValue )
  {
    // Returns null for any slot type other than IDARRAY.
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
    final CXSlotIdArray other = ( CXSlotIdArray )aObj;
    // Equality is decided by CIdFactory.isArrayEqual while hashCode uses Arrays.hashCode, which
    // combines each element's hashCode in order, so the two must agree.
    return CIdFactory.isArrayEqual( this.mValue, other.mValue );
  }



  @Override
  public Class<?> getClassOfProducedObject()
  {
    return IId[].class;
  }



  @Override
  public ISlot getCopy()
  {
    return this;
  }



  @Override
  public CSlotType getType()
  {
    return CCommonSlotType.IDARRAY;
  }



  @Override
  public Object getValue()
  {
    return CIdFactory.createArrayFromValue( this.mValue );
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
    // Any value that is not an IId[] gives false, such as a List of ids or a single IId.
    if( ( this.mValue == null ) || ( aValue == null ) ||
        !( aValue instanceof IId[] ) )
    {
      return false;
    }
    final IId[] otherValue = ( IId[] )aValue;
    return CIdFactory.isArrayEqual( this.mValue, otherValue );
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
    // readSlot reads with CIdFactory.createArrayFromStream, so that method and writeArraytoStream
    // must use the same format.
    CIdFactory.writeArraytoStream( this.mValue, aStream );
  }



  @Override
  public String toString()
  {
    // Goes through CUtilObjectArray with a fixed 1000, whereas valueToList and valueToString go
    // through CIdFactory and can produce different text.
    return CUtilObjectArray.toString( this.mValue, 1000 );
  }



  @Override
  public void valueToList( final List<String> aList )
  {
    CIdFactory.writeArrayToStringList( this.mValue, aList );
  }



  @Override
  public String valueToString()
  {
    return CIdFactory.writeArrayToString( this.mValue );
  }
}
