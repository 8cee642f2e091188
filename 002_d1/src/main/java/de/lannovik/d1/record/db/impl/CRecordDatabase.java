package de.lannovik.d1.record.db.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.db.EAccess;
import de.lannovik.d1.record.db.ETransportDirection;
import de.lannovik.d1.record.db.IRecordDatabase;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.util.CUtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the record entries read from record database files (the XML that CXmlWriter writes),
 * once per record id and in the order they were added. Record and slot names go into the name
 * database. Once enableRegisteringServices was called, a service added later is also registered
 * in every existing namespace that it names.
 */
public final class CRecordDatabase implements IRecordDatabase {

	private static final Logger LOG = LoggerFactory.getLogger("d1.message.db");

	private final INameDb mNameDb;

	private final ISlotFactory mSlotFactory;

	/** Guarded by itself. */
	private final Map<IId, IRecordEntry> mRecords = new LinkedHashMap<IId, IRecordEntry>();

	/** Null until enableRegisteringServices. */
	private volatile IKernel mKernel;

	public CRecordDatabase(final INameDb aNameDb, final ISlotFactory aSlotFactory) {
		mNameDb = aNameDb;
		mSlotFactory = aSlotFactory;
	}

	/**
	 * A record with an id that is already known is not added, the first one stays.
	 */
	@Override
	public boolean addRecord(final IRecordEntry aEntry) {
		final IId id = aEntry.getId();
		synchronized (mRecords) {
			if (mRecords.containsKey(id)) return false;
			mRecords.put(id, aEntry);
		}
		if (aEntry.getName() != null) {
			mNameDb.getMessageNameDb().putName(id, aEntry.getName());
		}
		final Iterator<ISlotRecord> itSlot = aEntry.getSlots();
		while (itSlot.hasNext()) {
			final ISlotRecord slot = itSlot.next();
			if (slot.getName() != null) {
				mNameDb.getMessageSlotNameDb().putName(id, slot.getKey(), slot.getName());
			}
		}
		registerService(aEntry);
		return true;
	}

	/**
	 * Called once the namespaces exist. Records added before are preloaded by each namespace's
	 * service registry, records added from now on are registered here.
	 */
	public void enableRegisteringServices(final IKernel aKernel) {
		mKernel = aKernel;
	}

	@Override
	public String getFormattedXml() throws CException {
		return CXmlWriter.getFormattedXml(this);
	}

	@Override
	public Iterator<IRecordEntry> getRecordIterator() {
		synchronized (mRecords) {
			return new ArrayList<IRecordEntry>(mRecords.values()).iterator();
		}
	}

	@Override
	public ISlotFactory getSlotFactory() {
		return mSlotFactory;
	}

	@Override
	public String getXml() {
		return CXmlWriter.getXml(this);
	}

	private String readAttribute(final Element aElement, final String aName) {
		final Attribute attribute = aElement.getAttribute(aName);
		return (attribute == null) ? null : attribute.getValue();
	}

	private boolean readBooleanAttribute(final Element aElement, final String aName) {
		return Boolean.parseBoolean(readAttribute(aElement, aName));
	}

	private String readDescription(final Element aElement) {
		final Element element = aElement.getFirstChildElement("description");
		return (element == null) ? null : element.getValue();
	}

