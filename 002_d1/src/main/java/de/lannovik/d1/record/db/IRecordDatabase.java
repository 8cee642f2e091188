/*
 * Store of record definitions. Entries are added singly or read from a file or stream, then walked
 * by iterator and exported as XML or to a named file. It also supplies a slot factory.
 */
package de.lannovik.d1.record.db;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.slot.ISlotFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

public interface IRecordDatabase {

	public abstract boolean addRecord(IRecordEntry aEntry);

	public abstract String getXml();

	public abstract ISlotFactory getSlotFactory();

	public abstract String getFormattedXml()
			throws CException;

	public abstract void readRecordFile(File aFile);

	public abstract void readRecordFile(InputStream aStream);

	public abstract void writeFile(String aFileName)
			throws CException;

	public abstract Iterator<IRecordEntry> getRecordIterator();
}
