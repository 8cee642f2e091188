/*
 * Builds a one-record database from an XML string and checks what it registers in its name
 * database. It then writes the database to a file, reads that file into a fresh database and
 * compares the two renderings. It also reads broken input and writes into a folder that does not
 * exist. Finally, it reads the same record into a running kernel's database and finds the record's
 * service registered in SYSTEM.
 */
package de.lannovik.d1.record.db.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namedb.impl.CNameDbFactory;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.impl.CSlotFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads, writes and reads again a record database; registers a service read by a running kernel.
 */
class CRecordDatabaseTest {

	@TempDir
	File mDir;

	/**
	 * One public service record, DO_IT, with one mandatory boolean slot IS_SSL under key type 1
	 * and an empty key id. aRecords follows it, so passing the closing tag completes the document
	 * and passing an opening tag leaves it broken.
	 */
	private static InputStream xml(final String aId, final String aRecords) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<records>"
				+ "<record id=\"" + aId + "\" name=\"DO_IT\" isService=\"true\" hasOtherSlots=\"false\" access=\"PUBLIC\">"
				+ "<description>Does it.</description><namespace>SYSTEM</namespace>"
				+ "<slot keytype=\"1\" keyid=\"\" name=\"IS_SSL\" type=\"BOOLEAN\" direction=\"BOTH\" mandatory=\"true\">"
				+ "<description/></slot></record>" + aRecords).getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void readWriteRead() throws Exception {
		final String uuid = UUID.randomUUID().toString();
		// A random UUID as record id keeps names apart between tests and kernels.
		final IId id = CIdFactory.create(uuid);
		// Reading fills the name database passed to the constructor; the message name and the slot
		// name are both looked up by the record id.
		final INameDb names = CNameDbFactory.createNameDb();
		final CRecordDatabase db = new CRecordDatabase(names, new CSlotFactory());
		db.readRecordFile(xml(uuid, "</records>"));
		assertEquals("DO_IT", names.getMessageNameDb().getNameOrNull(id));
		assertEquals("IS_SSL", names.getMessageSlotNameDb().getNameOrNull(id, CSlotKeyFactory.createByObject("1", "")));
		// The slot type is resolved to the shared BOOLEAN constant, hence assertSame.
		assertSame(CCommonSlotType.BOOLEAN, db.getRecordIterator().next().getSlots().next().getSlotType());

		final File file = new File(mDir, "recorddb.xml");
		db.writeFile(file.getPath());
		// db2 gets a name database of its own, so the round trip relies only on what the file
		// holds.
		final CRecordDatabase db2 = new CRecordDatabase(CNameDbFactory.createNameDb(), new CSlotFactory());
		db2.readRecordFile(file);
		// Equal renderings show that writing and reading back lost nothing.
		assertEquals(db.getXml(), db2.getXml());
		assertTrue(db2.getXml().contains("Does it."));

		// broken after a good record: logged, nothing added
		final CRecordDatabase db3 = new CRecordDatabase(CNameDbFactory.createNameDb(), new CSlotFactory());
		db3.readRecordFile(xml(uuid, "<record"));
		assertFalse(db3.getRecordIterator().hasNext());
	}

	@Test
	void writeIntoMissingFolderThrows() {
		final CRecordDatabase db = new CRecordDatabase(CNameDbFactory.createNameDb(), new CSlotFactory());
		// The missing parent folder is not created, and the write fails with a CException.
		assertThrows(CException.class, () -> db.writeFile(new File(mDir, "missing/recorddb.xml").getPath()));
	}

	@Test
	void serviceReadAfterStartIsRegistered() throws Exception {
		final IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
		try {
			final String uuid = UUID.randomUUID().toString();
			// Read after start, the record goes to the kernel's own database and its service is
			// registered in SYSTEM.
			kernel.getRecordDatabase().readRecordFile(xml(uuid, "</records>"));
			assertTrue(kernel.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM).getServiceRegistry()
					.existService(CIdFactory.create(uuid)));
		} finally {
			// In finally, so the kernel is shut down even when the assertion fails.
			kernel.shutdown();
		}
	}
}
