package de.lannovik.d1.util.files;

/**
 * d1 based, non-windows, non-unix enum for file attributes. This enum contains the attributes of d1, that
 * can be found on all platforms. A Posix + Windows attributes are following d1 specific attributes.
 *
 */
public enum EFileAttributes {
    /**
     * Invalid attribute / ignored until now.
     */
    INVALID( 0x00 ),

    /**
     * Attribute: File can't be written.
     */
    READONLY( 0x01 ),

    /**
     * Attribute: File is hidden, will not be recognized on default directory listing.
     */
    HIDDEN( 0x02 ),

    /**
     * Attribute: File is executable, is a script or a binary invokable through agent.
     */
    EXECUTABLE( 0x03 ),

    /**
     * Attribute: The file is a directory, contains other files.
     */
    DIRECTORY( 0x04 ),

    /**
     * Attribute: The file exists.
     */
    EXISTS( 0x05 ),

    /**
     * Attribute: The file is a regular file. Can't contain subfiles / directories.
     */
    REGULAR_FILE( 0x06 ),

    /**
     * Attribute: The file is a symbolic link.
     */
    SYMBOLIC_LINK( 0x07 ),

    /**
     * Attribute: The file is used by the system / is necessary for correct behaviour.
     */
    SYSTEM( 0x08 ),

    /**
     * Attribute: The file is archive. To be copied, if a differential backup is made.
     */
    ARCHIVE( 0x09 ),

    /**
     * Attribute: can be read by owner, posix.
     */
    POSIX_OWNER_READ( 0x0A ),

    /**
     * Attribute: can be written by owner, posix.
     */
    POSIX_OWNER_WRITE( 0x0B ),

    /**
     * Attribute: can be executed by owner, posix.
     */
    POSIX_OWNER_EXECUTE( 0x0C ),

    /**
     * Attribute: can be read by group, posix.
     */
    POSIX_GROUP_READ( 0x0D ),

    /**
     * Attribute: can be written by group, posix.
     */
    POSIX_GROUP_WRITE( 0x0E ),

    /**
     * Attribute: can be executed by group, posix.
     */
    POSIX_GROUP_EXECUTE( 0x0F ),

    /**
     * Attribute: can be read by others, posix.
     */
    POSIX_OTHERS_READ( 0x10 ),

    /**
     * Attribute: can be written by others, posix.
     */
    POSIX_OTHERS_WRITE( 0x11 ),

    /**
     * Attribute: can be executed by others, posix.
     */
    POSIX_OTHERS_EXECUTE( 0x12 ),

    /**
     * Contains either a WINDOWS or a POSIX file.
     */
    IS_WINDOWS( 0x13 ),

    /**
     * Contains either a WINDOWS or a POSIX file.
     *
     * <ul> <li>OTHER - the representation of the file is not one of the above types</li> </ul>
     */
    OTHER( 0x14 );

    /** Contains the value of this tag. */
    private int mValue;

    /**
     * Convert from int value to enum.
     *
     * @param aValue may be in range.
     *
     * @return immutable enum instance
     */
    public static EFileAttributes get ( final int aValue ) {
        // Do safe conversion. (Return INVALID when a value doesn't exist.)
        final EFileAttributes [] arr    = EFileAttributes.values();

        // values() is indexed by aValue, which works only because each constant's value equals its
        // declaration position, from INVALID 0x00 to OTHER 0x14 (20). New constants must be
        // appended with the next value; reordering would map numbers to the wrong constants.
        // Negative values, or values of 21 and above, give INVALID.
        if ( ( aValue >= 0x00 ) && ( aValue < arr.length ) ) {
            return (arr[aValue]);
        }

        return (INVALID);
    }

    /**
     * Constructor for enum based on int value.
     *
     * @param aValue contains the tag value.
     */
    private EFileAttributes ( final int aValue ) {
        // This value must equal the constant's position in the declaration, because get() relies
        // on it.
        mValue = aValue;
    }

    /**
     * Getter for value.
     *
     * @return the value as int.
     */
    public int getValue () {
        return (mValue);
    }
}
