/*
 * Holds one plug-in's path, name, class name, start time and error, and converts it to and from a
 * CRecordPlugIn record. The loader builds it from a jar file and fills in the outcome later, while
 * the record constructor rebuilds it on the receiving side. Identity is the path alone, while
 * sorting uses the start time.
 */
package de.lannovik.d1.plugin.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CUtilString;

import java.io.File;

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Diese Klasse speichert einen PlugIn Eintrag aus dem Plugin-Pfad, soll
/// dargestellt werden und aus einem CRecordPlugIn Objekt abgefuellt werden
/// können
/// </summary>
/////////////////////////////////////////////////////////////////////////////
public final class CPlugInEntry implements Comparable<CPlugInEntry>
{

  private final String mPath;
  private final String mName;

  private long mStartTime = 0L;
  private CResult mError = null;
  private String mClassName = null;

  /**
   * Missing slots fall back to empty strings, false and 0. The error is only rebuilt when the
   * record says not loaded and carries a non-zero code.
   */
  public CPlugInEntry(CRecord aRecord)
  {
    mPath = CRecordPlugIn.getParamPath(aRecord, "");
    mName = CRecordPlugIn.getParamName(aRecord, "");
    mClassName = CRecordPlugIn.getParamClass(aRecord, "");
    boolean loaded = CRecordPlugIn.getParamLoaded(aRecord, false);
    if (!loaded)
    {
      int code = CRecordPlugIn.getParamErrorCode(aRecord, 0);
      String message = CRecordPlugIn.getParamErrorMessage(aRecord, "");
      // Example: loaded false with code 0 leaves mError null, so hasSuccess() reports true for
      // that entry.
      if (code != 0)
      {
        mError = new CResult(code, message);
      }
    }
    mStartTime = CRecordPlugIn.getParamStartTime(aRecord, 0L);
  }

  CPlugInEntry(File aFile)
  {
    mPath = aFile.getPath();
    mName = aFile.getName();
  }

  @Override
  public final int compareTo(CPlugInEntry aOther)
  {
    // Orders by start time only, so two different paths with the same start time compare as 0
    // although equals() is false.
    return Long.valueOf(mStartTime).compareTo(aOther.mStartTime);
  }

  public CRecord createRecord() throws CException
  {
    CRecord rec = CRecordPlugIn.create();
    fillRecord(rec);
    return rec;
  }

  @Override
  public final boolean equals(Object aObj)
  {
    if (this == aObj)
    {
      return true;
    }
    if (aObj == null)
    {
      return false;
    }
    if (!(aObj instanceof CPlugInEntry))
    {
      return false;
    }
    CPlugInEntry other = (CPlugInEntry) aObj;
    // Equality uses only the path; name, class, time and error are ignored, and hashCode matches
    // this by hashing the path alone.
    if (mPath == null)
    {
      if (other.mPath != null)
      {
        return false;
      }
    }
    else if (!mPath.equals(other.mPath))
    {
      return false;
    }
    return true;
  }

  public void fillRecord(CRecord aRecord) throws CException
  {
    CRecordPlugIn.setParamPath(aRecord, mPath);
    CRecordPlugIn.setParamName(aRecord, mName);
    // A failed entry writes its error and loaded=false but neither start time nor class name, so
    // reading it back yields start time 0 and an empty class name.
    if (mError != null)
    {
      CRecordPlugIn.setParamErrorCode(aRecord, mError.getCode());
      CRecordPlugIn.setParamErrorMessage(aRecord, mError.getText());
      CRecordPlugIn.setParamLoaded(aRecord, false);
    }
    else
    {
      CRecordPlugIn.setParamLoaded(aRecord, true);
      CRecordPlugIn.setParamStartTime(aRecord, mStartTime);
      // The class slot is written only for a non-empty name; the file constructor leaves it null
      // until setPlugInClass runs.
      if (CUtilString.isValid(mClassName))
      {
        CRecordPlugIn.setParamClass(aRecord, mClassName);
      }
    }
  }

  public final String getName()
  {
    return mName;
  }

  public final String getPath()
  {
    return mPath;
  }

  public final String getPlugInClassName()
  {
    return mClassName;
  }

  public final CResult getResult()
  {
    return mError;
  }

  public final long getStartTime()
  {
    return mStartTime;
  }

  @Override
  public final int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mPath == null) ? 0 : mPath.hashCode());
    return result;
  }

  public final boolean hasSuccess()
  {
    return mError == null;
  }

  void setPlugInClass(Class<?> aClass)
  {
    mClassName = aClass.getName();
  }

  void setStartResult(long aStartTime, CResult aResult)
  {
    mStartTime = aStartTime;
    // A result with code 0 counts as success, just like null. Any non-zero code becomes the stored
    // error, replacing an earlier one.
    if (aResult != null && aResult.getCode() != 0)
    {
      mError = aResult;
    }
    else
    {
      mError = null;
    }
  }

  @Override
  public String toString()
  {
    return mName;
  }

}
