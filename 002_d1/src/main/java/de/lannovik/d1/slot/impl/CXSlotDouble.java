/*
 * Wraps one double as a slot value and is also the factory that builds such slots for the DOUBLE
 * slot type. createSlot sends an arbitrary object through create, which picks a path by its
 * runtime type. readSlot reads the eight bytes that toStream writes. The constructors replace null
 * with 0.0, so mValue is never null and every method can dereference it without a check.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilDouble;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotDouble implements ISlot, ISingleSlotTypeFactory
{

  /**
   * A null gives 0.0, a Double is wrapped, a String is parsed and a List contributes its first
   * element. Any other type, such as an Integer, yields null.
   */
  private static CXSlotDouble create( final Object aValue )
  {
    CXSlotDouble result = null;
    if( aValue == null )
    {
      result = new CXSlotDouble();
    }
    else if( aValue instanceof Double )
    {
      result = new CXSlotDouble( ( Double )aValue );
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
   * A null or empty list gives 0.0. Otherwise only element 0 is used, and it goes back through
   * create, so a nested list is unwrapped again. For a list of 3.0 and 4.0 the slot holds 3.0.
   */
  private static CXSlotDouble createFromList( final List<?> aValue )
  {
    CXSlotDouble result = null;
    if( ( aValue != null ) && ( !aValue.isEmpty() ) )
    {
      final Object object = aValue.get( 0 );
      result = create( object );
    }
    else
    {
      result = new CXSlotDouble();
    }
    return result;
  }



  private static CXSlotDouble createFromStream( final DataInputStream aStream )
      throws IOException
  {
    // readDouble consumes exactly the eight bytes that writeDouble in toStream produces, so the
    // two must stay paired.
    final double value = aStream.readDouble();
    return new CXSlotDouble( value );
  }



  private static CXSlotDouble createFromString( final String aValue )
  {
    final double value = CUtilDouble.fromString( aValue );
    return new CXSlotDouble( value );
  }

  private final Double mValue;



  CXSlotDouble()
  {
    this.mValue = 0.0;
  }



  private CXSlotDouble( final double aValue )
  {
    this.mValue = Double.valueOf( aValue );
  }



  private CXSlotDouble( final Double aValue )
  {
    if( aValue == null )
    {
      this.mValue = 0.0;
    }
    else
    {
      this.mValue = aValue;
    }
  }



  @Override
  public ISlot createSlot( final CSlotType aType, final Object aValue )
  {
    // Returns null for any slot type other than DOUBLE.
    if( getType().equals( aType ) )
    {
      return create( aValue );
    }
    return null;
  }



  @Override
  public boolean equals( final Object obj )
  {
    if( this == obj )
    {
      return true;
    }
    if( obj == null )
    {
      return false;
    }
    if( getClass() != obj.getClass() )
    {
      return false;
    }
    final CXSlotDouble other = ( CXSlotDouble )obj;
    // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which agrees
    // with Double.hashCode used below.
    if( Double.doubleToLongBits( this.mValue.doubleValue() ) != Double
        .doubleToLongBits( other.mValue.doubleValue() ) )
    {
      return false;
    }
    return true;
  }



  @Override
  public Class<?> getClassOfProducedObject()
  {
    return Double.class;
  }



  @Override
  public ISlot getCopy()
  {
    // The only field is a final Double, which is immutable, so the instance itself is returned.
    return this;
  }



  @Override
  public CSlotType getType()
  {
    return CCommonSlotType.DOUBLE;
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
    // Double.equals matches only a Double, so a Float 1.0f or an Integer 1 gives false even when
    // the slot holds 1.0.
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
    aStream.writeDouble( this.mValue.doubleValue() );
  }



  @Override
  public String toString()
  {
    // Gives the same text as valueToString, for example "1.0" for 1.0.
    return Double.toString( this.mValue.doubleValue() );
  }



  @Override
  public void valueToList( final List<String> aList )
  {
    aList.add( valueToString() );
  }



  @Override
  public String valueToString()
  {
    return Double.toString( this.mValue.doubleValue() );
  }
}
