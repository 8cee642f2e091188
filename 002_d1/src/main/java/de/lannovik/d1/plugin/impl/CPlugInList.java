/*
 * Collects the plug-in entries of one node and converts them to and from a CRecordPlugInList
 * record, with helpers that count and name the successfully loaded ones. The public node
 * constructor starts empty for the loader to fill through add. The create method parses a received
 * record into entries in record order.
 */
package de.lannovik.d1.plugin.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.record.CRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Diese Klasse speichert alle PlugIns einer Node, soll
/// dargestellt werden und aus einem CRecordPlugInList Objekt abgefuellt werden
/// können
/// </summary>
/////////////////////////////////////////////////////////////////////////////
public final class CPlugInList implements Iterable<CPlugInEntry>
{

  public static CPlugInList create(CRecord aRecord) throws CException
  {
    IId id = aRecord.getId();
    // Only a record whose ID is CRecordPlugInList.ID is accepted; any other record raises
    // CException 14.
    if (!CRecordPlugInList.ID.equals(id))
    {
      throw new CException(14);
    }

    CPlugInList result = new CPlugInList(aRecord);
    return result;
  }

  private final List<CPlugInEntry> mList;
  private final INodeID mNodeID;

  private CPlugInList(CRecord aRecord) throws CException
  {
    mNodeID = CRecordPlugInList.getParamNodeId(aRecord, null);
    // A record without a valid node ID is refused, so every parsed list has a usable node ID. A
    // missing plug-in array yields an empty list.
    if (CNodeIDFactory.isInvalid(mNodeID))
    {
      throw new CException(1003);
    }
    mList = new ArrayList<>();
    CRecord[] plugIns = CRecordPlugInList.getParamPlugIns(aRecord, null);
    if (plugIns != null)
    {
      for (CRecord rec : plugIns)
      {
        CPlugInEntry e = new CPlugInEntry(rec);
        mList.add(e);
      }
    }
  }

  public CPlugInList(INodeID aNodeID)
  {
    mList = new ArrayList<>();
    mNodeID = aNodeID;
  }

  /**
   * Package-private, so only code in this package appends entries; entries are not checked for
   * duplicate paths.
   */
  void add(CPlugInEntry aPlugIn)
  {
    mList.add(aPlugIn);
  }

  public CRecord createRecord(boolean aOnlyLoaded) throws CException
  {
    CRecord rec = CRecordPlugInList.create();
    fillRecord(rec, aOnlyLoaded);
    return rec;
  }

  public void fillRecord(CRecord aRecord, boolean aOnlyLoaded) throws CException
  {
    CRecordPlugInList.setParamNodeId(aRecord, mNodeID);
    List<CRecord> records = new ArrayList<>();
    for (CPlugInEntry e : mList)
    {
      // With aOnlyLoaded set, failed entries are left out, so the record may hold fewer plug-ins
      // than size() reports.
      if (aOnlyLoaded && !e.hasSuccess())
      {
        continue;
      }
      CRecord record = e.createRecord();
      records.add(record);
    }

    CRecord[] arr = new CRecord[records.size()];
    arr = records.toArray(arr);
    CRecordPlugInList.setParamPlugIns(aRecord, arr);
  }

  public int getLoadedSize()
  {
    int number = 0;
    for (CPlugInEntry e : mList)
    {
      if (e.hasSuccess())
      {
        number++;
      }
    }
    return number;
  }

  public String getLoadedString()
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    for (CPlugInEntry e : mList)
    {
      // Only successful entries are joined, separated by a comma and a space. For example, A ok, B
      // failed, C ok gives "A, C", and toString then reads "2 Plugins: A, C".
      if (e.hasSuccess())
      {
        if (i > 0)
        {
          sb.append(", ");
        }
        sb.append(e.getName());
        i++;
      }
    }

    return sb.toString();
  }

  public INodeID getNodeID()
  {
    return mNodeID;
  }

  @Override
  public Iterator<CPlugInEntry> iterator()
  {
    return mList.iterator();
  }

  public int size()
  {
    return mList.size();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(getLoadedSize());
    sb.append(" Plugins: ");
    sb.append(getLoadedString());
    return sb.toString();
  }
}
