/*
 * Writes a record.xml with a service record and a plain record into a temp project and runs CMain
 * on it through a CCookie. The generated Java is then compiled with the system compiler and loaded
 * through a child class loader, and its constants and static accessors are checked by reflection.
 * The first test also reads the written recorddb.xml back and compares it with the source, and
 * checks that CWellknownRecordIds lists AA_DATA before ZZ_DO_IT though the source names them the
 * other way round. The second gives the COUNT slot a type known only through a class the cookie
 * loads.
 */
package de.lannovik.d1.record.generator.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namedb.impl.CNameDbFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.db.impl.CRecordDatabase;
import de.lannovik.d1.record.generator.impl.ui.CCookie;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.slot.impl.CSlotFactory;
import de.lannovik.d1.util.args.CUtilArgs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generates record classes, the record database and the id class from a record.xml, as the
 * window's Generate button does.
 */
class CMainTest {

	@TempDir
	File mDir;

	/**
	 * The record ids are random, so the asserts compare against these values.
	 */
	private static final String SERVICE = UUID.randomUUID().toString();

	private static final String PLAIN = UUID.randomUUID().toString();

	/**
	 * aSlotType sets the type of the COUNT slot; aClassesToLoad reach the cookie so that a slot
	 * type outside the built-in ones can be resolved.
	 */
	private void generate(final String aSlotType, final String... aClassesToLoad) throws Exception {
		final File pkg = new File(mDir, "proj/src/main/java/de/test/gen");
		pkg.mkdirs();
		// COUNT becomes getParamCount and setParamCount, and IS_SSL with keytype 1 and keyid 2
		// becomes SLOT_IS_SSL, the key checked in generate.
		Files.writeString(new File(pkg, "record.xml").toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<records>"
				+ "<record id=\"" + SERVICE + "\" name=\"ZZ_DO_IT\" isService=\"true\" access=\"PUBLIC\">"
				+ "<description>Does it.</description><namespace>SYSTEM</namespace><namespace>MONITOR</namespace></record>"
				+ "<record id=\"" + PLAIN + "\" name=\"AA_DATA\" isService=\"false\" access=\"PUBLIC\">"
				+ "<slot keytype=\"1\" keyid=\"\" name=\"COUNT\" type=\"" + aSlotType + "\"/>"
				+ "<slot keytype=\"1\" keyid=\"2\" name=\"IS_SSL\" type=\"BOOLEAN\"/>"
				+ "<slot keytype=\"1\" keyid=\"3\" name=\"SOME_UUID\" type=\"UUID\"/></record></records>");
		// The datapool records come from a config dir inside the temp dir.
		final CCookie cookie = new CCookie(new CUtilArgs(new String[] { "kernel/ConfigDir=" + mDir + "/config" }).getDatapoolRecords());
		cookie.setScanDir(mDir + "/proj");
		cookie.setSourcePrefix("src/main/java");
		// The temp dir itself is the output directory, where recorddb.xml is read later; the Java
		// sources are read beside record.xml in the package folder.
		cookie.setOutputDirectories(Set.of(mDir.getPath()));
		cookie.setWriteMessageIds(true);
		cookie.setClassesToLoad(Set.of(aClassesToLoad));
		new CMain().parse(cookie);
	}

