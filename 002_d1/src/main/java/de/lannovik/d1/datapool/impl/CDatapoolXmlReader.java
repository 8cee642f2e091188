/*
 * Loads datapool records from an XML file into an IDatapool. readDatapool parses the file, checks
 * the root element, then reads the flat entry elements and after them the grouped record elements.
 * Each one becomes a CDatapoolRecord handed to addOrUpdateRecord together with its force flag. The
 * private helpers read attributes and child text and substitute defaults when an attribute is
 * missing or empty.
 */
package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.util.CUtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParserFactory;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

final class CDatapoolXmlReader {

	// --------------------------------------------------------------------------------
	// Element

	/** Stammelement */
	static final String ELEMENT_DATAPOOL = "datapool";

	/** Beschreibungselement */
	static final String ELEMENT_DESCRIPTION = "description";

	/** Attribut */
	static final String ATTRIBUTE_DESCRIPTION = "description";

	/** Eintragselement */
	static final String ELEMENT_ENTRY = "entry";

	/** Wertelement */
	static final String ELEMENT_VALUE = "value";

	// --------------------------------------------------------------------------------
	// Attribute

	/** Attribut */
	static final String ATTRIBUTE_READONLY = "readonly";

	/** Attribut */
	static final String ATTRIBUTE_PATH = "path";

	/** Attribut */
	static final String ATTRIBUTE_KEY = "key";

	/** Attribut */
	static final String ATTRIBUTE_VALUE = "value";

	/** Record element */
	static final String ELEMENT_RECORD = "record";

	/** Recordsatz element */
	static final String ELEMENT_RECORD_ENTRY = "recordentry";

	/** Attribut */
	static final String ATTRIBUTE_FORCE = "force";

	/** Attribut */
	static final String ATTRIBUTE_TEMP = "temporary";

	// --------------------------------------------------------------------------------

	private String readAttribute(final Element aElementEntry, final String aName) {
		// Returns null when the attribute is absent, which callers treat as "skip this element" or
		// "use the default".
		Attribute attribute = aElementEntry.getAttribute(aName);
		if (attribute == null) {
			return null;
		} else {
			return attribute.getValue();
		}
	}

	/**
	 * Falls back to aDefaultValue when the attribute is absent or empty per CUtilString.isEmpty;
	 * otherwise Boolean.parseBoolean applies, so "TRUE" gives true but "yes" or "1" gives false.
	 */
	private boolean readBooleanAttribute(final Element aElementEntry, final String aName,
			final boolean aDefaultValue) {
		String value = readAttribute(aElementEntry, aName);
		boolean result;
		if (CUtilString.isEmpty(value)) {
			result = aDefaultValue;
		} else {
			result = Boolean.parseBoolean(value);
		}
		return result;
	}

