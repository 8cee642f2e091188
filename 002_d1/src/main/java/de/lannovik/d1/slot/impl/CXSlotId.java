/*
 * Wraps one IId as a slot value and is also the factory that builds such slots for the ID type.
 * create picks a path by runtime type, parsing strings with CIdFactory.create and taking the first
 * element of a list. readSlot reads an id with CIdFactory.fromStream, while toStream writes it
 * with the id's own toStream, so those two formats must match. A null id is always replaced by
 * IId.INVALID, so equality, hashing and text output delegate to mValue without null checks.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotId implements ISlot, ISingleSlotTypeFactory
{

  /**
   * A null gives IId.INVALID, an IId is wrapped, a String is parsed and a List contributes its
   * first element. Any other type yields null.
   */
  private static CXSlotId create( final Object aValue )
  {
    CXSlotId result = null;
    if( aValue == null )
    {
      result = new CXSlotId();
    }
    else if( aValue instanceof IId )
    {
      result = new CXSlotId( ( IId )aValue );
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
   * A null or empty list gives INVALID. Otherwise element 0 goes back through create, so a list
   * whose first entry is an id string yields that parsed id and later entries are ignored.
   */
  private static CXSlotId createFromList( final List<?> aValue )
  {
    CXSlotId result = null;
    if( ( aValue != null ) && ( !aValue.isEmpty() ) )
    {
      final Object object = aValue.get( 0 );
      result = create( object );
    }
    else
    {
      result = new CXSlotId();
    }
    return result;
  }



  private static CXSlotId createFromStream( final DataInputStream aStream )
      throws IOException
  {
    final IId value = CIdFactory.fromStream( aStream );
    return new CXSlotId( value );
  }



  private static CXSlotId createFromString( final String aValue )
  {
    final IId value = CIdFactory.create( aValue );
    return new CXSlotId( value );
  }

  private final IId mValue;



  CXSlotId()
  {
    this.mValue = IId.INVALID;
  }



  private CXSlotId( final IId aValue )
  {
    if( aValue == null )
    {
      this.mValue = IId.INVALID;
    }
    else
    {
      this.mValue = aValue;
    }
  }



  @Override
  public ISlot createSlot( final CSlotType aType, final Object aValue )
  {
    // Returns null for any slot type other than ID.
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
    final CXSlotId other = ( CXSlotId )aObj;
    if( !this.mValue.equals( other.mValue ) )
    {
      return false;
    }
    return true;
  }



  @Override
  public Class<?> getClassOfProducedObject()
  {
    return IId.class;
  }



  @Override
  public ISlot getCopy()
  {
    // Returns this instance, not a new slot, so a copy and the original share one IId object.
    return this;
  }



  @Override
  public CSlotType getType()
  {
    return CCommonSlotType.ID;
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
    // The argument is handed to IId.equals as is; a String form of an id is not parsed first.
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
    this.mValue.toStream( aStream );
  }



  @Override
  public String toString()
  {
    // Uses the id's toString, while valueToString and valueToList use its valueToString, so the
    // two texts can differ.
    return this.mValue.toString();
  }



  @Override
  public void valueToList( final List<String> aList )
  {
    aList.add( valueToString() );
  }



  @Override
  public String valueToString()
  {
    return this.mValue.valueToString();
  }
}
