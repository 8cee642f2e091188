package de.lannovik.d1.exception;

import de.lannovik.d1.result.CResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to inform the user about an exceptional situation. Each exception is marked by a numeric
 * error code.
 */
public class CException extends Exception {

    private static final Logger LOG = LoggerFactory.getLogger(CException.class);

    private static final int EXTRASPACE = 10;

    /** Serial Version UID */
    private static final long serialVersionUID = 23822759292983092L;

    /** The number of the exception */
    private final int mCode;

    /**
     * This builder is the whole message. getMessage, getLocalizedMessage and toString all return
     * it, so toString shows neither the class name nor the cause.
     */
    private final StringBuilder mStringBuilder = new StringBuilder(100);

    /**
     * Creates an exception with a given error object.
     *
     * @param aError The error object.
     */
    public CException(final CResult aError) {
	// Code and text are copied from the result, so aError must not be null.
	mCode = aError.getCode();
	mStringBuilder.append(aError.getText());
    }

    /**
     * Creates an exception with a given error code.
     *
     * @param aCode The error code.
     */
    public CException(final int aCode) {
	mCode = aCode;
    }

    /**
     * Create an exception with another exception.
     *
     * @param aException Another exception.
     */
    public CException(final Throwable aException) {
	// The code is set to 3 and the message stays empty. The cause's text is not copied, so
	// getMessage returns "" and the cause is reachable only through getCause.
	super(aException);
	mCode = 3;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue A Boolean-typed value.
     * @return The modified exception.
     */
    public CException append(final boolean aValue) {
	mStringBuilder.append(aValue);
	// Returning this allows chains such as new CException(22).append("File not found:
	// ").append(path).
	return this;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue A byte type value.
     * @return The modified exception.
     */
    public CException append(final byte aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue A type char value.
     * @return The modified exception.
     */
    public CException append(final char aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue A double type value.
     * @return The modified exception.
     */
    public CException append(final double aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue A float-type value.
     * @return The modified exception.
     */
    public CException append(final float aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue An int-type value.
     * @return The modified exception.
     */
    public CException append(final int aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds a value to the message.
     *
     * @param aValue A long type value.
     * @return The modified exception.
     */
    public CException append(final long aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds the string representation of a given object to the message.
     *
     * @param aObj An object.
     * @return The modified exception.
     */
    public CException append(final Object aObj) {
	// A null object is appended as the text "null", and the same holds for a null String.
	mStringBuilder.append(aObj);
	return this;
    }

    /**
     * Adds a short-type value to the message.
     *
     * @param aValue A short type value.
     * @return The modified exception.
     */
    public CException append(final short aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Adds a string to the message.
     *
     * @param aValue A string.
     * @return The modified exception.
     */
    public CException append(final String aValue) {
	mStringBuilder.append(aValue);
	return this;
    }

    /**
     * Returns the error code of the exception.
     *
     * @return The error code of the exception.
     */
    public int getCode() {
	return mCode;
    }

    /**
     * Gets the complete text of the exception with error code at the beginning.
     *
     * @return The complete text with numerical code.
     */
    public String getCombinedText() {
	String msg = mStringBuilder.toString();
	// For code 27 and message "Wrong format", this gives "27: Wrong format". EXTRASPACE only sizes
	// the initial capacity, and longer codes still fit.
	StringBuilder sb = new StringBuilder(msg.length() + EXTRASPACE);
	sb.append(mCode);
	sb.append(": ");
	sb.append(msg);
	return sb.toString();
    }

    /**
     * Returns the exception as error object.
     *
     * @return The exception as error object.
     */
    public CResult getError() {
	// A new CResult is built on every call.
	return new CResult(mCode, mStringBuilder.toString());
    }

    /**
     * Returns the internally stored error description
     *
     * @see #getMessage()
     */
    @Override
    public String getLocalizedMessage() {
	return mStringBuilder.toString();
    }

    /**
     * Gets the error description of the exception.
     *
     * @return The error description of the exception.
     */
    @Override
    public String getMessage() {
	return mStringBuilder.toString();
    }

    /**
     * Log an error.
     *
     * @return the exception to enable call chain.
     */
    public CException logError() {
	// Logs only the message text, without the code or stack trace.
	LOG.error(toString());
	return this; // chain possible!
    }

    /**
     * Log a warning.
     *
     * @return the exception to enable call chain.
     */
    public CException logWarn() {
	LOG.warn(toString());
	return this; // chain possible!
    }

    /**
     * Returns the error description of the exception.
     *
     * @return the exception as text. This is the complete text made up of the fragments of text.
     */
    @Override
    public String toString() {
	return mStringBuilder.toString();
    }

}
