/*
 * Builds two sorted maps from class name to a one-line description and asserts that they are
 * equal, so a single failure message lists every extra, missing or differing record. The actual
 * side is read from the XML resource. The expected side comes by reflection from the classes found
 * on the class path. Slot lists are sorted on both sides, so neither file order nor field order
 * matters.
 */
package de.lannovik.d1.record.db.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.namedb.impl.CNameDbFactory;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.slot.impl.CSlotFactory;
import de.lannovik.d1.util.CUtilString;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test helper: a recorddb.xml resource, read through CRecordDatabase, must describe exactly the
 * CRecord* classes (those with an IId ID) of the given packages: name, id, service flag, access,
 * namespaces, slot keys and slot types (the Java type of each slot's setter).
 */
public final class CRecordDbCheck {

	/**
	 * The resource path is absolute from the class path root, and each package name is
	 * dot-separated.
	 */
	public static void check(final String aResource, final String... aPackages) throws Exception {
		final InputStream stream = CRecordDbCheck.class.getResourceAsStream(aResource);
		// A missing resource fails here with its path as the message.
		assertNotNull(stream, aResource);
		final CRecordDatabase db = new CRecordDatabase(CNameDbFactory.createNameDb(), new CSlotFactory());
		db.readRecordFile(stream);
		final Map<String, String> actual = new TreeMap<String, String>();
		for (final Iterator<IRecordEntry> it = db.getRecordIterator(); it.hasNext();) {
			final IRecordEntry entry = it.next();
			final List<String> slots = new ArrayList<String>();
			for (final Iterator<ISlotRecord> itSlot = entry.getSlots(); itSlot.hasNext();) {
				final ISlotRecord slot = itSlot.next();
				// Each slot becomes name=keytype/keyid:type; when the type could not be resolved,
				// the raw type name from the file is used, so it can still be compared.
				slots.add(slot.getName() + "=" + slot.getKeyType().valueToString() + "/" + slot.getKeyId().valueToString()
						+ ":" + ((slot.getSlotType() == null) ? slot.getSlotTypeName() : slot.getSlotType().getTypeString()));
			}
			Collections.sort(slots);
			final List<String> namespaces = new ArrayList<String>();
			entry.getNamespaces().forEachRemaining(namespaces::add);
			// Keyed by the entry's file name, which must equal the class simple name used as the
			// expected key.
			actual.put(entry.getFileName(), describe(entry.getId(), entry.isService(), entry.getAccessType().name(),
					namespaces, slots));
		}
		final Map<String, String> expected = new TreeMap<String, String>();
		for (final String pkg : aPackages) {
			for (final Class<?> c : recordClasses(pkg)) {
				final List<String> slots = new ArrayList<String>();
				for (final Field f : c.getDeclaredFields()) {
					// Only static fields with the SLOT_ prefix count as slots, named by what
					// follows the prefix.
					if (!f.getName().startsWith("SLOT_")) continue;
					f.setAccessible(true);
					final ISlotKey key = (ISlotKey) f.get(null);
					final String name = f.getName().substring("SLOT_".length());
					String type = "?";
					for (final Method m : c.getDeclaredMethods()) {
						// The setter name is derived from the slot name in camel case, and its
						// second parameter type gives the slot type. If no setter matches, the
						// type stays ?, which cannot match a type read from the file.
						if (m.getName().equals("setParam" + CUtilString.getCamelCase(name))) {
							type = m.getParameterTypes()[1].getSimpleName();
						}
					}
					slots.add(name + "=" + key.getKeyType().valueToString() + "/" + key.getKeyId().valueToString() + ":" + type);
				}
				Collections.sort(slots);
				// ID, IS_SERVICE and NAMESPACES must be declared on each class, or the lookup
				// throws. Access is PUBLIC for a public class and PACKAGE otherwise.
				expected.put(c.getSimpleName(), describe((IId) get(c, "ID"), (Boolean) get(c, "IS_SERVICE"),
						Modifier.isPublic(c.getModifiers()) ? "PUBLIC" : "PACKAGE", List.of((String[]) get(c, "NAMESPACES")),
						slots));
			}
		}
		assertEquals(expected, actual, aResource);
	}

	private static String describe(final IId aId, final boolean aService, final String aAccess,
			final List<String> aNamespaces, final List<String> aSlots) {
		// Slot and namespace lists print in List.toString form, so their order is part of the
		// comparison.
		return aId.valueToString() + " service=" + aService + " " + aAccess + " " + aNamespaces + " " + aSlots;
	}

	/**
	 * Reads a static field even when it is private, since no instance is passed.
	 */
	private static Object get(final Class<?> aClass, final String aField) throws Exception {
		final Field field = aClass.getDeclaredField(aField);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * The classes CRecord* of the package (not of its sub-packages) that have a field ID of type IId,
	 * from folders or jars on the class path.
	 */
	private static List<Class<?>> recordClasses(final String aPackage) throws Exception {
		final String path = aPackage.replace('.', '/');
		final List<String> names = new ArrayList<String>();
		// getResources returns every folder and jar on the class path that holds the package.
		final Enumeration<URL> urls = CRecordDbCheck.class.getClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			final URL url = urls.nextElement();
			// The pattern admits only direct entries of the package, not deeper paths.
			if ("jar".equals(url.getProtocol())) {
				((JarURLConnection) url.openConnection()).getJarFile().stream()
						.filter(e -> e.getName().matches(path + "/[^/]+")).forEach(e -> names.add(e.getName()));
			} else {
				// A folder listing is flat; sub-folder names come through here but fail the
				// class-name filter below.
				for (final String file : new File(url.toURI()).list()) {
					names.add(path + "/" + file);
				}
			}
		}
		final List<Class<?>> result = new ArrayList<Class<?>>();
		for (final String name : names) {
			final String simple = name.substring(path.length() + 1);
			// Keeps CRecordPing.class, for example, but drops CRecordPing$1.class and any nested
			// class.
			if (!simple.matches("CRecord[^$]*\\.class")) continue;
			final Class<?> c = Class.forName(name.replace('/', '.').replaceAll("\\.class$", ""));
			try {
				// Only a field ID of type IId marks a record class; a class without ID is skipped.
				if (c.getDeclaredField("ID").getType() == IId.class) result.add(c);
			} catch (final NoSuchFieldException e) {
				// not a record class
			}
		}
		return result;
	}

	private CRecordDbCheck() {
		super();
	}

}
