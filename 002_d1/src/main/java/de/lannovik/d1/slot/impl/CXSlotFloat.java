/*
 * Wraps one float as a slot value and is also the factory that builds such slots for the FLOAT
 * slot type. createSlot sends an arbitrary object through create, which picks a path by its
 * runtime type. readSlot reads the four bytes that toStream writes. The constructors replace null
 * with 0.0f, so mValue is never null and every method can dereference it without a check.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilFloat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotFloat implements ISlot, ISingleSlotTypeFactory
{
  /**
   * A null gives 0.0f, a Float is wrapped, a String is parsed and a List contributes its first
   * element. Any other type, including a Double, yields null.
   */
  private static CXSlotFloat create( final Object aValue )
  {
    CXSlotFloat result = null;
    if( aValue == null )
    {
      result = new CXSlotFloat();
    }
    else if( aValue instanceof Float )
    {
      result = new CXSlotFloat( ( Float )aValue );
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



  /**
   * A null or empty list gives 0.0f. Otherwise only element 0 is used, and it goes back through
   * create, so a list of 1.5f and 2.0f yields 1.5f.
   */
  private static CXSlotFloat createFromList( final List<?> aValue )
  {
    CXSlotFloat result = null;
    if( ( aValue != null ) && ( !aValue.isEmpty() ) )
    {
      final Object object = aValue.get( 0 );
      result = create( object );
    }
    else
    {
      result = new CXSlotFloat();
    }
    return result;
  }



  private static CXSlotFloat createFromStream( final DataInputStream aStream )
      throws IOException
  {
    // readFloat consumes exactly the four bytes that writeFloat in toStream produces, so the two
    // must stay paired.
    final float value = aStream.readFloat();
    return new CXSlotFloat( value );
  }



  private static CXSlotFloat createFromString( final String aValue )
  {
    final float value = CUtilFloat.fromString( aValue );
    return new CXSlotFloat( value );
  }

  private final Float mValue;



  CXSlotFloat()
  {
    this.mValue = 0.0f;
  }



  private CXSlotFloat( final float aValue )
  {
    this.mValue = Float.valueOf( aValue );
  }



  private CXSlotFloat( final Float aValue )
  {
    if( aValue == null )
    {
      this.mValue = 0.0f;
    }
    else
    {
      this.mValue = aValue;
    }
  }



  @Override
  public ISlot createSlot( final CSlotType aType, final Object aValue )
  {
    // Returns null for any slot type other than FLOAT.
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
    final CXSlotFloat other = ( CXSlotFloat )aObj;
    // Comparing bit patterns makes NaN equal to NaN and keeps 0.0f and -0.0f apart, which agrees
    // with Float.hashCode used below.
    if( Float.floatToIntBits( this.mValue.floatValue() ) != Float
        .floatToIntBits( other.mValue.floatValue() ) )
    {
      return false;
    }
    return true;
  }



  @Override
  public Class<?> getClassOfProducedObject()
  {
    return Float.class;
  }



  @Override
  public ISlot getCopy()
  {
    // The only field is a final Float, which is immutable, so the instance itself is returned.
    return this;
  }



  @Override
  public CSlotType getType()
  {
    return CCommonSlotType.FLOAT;
  }



  @Override
  public Object getValue()
  {
    return this.mValue;
  }



  @Override
  public int hashCode()
  {
    return this.mValue.hashCode();
  }



  @Override
  public boolean isContentEqualTo( final Object aValue )
  {
    // Float.equals matches only a Float, so a Double 1.0 gives false even when the slot holds
    // 1.0f.
    return this.mValue.equals( aValue );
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
    aStream.writeFloat( this.mValue.floatValue() );
  }



  @Override
  public String toString()
  {
    // Gives the same text as valueToString, for example "1.5" for 1.5f.
    return Float.toString( this.mValue.floatValue() );
  }



  @Override
  public void valueToList( final List<String> aList )
  {
    aList.add( valueToString() );
  }



  @Override
  public String valueToString()
  {
    return Float.toString( this.mValue.floatValue() );
  }
}
