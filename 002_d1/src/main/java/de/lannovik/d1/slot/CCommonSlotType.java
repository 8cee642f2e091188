/*
 * A fixed set of shared slot type constants. Each is built from a numeric ordinal, an upper-case
 * name, the simple name of the Java type it stands for, and a boolean flag. The constants are
 * created when the class is first loaded, and the private constructor keeps the class from being
 * instantiated.
 */
package de.lannovik.d1.slot;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.util.CBitField;

import java.awt.Color;
import java.util.UUID;

public final class CCommonSlotType
{
	/**
	 * EMPTY has an empty class name and, like OBJECT, passes false as the last argument; every
	 * other constant here passes true.
	 */
	public static final CSlotType EMPTY = new CSlotType(0, "EMPTY", "", false);

	/**
	 * Primitive types use Byte.TYPE and the like, so the class name is the primitive's, e.g. byte
	 * rather than Byte; array constants use the array class, which gives names such as byte[].
	 */
	public static final CSlotType BYTE = new CSlotType(1, "BYTE", Byte.TYPE.getSimpleName(), true);

	public static final CSlotType BYTEARRAY = new CSlotType(2, "BYTEARRAY", byte[].class.getSimpleName(), true);

	public static final CSlotType CHAR = new CSlotType(3, "CHAR", Character.TYPE.getSimpleName(), true);

	public static final CSlotType CHARARRAY = new CSlotType(4, "CHARARRAY", char[].class.getSimpleName(), true);

	public static final CSlotType BOOLEAN = new CSlotType(5, "BOOLEAN", Boolean.TYPE.getSimpleName(), true);

	public static final CSlotType BOOLEANARRAY = new CSlotType(6, "BOOLEANARRAY", boolean[].class.getSimpleName(), true);

	public static final CSlotType SHORT = new CSlotType(7, "SHORT", Short.TYPE.getSimpleName(), true);

	public static final CSlotType SHORTARRAY = new CSlotType(8, "SHORTARRAY", short[].class.getSimpleName(), true);

	public static final CSlotType LONG = new CSlotType(9, "LONG", Long.TYPE.getSimpleName(), true);

	public static final CSlotType LONGARRAY = new CSlotType(10, "LONGARRAY", long[].class.getSimpleName(), true);

	public static final CSlotType INT = new CSlotType(11, "INT", Integer.TYPE.getSimpleName(), true);

	public static final CSlotType INTARRAY = new CSlotType(12, "INTARRAY", int[].class.getSimpleName(), true);

	public static final CSlotType FLOAT = new CSlotType(13, "FLOAT", Float.TYPE.getSimpleName(), true);

	public static final CSlotType FLOATARRAY = new CSlotType(14, "FLOATARRAY", float[].class.getSimpleName(), true);

	public static final CSlotType DOUBLE = new CSlotType(15, "DOUBLE", Double.TYPE.getSimpleName(), true);

	public static final CSlotType DOUBLEARRAY = new CSlotType(16, "DOUBLEARRAY", double[].class.getSimpleName(), true);

	public static final CSlotType STRING = new CSlotType(17, "STRING", String.class.getSimpleName(), true);

	public static final CSlotType STRINGARRAY = new CSlotType(18, "STRINGARRAY", String[].class.getSimpleName(), true);

	/**
	 * Interface and class types record only their simple name, e.g. ITargetAddress, without the
	 * package.
	 */
	public static final CSlotType TARGETADDRESS = new CSlotType(19, "TARGETADDRESS", ITargetAddress.class.getSimpleName(), true);

	public static final CSlotType TARGETADDRESSARRAY = new CSlotType(20, "TARGETADDRESSARRAY", ITargetAddress[].class.getSimpleName(), true);

	public static final CSlotType RECORD = new CSlotType(21, "RECORD", CRecord.class.getSimpleName(), true);

	public static final CSlotType RECORDARRAY = new CSlotType(22, "RECORDARRAY", CRecord[].class.getSimpleName(), true);

	/**
	 * Ordinal 23 is not assigned here; the sequence continues at 24.
	 */
	public static final CSlotType UUID = new CSlotType(24, "UUID", UUID.class.getSimpleName(), true);

	public static final CSlotType UUIDARRAY = new CSlotType(25, "UUIDARRAY", UUID[].class.getSimpleName(), true);

	/**
	 * OBJECT stands for any Object and is one of the two constants created with false.
	 */
	public static final CSlotType OBJECT = new CSlotType(26, "OBJECT", Object.class.getSimpleName(), false);

	public static final CSlotType ID = new CSlotType(27, "ID", IId.class.getSimpleName(), true);

	public static final CSlotType IDARRAY = new CSlotType(28, "IDARRAY", IId[].class.getSimpleName(), true);

	/**
	 * COLOR refers to java.awt.Color, so loading this class needs the AWT classes on the class
	 * path.
	 */
	public static final CSlotType COLOR = new CSlotType(29, "COLOR", Color.class.getSimpleName(), true);

	public static final CSlotType NODEID = new CSlotType(30, "NODEID", INodeID.class.getSimpleName(), true);

	public static final CSlotType NODEIDARRAY = new CSlotType(31, "NODEIDARRAY", INodeID[].class.getSimpleName(), true);

	/**
	 * Ordinals 32 and 33 are not assigned here; MESSAGE takes 34 and BITFIELD takes 35.
	 */
	public static final CSlotType MESSAGE = new CSlotType(34, "MESSAGE", CMessage.class.getSimpleName(), true);

	public static final CSlotType BITFIELD = new CSlotType(35, "BITFIELD", CBitField.class.getSimpleName(), true);

	private CCommonSlotType()
	{}
}