	/** Compiles the generated classes against the class path and loads them. */
	private URLClassLoader compile() throws Exception {
		final File pkg = new File(mDir, "proj/src/main/java/de/test/gen");
		final File classes = new File(mDir, "classes");
		// The compiler returns 0 on success; the test's class path lets the generated code compile
		// against CRecord and CIdFactory.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp",
				System.getProperty("java.class.path"), pkg + "/CRecordZzDoIt.java", pkg + "/CRecordAaData.java",
				pkg + "/CWellknownRecordIds.java"));
		// The test's loader is the parent, so the loaded classes share CRecord and the id types
		// with the test and the casts and equals checks work.
		return new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
	}

	@Test
	void generate() throws Exception {
		generate("INT");
		final File pkg = new File(mDir, "proj/src/main/java/de/test/gen");
		try (URLClassLoader loader = compile()) {
			final Class<?> service = loader.loadClass("de.test.gen.CRecordZzDoIt");
			assertEquals(CIdFactory.create(SERVICE), service.getField("ID").get(null));
			assertArrayEquals(new String[] { "SYSTEM", "MONITOR" }, (String[]) service.getField("NAMESPACES").get(null));
			assertEquals(true, service.getField("IS_SERVICE").get(null));
			final Class<?> plain = loader.loadClass("de.test.gen.CRecordAaData");
			assertEquals(false, plain.getField("IS_SERVICE").get(null));
			assertEquals(CSlotKeyFactory.createByObject("1", "2"), plain.getField("SLOT_IS_SSL").get(null));
			// The slot factory is set before create so the new record can hold slots.
			CRecord.setSlotFactory(new CSlotFactory());
			final CRecord record = (CRecord) plain.getMethod("create").invoke(null);
			assertEquals(CIdFactory.create(PLAIN), record.getId());
			plain.getMethod("setParamCount", CRecord.class, int.class).invoke(null, record, 42);
			plain.getMethod("setParamIsSsl", CRecord.class, boolean.class).invoke(null, record, true);
			assertEquals(42, plain.getMethod("getParamCount", CRecord.class, int.class).invoke(null, record, 0));
			assertEquals(true, plain.getMethod("getParamIsSsl", CRecord.class, boolean.class).invoke(null, record, false));
			// The UUID slot was never set, so the passed default, null, comes back.
			assertEquals(null, plain.getMethod("getParamSomeUuid", CRecord.class, UUID.class).invoke(null, record, null));
		}

		final CRecordDatabase db = new CRecordDatabase(CNameDbFactory.createNameDb(), new CSlotFactory());
		db.readRecordFile(new File(mDir, "recorddb.xml"));
		final CRecordDatabase source = new CRecordDatabase(CNameDbFactory.createNameDb(), new CSlotFactory());
		source.readRecordFile(new File(pkg, "record.xml"));
		// Both files are read into fresh databases, and equal getXml output shows the generated
		// file describes the same records as the source.
		assertEquals(source.getXml(), db.getXml());

		final String ids = Files.readString(new File(pkg, "CWellknownRecordIds.java").toPath());
		// Comparing indexOf results checks the order: AA_DATA must come before ZZ_DO_IT.
		assertTrue(ids.indexOf("AA_DATA = CIdFactory.create(\"" + PLAIN) < ids.indexOf("ZZ_DO_IT = CIdFactory.create(\"" + SERVICE));
	}

	@Test
	void slotTypeFromClassToLoad() throws Exception {
		// TEST_TYPE is known only through CTestSlotTypeFactory, passed as a class to load, and the
		// generated accessor for it takes and returns String.
		generate("TEST_TYPE", CTestSlotTypeFactory.class.getName());
		assertTrue(Files.readString(new File(mDir, "proj/src/main/java/de/test/gen/CRecordAaData.java").toPath())
				.contains("public static String getParamCount(final CRecord aRecord, final String aDefault)"));
		try (URLClassLoader loader = compile()) {
			final Class<?> plain = loader.loadClass("de.test.gen.CRecordAaData");
			final CSlotFactory factory = new CSlotFactory();
			CRecord.setSlotFactory(factory);
			// The factory is registered before create so the slot set from "warm" gets the test
			// type asserted below.
			factory.registerFactory(CTestSlotTypeFactory.TYPE, new CTestSlotTypeFactory());
			final CRecord record = (CRecord) plain.getMethod("create").invoke(null);
			plain.getMethod("setParamCount", CRecord.class, String.class).invoke(null, record, "warm");
			assertEquals(CTestSlotTypeFactory.TYPE, record.getSlotType((ISlotKey) plain.getField("SLOT_COUNT").get(null)));
		}
	}
}
