/*
 * Central registry and entry point for identifiers. Each per-type factory registers itself here
 * under its EIdType, and static methods pass creation, random generation and stream decoding to
 * the matching factory. Loading this class forces the known factory classes to load, so their
 * static blocks fill the map. The single-id create and fromStream methods return IId.INVALID
 * instead of null. Arrays go to streams as a count followed by each id's own type-tagged form.
 */
package de.lannovik.d1.id.impl;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.CUtilRandom;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CIdFactory {

	/**
	 * Keyed by EIdType, so only one factory per type is kept. The concurrent map lets registration
	 * and lookup run from different threads.
	 */
	private final static Map<EIdType, IIdFactory> FACTORIES = new ConcurrentHashMap<EIdType, IIdFactory>(4);

	/**
	 * Shared zero-length result for empty or missing input; having no elements, it can be handed
	 * to every caller.
	 */
	public final static IId[] EMPTYARRAY = new IId[0];

	/** Maximale Anzahl der Elemente in einem zufälligen Array */
	private final static int MAX_RANDOM_ID_ARRAY_LENGTH = 100;

	static {
		// Runs after FACTORIES is set, because the field initialisers above execute first. The
		// factory classes loaded here call registerFactory from their own static blocks and need
		// the map to exist.
		initialize();
	}

	// region create

	public static IId create(final EIdType aType) {

		IId result = null;
		IIdFactory f = getFactory(aType);
		if (f != null) {
			result = f.createRandom();
		}
		// A missing factory and a factory returning null both end as IId.INVALID, so callers never
		// get null.
		return result == null ? IId.INVALID : result;
	}

	public static IId create(final EIdType aType, Object aTemplate) {

		IId result = null;
		IIdFactory f = getFactory(aType);
		if (f != null) {
			result = f.create(aTemplate);
		}
		return result == null ? IId.INVALID : result;
	}

	/**
	 * Create Identifier from Template
	 * 
	 * @param aId
	 *            Template
	 * @return Id
	 */
	public static IId create(final Object aId) {

		IId id = null;

		if (aId == null) {
			id = IId.INVALID;
		} else {

			if (aId instanceof IId) {
				id = (IId) aId;

			} else {

				//
				// "Eierlegende Woll-Milch-Sau"
				//
				Collection<IIdFactory> values = FACTORIES.values();
				// Every registered factory except the string one gets a try, in the map's
				// iteration order, and the first non-null id wins. String goes last because it
				// accepts any non-empty String, so it would take input that a more specific type
				// could parse.
				for (IIdFactory f : values) {

					if (f.getType() != EIdType.STRING) {
						id = f.create(aId);
						if (id != null) {
							return id;
						}
					}
				}

				//
				// Zum Schluss mit String versuchen
				//
				IIdFactory f = getFactory(EIdType.STRING);
				// Only reached when no other factory produced an id; a non-String object gives
				// null here and ends as IId.INVALID.
				if (f != null) {
					id = f.create(aId);
				}
			}
		}

		return id == null ? IId.INVALID : id;
	}

	public static IId[] createArrayFromList(List<?> aList) {

		if (aList == null || aList.isEmpty()) {
			return EMPTYARRAY;
		}

		List<IId> list = new ArrayList<IId>();
		for (Object element : aList) {

			// Nulls are dropped and IId[] elements are flattened into the result. Any other object
			// goes through create(Object), so an object no factory recognises still adds
			// IId.INVALID rather than being skipped.
			if (element == null) {
				continue;
			}

			if (element instanceof IId) {
				// IId
				IId id = (IId) element;
				list.add(id);
			} else if (element instanceof IId[]) {
				// IId[]
				IId[] ids = (IId[]) element;
				for (IId id : ids) {
					list.add(id);
				}
			} else {
				// normales Objekt
				IId id = create(element);
				list.add(id);
			}
		}

		IId[] arr = new IId[list.size()];
		int i = 0;
		for (IId id : list) {
			arr[i] = id;
			i++;
		}
		return arr;
	}

	/**
	 * Create IId array from InputStream.
	 * 
	 * @param in
	 *            Input Stream
	 * @return IId array
	 * @throws IOException
	 */
	public static IId[] createArrayFromStream(DataInputStream in) throws IOException {

		final int len;

		// Count prefix as written by writeArraytoStream; zero or a negative count yields
		// EMPTYARRAY without reading further.
		len = CIntegerInStream.fromStream(in);
		if (len <= 0) {
			return EMPTYARRAY;
		}

		List<IId> list = new ArrayList<IId>();

		for (int i = 0; i < len; i++) {
			// Each element carries its own type byte, so one array can hold mixed id types.
			list.add(fromStream(in));
		}

		return list.toArray(new IId[list.size()]);
	}

	public static IId[] createArrayFromString(String aValue) {

		String[] a = CUtilStringArray.createFromString(aValue);
		// Each split part is turned into an id by create(Object), so an empty part becomes
		// IId.INVALID.
		IId[] array = createArrayFromStringArray(a);

		return array;
	}

	public static IId[] createArrayFromStringArray(String[] aList) {

		if (aList == null || aList.length == 0) {
			return EMPTYARRAY;
		}

		int i;
		IId[] array;

		array = new IId[aList.length];

		i = 0;
		for (String element : aList) {
			array[i] = create(element);
			i++;
		}

		return array;
	}

	/**
	 * Create IId array from array of same type.
	 * 
	 * @param value
	 *            value
	 * @return IId array
	 */
	public static IId[] createArrayFromValue(IId[] value) {

		if (value == null) {
			return EMPTYARRAY;
		}

		// Shallow copy: the array is new but the id objects are shared.
		return Arrays.copyOf(value, value.length);
	}

	/**
	 * Liefert ein zufälliges Array aus Identifiern mit maximal MAX_RANDOM_ID_ARRAY_LENGTH Elementen.
	 * 
	 * @return Id
	 */
	public static IId[] createRandomArray() {

		// nextInt(100) returns 0 to 99, so the array may be empty and holds at most 99 ids.
		int length = CUtilRandom.getRandom().nextInt(MAX_RANDOM_ID_ARRAY_LENGTH);
		return createRandomArray(length);
	}

	/**
	 * Liefert ein zufälliges Array aus Identifiern der Grösse aLength.
	 * 
	 * @param aLength
	 *            Length
	 * @return Id
	 */
	public static IId[] createRandomArray(int aLength) {

		int count = FACTORIES.size();
		if (count == 0) {
			return null;
		}

		EIdType[] typeArray;

		typeArray = new EIdType[count];

		// Snapshot of registered types. Each element picks one uniformly; with three factories the
		// index is 0, 1 or 2.
		typeArray = FACTORIES.keySet().toArray(typeArray);

		IId[] array = new IId[aLength];
		int index;
		IIdFactory f;

		for (int i = 0; i < aLength; i++) {

			index = CUtilRandom.getRandom().nextInt(count);

			f = getFactory(typeArray[index]);
			array[i] = f.createRandom();
		}

		return array;
	}

	// endregion

	// region equals

	public static boolean equals(final IId aId1, final IId aId2) {

		// The identity check also makes two nulls equal; one null alone is unequal.
		if (aId1 == aId2) {
			return true;
		}

		if (aId1 == null || aId2 == null) {
			return false;
		}

		return aId1.equals(aId2);
	}

	// endregion

	// region fromStream

	public static IId fromStream(DataInputStream in) throws IOException {

		// One leading type byte selects the factory, which then reads the rest of the id. Unknown
		// types and unregistered factories give IId.INVALID.
		final byte b = in.readByte();
		final EIdType t = EIdType.get(b);

		if (t != EIdType.INVALID) {
			IIdFactory f = getFactory(t);
			if (f != null) {
				return f.fromStream(in);
			}
		}

		return IId.INVALID;
	}

	// endregion

	// region factory

	private static IIdFactory getFactory(EIdType aType) {

		IIdFactory f = FACTORIES.get(aType);
		if (f == null) {
			// Only reports the gap on stderr; callers deal with the null result themselves.
			System.err.println("The ID factory " + aType + " has not been registered yet.");
		}
		return f;
	}

	// endregion

	public static IId getNonNullId(final IId aId) {

		if (aId == null) {
			return IId.INVALID;
		}

		return aId;
	}

	public static void initialize() {

		//
		// create all factories once so that they will be registered
		//
		try {
			// Class.forName initialises each class once, running the static block that registers a
			// factory instance, so repeated calls add nothing. If one class is missing, the trace
			// is printed and the lines after it in this block are skipped.
			Class.forName("de.lannovik.d1.id.uuid.CIdUuidFactory");
			Class.forName("de.lannovik.d1.id.integer.CIdIntegerFactory");
			Class.forName("de.lannovik.d1.id.string.CIdStringFactory");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean isArrayEqual(IId[] aValue1, IId[] aValue2) {

		return Arrays.equals(aValue1, aValue2);
	}

	public static boolean isEmpty(IId aId) {

		// Null and invalid ids count as empty alike.
		return !isValid(aId);
	}

	public static boolean isValid(IId aId) {

		if (aId == null) {
			return false;
		} else if (!aId.isValid()) {
			return false;
		} else {
			return true;
		}
	}

	public static void registerFactory(IIdFactory aFactory) {

		// Called from each factory's static block; a second factory of the same type replaces the
		// first.
		FACTORIES.put(aFactory.getType(), aFactory);
	}

	public static IId validate(IId aId) {

		return (aId == null) ? IId.INVALID : aId;
	}

	// region write to streams

	/**
	 * Write IId array to output stream.
	 * 
	 * @param value
	 *            IId array
	 * @param out
	 *            DataOutputStream
	 * @throws IOException
	 */
	public static void writeArraytoStream(IId[] value, DataOutputStream out) throws IOException {

		int len;

		if (value == null) {
			len = 0;
		} else {
			len = value.length;
		}

		// Null and empty arrays are both written as a bare count of 0, which createArrayFromStream
		// reads back as EMPTYARRAY.
		if (len == 0) {

			CIntegerInStream.toStream(out, 0);

		} else {

			CIntegerInStream.toStream(out, len);

			for (IId element : value) {
				element.toStream(out);
			}
		}
	}

	public static String writeArrayToString(IId[] aValue) {

		if (aValue == null || aValue.length == 0) {
			return "";
		}

		String[] arr = new String[aValue.length];
		for (int i = 0; i < aValue.length; i++) {
			// valueToString gives only the bare value, so the text form keeps no type and reading
			// it back relies on create(Object) choosing one.
			arr[i] = aValue[i].valueToString();
		}

		return CUtilStringArray.valueToString(arr);
	}

	public static void writeArrayToStringList(IId[] aValue, List<String> aList) {

		if (aValue == null || aValue.length == 0) {
			return;
		}

		String s;
		for (IId element : aValue) {
			s = element.valueToString();
			// Appends to the caller's list; null or empty input leaves it unchanged.
			aList.add(s);
		}
	}
	// endregion

	private CIdFactory() {

		// no instances allowed
	}
}