	public void readDatapool(final IDatapool aPool, final File aFile) throws CException {
		// This check is outside the try block, so its exception (code 22) reaches the caller
		// unwrapped.
		if (!aFile.exists()) {
			throw new CException(22).append("File not found: ").append(aFile.getAbsolutePath());
		}

		FileInputStream reader = null;
		try {
			// The raw bytes are passed to the parser, which decodes them with the encoding named in
			// the XML declaration.
			reader = new FileInputStream(aFile);

			// Parser ohne Auflösung externer Entitäten
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External general entities, parameter entities and external DTDs are switched off, so
			// parsing never reads resources outside the file; a parser that rejects one of these
			// features throws, and the catch below wraps that.
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Builder builder = new Builder(factory.newSAXParser().getXMLReader());

			// The builder gets raw bytes, not characters, so the XML declaration decides the
			// encoding.
			Document doc = builder.build(reader);
			Element root = doc.getRootElement();

			// Only the local name is compared, ignoring case and namespace, so <Datapool> is
			// accepted as well.
			if (!ELEMENT_DATAPOOL.equalsIgnoreCase(root.getLocalName())) {
				throw new CException(CResultCode.INVALID_FORMAT).append("Wrong format: no root <").append(ELEMENT_DATAPOOL).append(">.");
			}

			// Entry elements are handled before record elements, so a recordentry with the same
			// path and key reaches addOrUpdateRecord after the entry.
			Elements entryList = root.getChildElements(ELEMENT_ENTRY, null);
			for (int i = 0; i < entryList.size(); i++) {
				Element elementEntry = entryList.get(i);

				// An entry without a path or key attribute is skipped silently; an empty string is
				// not null and is kept.
				String path = readAttribute(elementEntry, ATTRIBUTE_PATH);
				if (path == null) {
					continue;
				}
				String key = readAttribute(elementEntry, ATTRIBUTE_KEY);
				if (key == null) {
					continue;
				}

				// Defaults when the attribute is absent: force true, readonly false, temporary
				// true.
				boolean force = readBooleanAttribute(elementEntry, ATTRIBUTE_FORCE, true);
				boolean readonly = readBooleanAttribute(elementEntry, ATTRIBUTE_READONLY, false);
				boolean temp = readBooleanAttribute(elementEntry, ATTRIBUTE_TEMP, true);

				// Description and value come from child elements here; either is null when its
				// child element is missing.
				String description = readString(elementEntry, ELEMENT_DESCRIPTION);
				String value = readString(elementEntry, ELEMENT_VALUE);

				CDatapoolRecord record = new CDatapoolRecord(path, key, value, description, readonly, temp);
				aPool.addOrUpdateRecord(record, force);
			}

			Elements recordList = root.getChildElements(ELEMENT_RECORD, null);
			for (int i = 0; i < recordList.size(); i++) {
				Element elementRecord = recordList.get(i);

				String path = readAttribute(elementRecord, ATTRIBUTE_PATH);
				if (path == null) {
					continue;
				}

				boolean recordForce = readBooleanAttribute(elementRecord, ATTRIBUTE_FORCE, true);
				boolean recordReadonly = readBooleanAttribute(elementRecord, ATTRIBUTE_READONLY, false);
				boolean recordTemp = readBooleanAttribute(elementRecord, ATTRIBUTE_TEMP, true);

				Elements recordEntryList = elementRecord.getChildElements(ELEMENT_RECORD_ENTRY, null);
				for (int j = 0; j < recordEntryList.size(); j++) {
					Element elementRecordEntry = recordEntryList.get(j);
					// Unlike entry elements, a recordentry holds key, value and description in
					// attributes; a missing value or description becomes "" rather than null.
					String key = readStringAttribute(elementRecordEntry, ATTRIBUTE_KEY, null);
					String value = readStringAttribute(elementRecordEntry, ATTRIBUTE_VALUE, "");
					String desc = readStringAttribute(elementRecordEntry, ATTRIBUTE_DESCRIPTION, "");

					// Each flag inherits from the enclosing record; for example, record
					// force="false" with no force on the recordentry gives entryForce false.
					boolean entryForce = readBooleanAttribute(elementRecordEntry, ATTRIBUTE_FORCE, recordForce);
					boolean entryReadonly = readBooleanAttribute(elementRecordEntry, ATTRIBUTE_READONLY, recordReadonly);
					boolean entryTemp = readBooleanAttribute(elementRecordEntry, ATTRIBUTE_TEMP, recordTemp);

					// An empty key also lands here, because readStringAttribute maps it to the
					// null default.
					if (key == null) {
						continue;
					}
					CDatapoolRecord record = new CDatapoolRecord(path, key, value, desc, entryReadonly, entryTemp);
					aPool.addOrUpdateRecord(record, entryForce);
				}
			}
		} catch (Exception e) {
			// Every failure in the try block, including the INVALID_FORMAT CException above, is
			// rewrapped, so the caller sees the code set by CException(Throwable).
			throw new CException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// Schließen fehlgeschlagen, nichts weiter zu tun
				}
			}
		}
	}

	/**
	 * Returns the trimmed text of the first matching child, including the text of nested
	 * descendants, or null if no such child exists.
	 */
	private String readString(final Element aElementEntry, final String aName) {
		Element element = aElementEntry.getFirstChildElement(aName);
		if (element != null) {
			return element.getValue().trim();
		} else {
			return null;
		}
	}

	/**
	 * Treats a missing attribute and one that CUtilString.isEmpty reports as empty the same way,
	 * returning aDefaultValue for both.
	 */
	private String readStringAttribute(final Element aElementEntry, final String aName, final String aDefaultValue) {
		String value = readAttribute(aElementEntry, aName);
		String result;
		if (CUtilString.isEmpty(value)) {
			result = aDefaultValue;
		} else {
			result = value;
		}
		return result;
	}

}
