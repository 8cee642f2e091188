package de.lannovik.d1.result;

import de.lannovik.d1.exception.CException;

import org.slf4j.Logger;

/**
 * Mutable result made of an int code and a description built in a StringBuilder. The append
 * methods return this so calls can be chained, and nothing is synchronized.
 */
public final class CResult {

	/**
	 * Check if success or error occurred.
	 * <p>
	 * This method is null-save.
	 * 
	 * @param aResult may be null
	 * @return true if no error code was set
	 */
	public static boolean hasSuccess(final CResult aResult) {
		// A null result counts as success. Any code other than SUCCESS (0) counts as an error.
		if ((aResult == null) || (aResult.mCode == CResultCode.SUCCESS)) return true;
		return false;
	}

	// MEMBERS
	private static final int EXTRA_SPACE = 10;
	private int mCode;
	private final StringBuilder mStringBuilder = new StringBuilder(100);

	// CONSTRUCTOR
	/**
	 * Empty CResult with content (0, "").
	 */
	public CResult() {
		this(CResultCode.SUCCESS, "");
	}

	/**
	 * Creates a new CResult with details from aEx. Use this constructor to transfer details from exceptions to CResult without creating a new exception.
	 * 
	 * @param aEx exception
	 */
	public CResult(final CException aEx) {
		// If the exception message is null, StringBuilder appends the text "null" as the
		// description.
		this(aEx.getCode(), aEx.getMessage());
	}

	/**
	 * Copy constructor.
	 * 
	 * @param aResult original
	 */
	public CResult(final CResult aResult) {
		// Takes a snapshot of the text, so later appends to either object do not affect the other.
		mCode = aResult.mCode;
		mStringBuilder.append(aResult.getText());
	}

	/**
	 * Sets result code. CResult will have an empty description.
	 * 
	 * @param aCode result code
	 */
	public CResult(final int aCode) {
		this(aCode, "");
	}

	/**
	 * Sets result code and adds a description.
	 * 
	 * @param aCode result code
	 * @param aText description
	 */
	public CResult(final int aCode, final String aText) {
		mCode = aCode;
		mStringBuilder.append(aText);
	}

	/**
	 * Creates a CResult of an exception. The result code is EXCEPTION.
	 * 
	 * @param aT throwable
	 */
	public CResult(final Throwable aT) {
		// The code is always EXCEPTION whatever the throwable is, and a null message is stored as
		// "null".
		this(CResultCode.EXCEPTION, aT.getMessage());
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final boolean aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final byte aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final char aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final double aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final float aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final int aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final long aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aObj to the description of this CResult.
	 * 
	 * @param aObj object to write
	 * @return this
	 */
	public CResult append(final Object aObj) {
		// A null object is appended as the text "null".
		mStringBuilder.append(aObj);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aValue value to write
	 * @return this
	 */
	public CResult append(final short aValue) {
		mStringBuilder.append(aValue);
		return this;
	}

	/**
	 * Appends text representation of aValue to the description of this CResult.
	 * 
	 * @param aText text to write
	 * @return this
	 */
	public CResult append(final String aText) {
		mStringBuilder.append(aText);
		return this;
	}

	/**
	 * Gets the result code of this object.
	 * 
	 * @return code
	 */
	public int getCode() {
		return mCode;
	}

	/**
	 * Gets a combined text with code and description.
	 * 
	 * @return text
	 */
	public String getCombinedText() {
		// Capacity is the text length plus 10 for the code digits, " (" and ')'. For example, code
		// 23 with text "abc" gives "23 (abc)", 8 characters within a capacity of 13. A longer code
		// just grows the builder.
		final StringBuilder sb = new StringBuilder(mStringBuilder.length() + EXTRA_SPACE);
		sb.append(mCode);
		sb.append(" (");
		sb.append(mStringBuilder.toString());
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Gets text.
	 * 
	 * @return text (may be empty)
	 */
	public String getText() {
		return mStringBuilder.toString();
	}

	/**
	 * Log error, if an error code was set earlier on.
	 * 
	 * @param aLogger logger
	 */
	public void log(final Logger aLogger) {
		if (mCode != CResultCode.SUCCESS) {
			// Logs only when the code is not SUCCESS, in the form "Error 23: abc".
			aLogger.error("Error " + mCode + ": " + mStringBuilder.toString());
		}
	}

	/**
	 * Sets result code and description. Old description will be removed.
	 * 
	 * @param aCode result code
	 * @param aText description
	 */
	public void set(final int aCode, final String aText) {
		mCode = aCode;
		// The old description is cleared before the new text is added, unlike setCode, which keeps
		// it.
		mStringBuilder.setLength(0);
		mStringBuilder.append(aText);
	}

	/**
	 * Sets result code without changing the description.
	 * 
	 * @param aCode result code
	 */
	public void setCode(final int aCode) {
		mCode = aCode;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The format is "code - text", for example "23 - abc", which differs from
		// getCombinedText's "23 (abc)".
		final StringBuilder sb = new StringBuilder(200);
		sb.append(mCode);
		sb.append(" - ");
		sb.append(getText());
		return sb.toString();
	}

}
