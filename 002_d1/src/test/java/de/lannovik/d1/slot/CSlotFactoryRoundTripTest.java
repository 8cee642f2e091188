/*
 * Every streamable slot type in CCommonSlotType is checked against CSlotFactory. Each type's
 * sample value is written to bytes, read back, written again and compared. Most types also go to a
 * string record and back. A further test copies records holding empty RECORD and MESSAGE slots and
 * streams an address array that contains a null. The last two tests check string-record escaping,
 * UUID array parsing and CVersion ordering.
 */
package de.lannovik.d1.slot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.impl.CSlotFactory;
import de.lannovik.d1.util.CBitField;
import de.lannovik.d1.util.CUtilUuidArray;
import de.lannovik.d1.util.stringrecord.CStringRecordHelper;
import de.lannovik.d1.version.CVersion;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Every streamable CCommonSlotType goes through CSlotFactory to a stream and back, and (except
 * RECORD, RECORDARRAY and MESSAGE, which have no string form) to its string record and back.
 */
class CSlotFactoryRoundTripTest
{
	/**
	 * These types are checked only through the stream, because they have no string record to build
	 * or parse.
	 */
	private static final Set<CSlotType> NO_STRING_FORM = Set.of(CCommonSlotType.RECORD,
			CCommonSlotType.RECORDARRAY, CCommonSlotType.MESSAGE);

