/*
 * Turns a CRecordDatabase into a XOM document and emits it as XML text or as a file. getDocument
 * walks every record from the database iterator and builds one record element per entry. Each
 * record element holds its scalar fields as attributes, plus a description child, namespace
 * children and slot children. All three package-level entry points start from that same tree.
 * getFormattedXml and write serialize it in ISO-8859-1 with an indent of four spaces, while getXml
 * returns XOM's unindented form.
 */
package de.lannovik.d1.record.db.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.record.db.ETransportDirection;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.result.CResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

final class CXmlWriter {

	/**
	 * Child order inside each record element is fixed: description first, then one namespace
	 * element per name in iterator order, then one slot element per slot in iterator order. The
	 * value and attr locals are reused for every field, so each assignment must stay directly
	 * before its addAttribute call.
	 */
	private static Document getDocument(final CRecordDatabase aDatabase) {
		final Element root = new Element("records");
		final Iterator<IRecordEntry> itRecord = aDatabase.getRecordIterator();
		while (itRecord.hasNext()) {
			final IRecordEntry record = itRecord.next();
			final Element elementRecord = new Element("record");
			root.appendChild(elementRecord);
			//id
			String value = record.getId().valueToString();
			Attribute attr = new Attribute("id", value);
			elementRecord.addAttribute(attr);
			//name
			value = record.getName();
			attr = new Attribute("name", value);
			elementRecord.addAttribute(attr);
			//isservice
			value = Boolean.toString(record.isService());
			attr = new Attribute("isService", value);
			elementRecord.addAttribute(attr);
			//hasotherslots
			value = Boolean.toString(record.hasOtherSlots());
			attr = new Attribute("hasOtherSlots", value);
			elementRecord.addAttribute(attr);
			//access
			value = record.getAccessType().name();
			attr = new Attribute("access", value);
			elementRecord.addAttribute(attr);
			//description
			List<String> desc = record.getDescription();
			// CHelper.descriptionToXml flattens the description list into one string, which is
			// added as a text node, so the serializer escapes any markup characters in it rather
			// than nesting elements.
			value = CHelper.descriptionToXml(desc);
			Element elementDesc = new Element("description");
			elementDesc.appendChild(value);
			elementRecord.appendChild(elementDesc);
			//namespaces
			final Iterator<String> itNamespaces = record.getNamespaces();
			while (itNamespaces.hasNext()) {
				final String nsName = itNamespaces.next();
				final Element elementNs = new Element("namespace");
				elementNs.appendChild(nsName);
				elementRecord.appendChild(elementNs);
			}
			//slots
			final Iterator<ISlotRecord> itSlot = record.getSlots();
			while (itSlot.hasNext()) {
				final ISlotRecord slot = itSlot.next();
				final Element elementSlot = new Element("slot");
				elementRecord.appendChild(elementSlot);
				value = slot.getKeyType().valueToString();
				attr = new Attribute("keytype", value);
				elementSlot.addAttribute(attr);
				value = slot.getKeyId().valueToString();
				attr = new Attribute("keyid", value);
				elementSlot.addAttribute(attr);
				value = slot.getName();
				attr = new Attribute("name", value);
				elementSlot.addAttribute(attr);
				value = slot.getSlotTypeName();
				attr = new Attribute("type", value);
				elementSlot.addAttribute(attr);
				// The direction is written via toString() while the record's access type above is
				// written via name(), so the two attributes follow different conversion rules.
				final ETransportDirection direction = slot.getTransportDirection();
				value = direction.toString();
				attr = new Attribute("direction", value);
				elementSlot.addAttribute(attr);
				value = Boolean.toString(slot.isMandatory());
				attr = new Attribute("mandatory", value);
				elementSlot.addAttribute(attr);
				desc = slot.getDescription();
				value = CHelper.descriptionToXml(desc);
				elementDesc = new Element("description");
				elementDesc.appendChild(value);
				elementSlot.appendChild(elementDesc);
			}
		}
		final Document doc = new Document(root);
		return doc;
	}

	static String getFormattedXml(final CRecordDatabase aDatabase) throws CException {
		final Document doc = getDocument(aDatabase);
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bytes are decoded with the same charset the serializer wrote, so each byte maps
			// back to the character it came from. Catching Exception covers both serializer
			// IOExceptions and an unsupported-encoding failure, and wraps either in CException.
			final Serializer serializer = new Serializer(baos, "ISO-8859-1");
			serializer.setIndent(4);
			serializer.write(doc);
			return baos.toString("ISO-8859-1");
		} catch (Exception e) {
			throw new CException(e);
		}
	}

	static String getXml(final CRecordDatabase aDatabase) {
		final Document doc = getDocument(aDatabase);
		// No Serializer is involved here: the whole tree comes back as one unindented string, and
		// no CException can be raised.
		return doc.toXML();
	}

	static void write(final CRecordDatabase aDatabase, final String aFilePath) throws CException {
		// The path is checked before the document is built, so a null or empty path fails with
		// INVALID_ARGUMENT without walking the database.
		if ((aFilePath == null) || aFilePath.isEmpty()) throw new CException(CResultCode.INVALID_ARGUMENT)
				.append("Empty file path for writing message file.");

		final Document doc = getDocument(aDatabase);

		final File file = new File(aFilePath);
		// try-with-resources closes the file stream even when serialization throws; a file already
		// at that path is overwritten.
		try (final FileOutputStream fos = new FileOutputStream(file)) {
			final Serializer serializer = new Serializer(fos, "ISO-8859-1");
			serializer.setIndent(4);
			serializer.write(doc);
		} catch (IOException ex) {
			// An IOException is wrapped in a CException and passed on to the caller.
			throw new CException(ex);
		}
	}

	/**
	 * The private constructor means the class only offers static methods and is never
	 * instantiated.
	 */
	private CXmlWriter() {
		super();
	}

}