	/**
	 * Parses the whole document before anything is added, so a broken file adds nothing.
	 */
	private List<IRecordEntry> readEntries(final InputStream aStream) throws Exception {
		// Parser ohne Auflösung externer Entitäten
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final Builder builder = new Builder(factory.newSAXParser().getXMLReader());

		// Read from the stream, so the encoding declared in the file is used.
		final Document doc = builder.build(aStream);
		final Element root = doc.getRootElement();
		if (!"records".equals(root.getLocalName())) {
			throw new CException(CResultCode.INVALID_FORMAT).append("Wrong format: no root <records>.");
		}

		final List<IRecordEntry> result = new ArrayList<IRecordEntry>();
		final Elements recordList = root.getChildElements("record", null);
		for (int i = 0; i < recordList.size(); i++) {
			final Element elementRecord = recordList.get(i);
			final IId id = CIdFactory.create(readAttribute(elementRecord, "id"));
			final String name = readAttribute(elementRecord, "name");
			if (!id.isValid()) {
				LOG.warn("Record {} without valid id skipped.", name);
				continue;
			}
			final String access = readAttribute(elementRecord, "access");
			final List<String> namespaces = new ArrayList<String>();
			final Elements nsList = elementRecord.getChildElements("namespace", null);
			for (int j = 0; j < nsList.size(); j++) {
				final String ns = nsList.get(j).getValue().trim();
				if (!ns.isEmpty()) namespaces.add(ns);
			}
			final CRecordEntry entry = new CRecordEntry(id, name, readBooleanAttribute(elementRecord, "isService"),
					readBooleanAttribute(elementRecord, "hasOtherSlots"),
					CUtilString.isEmpty(access) ? EAccess.PUBLIC : EAccess.valueOf(access), namespaces);
			entry.setDescription(readDescription(elementRecord));

			final Elements slotList = elementRecord.getChildElements("slot", null);
			for (int j = 0; j < slotList.size(); j++) {
				final Element elementSlot = slotList.get(j);
				final String slotName = readAttribute(elementSlot, "name");
				final String typeName = readAttribute(elementSlot, "type");
				final CSlotType type = mSlotFactory.getSlotTypeByName(typeName);
				if (type == null) {
					LOG.warn("Unknown slot type {} of slot {} in record {}.", typeName, slotName, name);
				}
				final String direction = readAttribute(elementSlot, "direction");
				entry.addSlot(new CSlotRecord(
						CSlotKeyFactory.createByObject(readAttribute(elementSlot, "keytype"),
								readAttribute(elementSlot, "keyid")),
						slotName, typeName, type,
						CUtilString.isEmpty(direction) ? ETransportDirection.BOTH : ETransportDirection.valueOf(direction),
						readBooleanAttribute(elementSlot, "mandatory"),
						CHelper.descriptionFromXml(readDescription(elementSlot))));
			}
			result.add(entry);
		}
		return result;
	}

	/**
	 * A missing file is logged.
	 */
	@Override
	public void readRecordFile(final File aFile) {
		try {
			readRecordFile(new FileInputStream(aFile));
		} catch (final FileNotFoundException e) {
			LOG.error("Record database file not found: {}", aFile, e);
		}
	}

	/**
	 * Never throws: a file that cannot be read is logged and adds no record. The stream is closed.
	 */
	@Override
	public void readRecordFile(final InputStream aStream) {
		try {
			for (final IRecordEntry entry : readEntries(aStream)) {
				addRecord(entry);
			}
		} catch (final Exception e) {
			LOG.error("Could not read record database:", e);
		} finally {
			try {
				aStream.close();
			} catch (IOException e) {
				// Schließen fehlgeschlagen, nichts weiter zu tun
			}
		}
	}

	/**
	 * Registers a service record in every existing namespace that it names, once registering is
	 * enabled.
	 */
	private void registerService(final IRecordEntry aEntry) {
		final IKernel kernel = mKernel;
		if ((kernel == null) || !aEntry.isService()) return;
		for (final INamespace ns : kernel.getNamespaceRegistry().getNamespaces()) {
			if (aEntry.forNamespace(ns.getNID())) {
				try {
					ns.getServiceRegistry().registerService(aEntry.getId(), aEntry.getName());
				} catch (final CException e) {
					LOG.error("Could not register service {} in namespace {}:", aEntry.getName(), ns.getNID(), e);
				}
			}
		}
	}

	@Override
	public void writeFile(final String aFileName) throws CException {
		CXmlWriter.write(this, aFileName);
	}

}