	/**
	 * The stream is flushed before the buffer is read, so any bytes still held in the
	 * DataOutputStream reach the array.
	 */
	private static byte[] write(ISlotFactory aFactory, ISlot aSlot) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		aFactory.toStream(aSlot, dos);
		dos.flush();
		return baos.toByteArray();
	}

	@Test
	void everyStreamableTypeRoundTrips() throws Exception
	{
		ISlotFactory sf = new CSlotFactory();
		// The slot factory is static state on CRecord and is installed before any record is built
		// here; every test that builds records sets it again.
		CRecord.setSlotFactory(sf);
		CRecord rec = new CRecord(CIdFactory.create(EIdType.UUID));
		// The record holds one INT slot, so the RECORD, RECORDARRAY and MESSAGE samples carry real
		// content into the stream.
		rec.setValue(CSlotKeyFactory.createByObject("1"), CCommonSlotType.INT, 42);
		// 11 bits: the fixed-size part takes 2 bytes, the last one only partly used
		CBitField bf = new CBitField(11);
		// Bits 0, 3 and 10 are set, so bit 10 falls in the second byte and the partly used last
		// byte is exercised.
		bf.set(0, true);
		bf.set(3, true);
		bf.set(10, true);
		// There is one sample per streamable type, and the count check at the end ties this map to
		// the set of streamable constants.
		Map<CSlotType, Object> samples = Map.ofEntries(
				Map.entry(CCommonSlotType.BYTE, (byte) -5),
				Map.entry(CCommonSlotType.BYTEARRAY, new byte[] { 1, -2 }),
				Map.entry(CCommonSlotType.CHAR, 'x'),
				Map.entry(CCommonSlotType.CHARARRAY, new char[] { 'a', 'b' }),
				Map.entry(CCommonSlotType.BOOLEAN, true),
				Map.entry(CCommonSlotType.BOOLEANARRAY, new boolean[] { true, false }),
				Map.entry(CCommonSlotType.SHORT, (short) -3),
				Map.entry(CCommonSlotType.SHORTARRAY, new short[] { 1, 300 }),
				Map.entry(CCommonSlotType.LONG, 1L << 40),
				Map.entry(CCommonSlotType.LONGARRAY, new long[] { -1L, 7L }),
				Map.entry(CCommonSlotType.INT, 123456),
				Map.entry(CCommonSlotType.INTARRAY, new int[] { 0, -9 }),
				Map.entry(CCommonSlotType.FLOAT, 1.5f),
				Map.entry(CCommonSlotType.FLOATARRAY, new float[] { 0.25f, -2f }),
				Map.entry(CCommonSlotType.DOUBLE, 2.75),
				Map.entry(CCommonSlotType.DOUBLEARRAY, new double[] { 0.5, 8 }),
				Map.entry(CCommonSlotType.STRING, "text"),
				Map.entry(CCommonSlotType.STRINGARRAY, new String[] { "a", "b" }),
				Map.entry(CCommonSlotType.TARGETADDRESS, CTargetAddressFactory.createRandom()),
				Map.entry(CCommonSlotType.TARGETADDRESSARRAY, new ITargetAddress[] { CTargetAddressFactory.createRandom() }),
				Map.entry(CCommonSlotType.RECORD, rec),
				Map.entry(CCommonSlotType.RECORDARRAY, new CRecord[] { rec }),
				Map.entry(CCommonSlotType.UUID, UUID.randomUUID()),
				Map.entry(CCommonSlotType.UUIDARRAY, new UUID[] { UUID.randomUUID(), UUID.randomUUID() }),
				Map.entry(CCommonSlotType.ID, CIdFactory.create("abc")),
				Map.entry(CCommonSlotType.IDARRAY, new IId[] { CIdFactory.create("abc") }),
				Map.entry(CCommonSlotType.COLOR, new Color(1, 2, 3, 4)),
				Map.entry(CCommonSlotType.NODEID, CNodeIDFactory.createRandom()),
				Map.entry(CCommonSlotType.NODEIDARRAY, new INodeID[] { CNodeIDFactory.createRandom() }),
				Map.entry(CCommonSlotType.MESSAGE, new CMessage(rec)),
				Map.entry(CCommonSlotType.BITFIELD, bf));

		int count = 0;
		// Public static constants are read by reflection with get(null), and each is cast to
		// CSlotType. A public field of any other type would make this loop throw.
		for (Field f : CCommonSlotType.class.getFields())
		{
			CSlotType type = (CSlotType) f.get(null);
			// Non-streamable types are skipped and not counted. A sample for such a type makes the
			// final count fall short of the map size.
			if (!type.isStreamable())
				continue;
			count++;
			String name = type.getName();
			// A streamable type with no sample gets null here and raises the count above the map
			// size, so the final check fails.
			ISlot slot = sf.create(type, samples.get(type));
			assertNotNull(slot, name);
			byte[] bytes = write(sf, slot);
			// The slot is rebuilt from the bytes alone; no type is passed in.
			ISlot back = sf.createFromStream(new DataInputStream(new ByteArrayInputStream(bytes)));
			assertNotNull(back, name);
			// the bytes cover record and message content, which their equals ignores
			assertArrayEquals(bytes, write(sf, back), name);
			// MESSAGE is compared only by its bytes, as the comment above says.
			if (type != CCommonSlotType.MESSAGE)
				assertEquals(slot, back, name);
			if (!NO_STRING_FORM.contains(type))
				assertEquals(slot, sf.createFromStringRecord(sf.createStringRecordFromSlot(slot)), name);
		}
		// Equality holds only when the streamable constants and the sample keys match one to one
		// in number.
		assertEquals(samples.size(), count);
	}

	@Test
	void emptySlotsCopyEmptyAndNullAddressStreams() throws Exception
	{
		// Empty RECORD and MESSAGE slots must survive the CRecord copy constructor as null values.
		// An address array with a null entry must stream with its length kept.
		ISlotFactory sf = new CSlotFactory();
		CRecord.setSlotFactory(sf);
		CRecord rec = new CRecord(CIdFactory.create(EIdType.UUID));
		rec.addSlot("r", sf.create(CCommonSlotType.RECORD, null));
		rec.addSlot("m", sf.create(CCommonSlotType.MESSAGE, null));
		CRecord copy = new CRecord(rec);
		assertNull(copy.getValue(CSlotKeyFactory.createByObject("r")));
		assertNull(copy.getValue(CSlotKeyFactory.createByObject("m")));

		ISlot slot = sf.create(CCommonSlotType.TARGETADDRESSARRAY,
				new ITargetAddress[] { CTargetAddressFactory.createRandom(), null });
		ISlot back = sf.createFromStream(new DataInputStream(new ByteArrayInputStream(write(sf, slot))));
		// Both positions come back, so the null entry is kept as a slot in the array rather than
		// dropped.
		assertEquals(2, ((ITargetAddress[]) back.getValue()).length);
	}

	@Test
	void stringFormsKeepBackslashesAndCustomDelimiters()
	{
		CStringRecordHelper records = new CStringRecordHelper();
		// The first value ends in a backslash and the second holds a closing brace, so split must
		// undo both kinds of escaping.
		records.add("1", "C:\\dir\\");
		records.add("2", "a}b");
		CStringRecordHelper back = new CStringRecordHelper();
		back.split(records.getRecordString());
		assertEquals(2, back.getRecords().size());
		assertEquals("C:\\dir\\", back.getRecords().get(0).getValue());
		assertEquals("a}b", back.getRecords().get(1).getValue());

		UUID[] ids = { UUID.randomUUID(), UUID.randomUUID() };
		// The two UUIDs are joined with the same delimiter that is passed to the parser, and must
		// come back in order.
		assertArrayEquals(ids, CUtilUuidArray.createFromString(ids[0] + "," + ids[1], ","));
	}

	@Test
	void versionsCompareByNumberAndNeverThrow()
	{
		// Parts compare as numbers: 10 > 9, although "1.10" sorts before "1.9" as text.
		assertTrue(new CVersion("1.10", null).compareTo(new CVersion("1.9", null)) > 0);
		// A missing trailing part counts as 0, so 1.2 equals 1.2.0.
		assertEquals(0, new CVersion("1.2", null).compareTo(new CVersion("1.2.0", null)));
		// There are no assertions here; the test passes only if neither compare throws. Cases are
		// a non-numeric version, an empty version, and 20 digits, which is beyond the range of
		// long.
		new CVersion("snapshot", null).compareTo(new CVersion("1.0", null));
		new CVersion("", null).compareTo(new CVersion("99999999999999999999", null));
	}
}
