/*
 * Describes the message record that asks for a node to be chosen, as static helpers around a
 * CRecord. create builds an empty record tagged with ID. The setParam methods store the modal
 * flag, node, parent window and title in slots under fixed keys, and the getParam methods read
 * them back, using a caller-given default when a slot is absent. Each getter casts the slot value
 * to the type its setter stored, so both sides must keep the same key and slot type. The record
 * belongs to the one SYSTEM namespace listed in NAMESPACES.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

/**
 * Let user choose a node.
 * This is a Record helper class for ChooseNode.
 */

public final class CRecordChooseNode
{

	public static final IId ID 						= CIdFactory.create( "ad3de13b-e2cc-4890-877c-b40b75d4111c" );

	/**
	 * Keys are built from the names MODAL, NODE, PARENT and TITLE with an empty second part, and a
	 * getter finds only slots added under the same key constant.
	 */
	public static final ISlotKey SLOT_MODAL 		= CSlotKeyFactory.createByObject( "MODAL", "" );
	public static final ISlotKey SLOT_NODE 			= CSlotKeyFactory.createByObject( "NODE", "" );
	public static final ISlotKey SLOT_PARENT_WINDOW = CSlotKeyFactory.createByObject( "PARENT", "" );
	public static final ISlotKey SLOT_TITLE 		= CSlotKeyFactory.createByObject( "TITLE", "" );

	public static final String[] NAMESPACES			= new String[] {"SYSTEM"};

	public static final boolean IS_SERVICE			= true;




	/**
	 * Create empty record as message container.
	 */
	public static CRecord create()
	{
		return new CRecord( ID );
	}




	/**
	 * Add the target as observer of this record.
	 */
	public static boolean addObserver( ITarget aTarget )
	{
		// Registers the target for records with this ID in the namespaces listed in NAMESPACES,
		// and returns the helper's boolean result.
		return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
	}




	/**
	 * Get Namespace of record.
	 */
	public static INamespace getNamespace()
	{
		// Reads index 0, so only the first listed namespace is used, which here is SYSTEM.
		return CRecordAccessHelper.getNamespace( NAMESPACES[ 0 ] );
	}




	/**
	 * Get ID of namespace.
	 */
	public static IId getNID()
	{
		return CRecordAccessHelper.getNID( NAMESPACES[ 0 ] );
	}




	/**
	 * Is the window modal.
	 */
	public static boolean getParamModal( CRecord aRecord, boolean aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_MODAL );

		// A missing slot gives aDefault. For example, getParamModal(record, false) on a fresh
		// record from create returns false.
		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			// Unboxes the Boolean stored by setParamModal, and a slot holding another type would
			// throw ClassCastException here.
			return ( Boolean )mSlot.getValue();
		}
	}




	/**
	 * The selected node.
	 */
	public static INodeID getParamNode( CRecord aRecord, INodeID aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_NODE );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			return ( INodeID )mSlot.getValue();
		}
	}




	/**
	 * Parent window of the dialog.
	 */
	public static Object getParamParentWindow( CRecord aRecord, Object aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_PARENT_WINDOW );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			// No cast is made because the OBJECT slot type holds any value, so the caller must
			// cast it to the window type it expects.
			return mSlot.getValue();
		}
	}




	/**
	 * Title of the window.
	 */
	public static String getParamTitle( CRecord aRecord, String aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_TITLE );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			return ( String )mSlot.getValue();
		}
	}




	/**
	 * Is the window modal.
	 */
	public static void setParamModal( CRecord aRecord, boolean aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.BOOLEAN, aValue );

		aRecord.addSlot( SLOT_MODAL, mSlot );
	}




	/**
	 * The selected node.
	 */
	public static void setParamNode( CRecord aRecord, INodeID aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.NODEID, aValue );

		aRecord.addSlot( SLOT_NODE, mSlot );
	}




	/**
	 * Parent window of the dialog.
	 */
	public static void setParamParentWindow( CRecord aRecord, Object aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.OBJECT, aValue );

		aRecord.addSlot( SLOT_PARENT_WINDOW, mSlot );
	}




	/**
	 * Title of the window.
	 */
	public static void setParamTitle( CRecord aRecord, String aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_TITLE, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordChooseNode()
	{
		super();
	}

}
