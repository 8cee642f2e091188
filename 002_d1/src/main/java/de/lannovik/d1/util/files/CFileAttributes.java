/*
 * Holds one snapshot of a file's metadata: times, size, owner and group names, and yes/no flags
 * kept in a CBitField at positions given by EFileAttributes. setAttributes fills it from the file
 * system, the CRecord constructor and createFromStream rebuild it, and toRecord, createRecord and
 * toStream write it out. getPosixFlags, getDosFlags and toString render the flags as text. The
 * record form carries every field, but the stream form carries only the bit field, so an object
 * read from a stream keeps epoch times, size 0 and null names.
 */
package de.lannovik.d1.util.files;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.util.CBitField;
import de.lannovik.d1.util.CUtilOS;
import de.lannovik.d1.util.CUtilString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CFileAttributes {

    /**
     * This is the counterpart of toStream, so it must start reading where toStream began writing.
     */
    public static CFileAttributes createFromStream(DataInputStream aStream) throws IOException {
        CBitField bf = CBitField.createFromStreamVariableLength(aStream);
        return new CFileAttributes(bf);
    }

    private static final char POSIX_FLAG_IS_FALSE = '-';
    private static final char POSIX_FLAG_DIRECTORY = 'd';
    private static final char POSIX_FLAG_READ = 'r';
    private static final char POSIX_FLAG_WRITE = 'w';
    private static final char POSIX_FLAG_EXECUTE = 'x';
    private static final char DOS_FLAG_READONLY = 'r';
    private static final char DOS_FLAG_ARCHIVE = 'a';
    private static final char DOS_FLAG_HIDDEN = 'h';
    private static final char DOS_FLAG_SYSTEM = 's';
    private static final Logger LOG = LoggerFactory.getLogger(CFileAttributes.class);
    /**
     * Size handed to CBitField by the no-argument constructor.
     */
    private static final int SIZE = 21;

    /**
     * Times start at the epoch rather than null, so toRecord and toString still work if
     * setAttributes was never called or its reads failed.
     */
    private FileTime mCreationTime = FileTime.fromMillis(0);
    private FileTime mLastAccessTime = FileTime.fromMillis(0);
    private FileTime mLastModifiedTime = FileTime.fromMillis(0);
    private long mFileSize = 0;
    private String mOwnerName = null;
    private String mGroupName = null;
    /**
     * This field is shared, not copied: the CBitField constructor stores the caller's field and
     * getBitField hands it out, so flag changes made through either side are seen by both.
     */
    private final CBitField mAttributes;

    public CFileAttributes() {
        mAttributes = new CBitField(SIZE);
    }

    public CFileAttributes(CBitField aAttributes) {
        mAttributes = aAttributes;
    }

    public CFileAttributes(CRecord aRecord) {
        // Missing record values default to 0 ms, size 0 and null names, but the bit field defaults
        // to null, so the record has to carry one before any flag getter is used.
        mAttributes = CRecordFileAttributes.getParamFileAttributesBitfield(aRecord, null);
        {
            long creationTime = CRecordFileAttributes.getParamFileAttributesCreationTime(aRecord, 0L);
            mCreationTime = FileTime.fromMillis(creationTime);
        }
        {
            long lastAccessTime = CRecordFileAttributes.getParamFileAttributesLastAccessTime(aRecord, 0L);
            mLastAccessTime = FileTime.fromMillis(lastAccessTime);
        }
        {
            long lastModifiedTime = CRecordFileAttributes.getParamFileAttributesLastModifiedTime(aRecord, 0L);
            mLastModifiedTime = FileTime.fromMillis(lastModifiedTime);
        }
        mFileSize = CRecordFileAttributes.getParamFileAttributesSize(aRecord, 0L);
        mOwnerName = CRecordFileAttributes.getParamFileAttributesOwnerName(aRecord, null);
        mGroupName = CRecordFileAttributes.getParamFileAttributesGroupName(aRecord, null);
    }

    CRecord createRecord() throws CException {
        CRecord record = CRecordFileAttributes.create();
        // Builds a fresh record through CRecordFileAttributes.create and fills it with the same
        // fields that the CRecord constructor reads back.
        toRecord(record);
        return record;
    }

    public boolean exists() {
        // Reflects the last setExists call, which setAttributes makes from File.exists; toString
        // uses it to decide how much to print.
        return mAttributes.get(EFileAttributes.EXISTS.getValue());
    }

    public CBitField getBitField() {
        return mAttributes;
    }

    /**
     * @return the mCreationTime
     */
    public FileTime getCreationTime() {
        return mCreationTime;
    }

    public String getDosFlags() {
        // Letters appear in the fixed order r, a, h, s and only for set flags: read-only plus
        // hidden gives "rh", and no flags give an empty string.
        StringBuilder sb = new StringBuilder(5);
        if (isReadOnly()) {
            sb.append(DOS_FLAG_READONLY);
        }
        if (isArchive()) {
            sb.append(DOS_FLAG_ARCHIVE);
        }
        if (isHidden()) {
            sb.append(DOS_FLAG_HIDDEN);
        }
        if (isSystem()) {
            sb.append(DOS_FLAG_SYSTEM);
        }
        return sb.toString();
    }

    /**
     * @return the mFileSize
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * @return the mGroupName
     */
    public String getGroupName() {
        return mGroupName;
    }

    /**
     * @return the mLastAccessTime
     */
    public FileTime getLastAccessTime() {
        return mLastAccessTime;
    }

    /**
     * @return the mLastModifiedTime
     */
    public FileTime getLastModifiedTime() {
        return mLastModifiedTime;
    }

    /**
     * @return the mOwnerName
     */
    public String getOwnerName() {
        return mOwnerName;
    }

    public String getPosixFlags() {
        // Produces ten characters in ls style: 'd' or '-' for the type, then read, write and
        // execute for owner, group and others, each as a letter or '-'. A directory with owner rwx
        // and group and others r-x yields "drwxr-xr-x". Only the directory bit picks the first
        // character, so links and regular files both start with '-'.
        StringBuilder sb = new StringBuilder();
        sb.append(isDirectory()
                ? POSIX_FLAG_DIRECTORY
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(EFileAttributes.POSIX_OWNER_READ.
                                getValue())
                ? POSIX_FLAG_READ
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(EFileAttributes.POSIX_OWNER_WRITE.
                                getValue())
                ? POSIX_FLAG_WRITE
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(
                                EFileAttributes.POSIX_OWNER_EXECUTE.getValue())
                ? POSIX_FLAG_EXECUTE
                : POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_GROUP_READ.
                                getValue())
                ? POSIX_FLAG_READ
                : POSIX_FLAG_IS_FALSE);
        sb.append(mAttributes.get(EFileAttributes.POSIX_GROUP_WRITE.
                                getValue())
                ? POSIX_FLAG_WRITE
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(
                                EFileAttributes.POSIX_GROUP_EXECUTE.getValue())
                ? POSIX_FLAG_EXECUTE
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(
                                EFileAttributes.POSIX_OTHERS_READ.getValue())
                ? POSIX_FLAG_READ
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(
                                EFileAttributes.POSIX_OTHERS_WRITE.getValue())
                ? POSIX_FLAG_WRITE
                : POSIX_FLAG_IS_FALSE);
        sb.append(
                mAttributes.get(EFileAttributes.POSIX_OTHERS_EXECUTE.
                                getValue())
                ? POSIX_FLAG_EXECUTE
                : POSIX_FLAG_IS_FALSE);
        return sb.toString();
    }

    public boolean isArchive() {
        return mAttributes.get(EFileAttributes.ARCHIVE.getValue());
    }

    public boolean isDirectory() {
        return mAttributes.get(EFileAttributes.DIRECTORY.getValue());
    }

    public boolean isExecutable() {
        return mAttributes.get(EFileAttributes.EXECUTABLE.getValue());
    }

    /**
     * @return whether the hidden flag is set
     */
    public boolean isHidden() {
        return mAttributes.get(EFileAttributes.HIDDEN.getValue());
    }

    public boolean isReadOnly() {
        return mAttributes.get(EFileAttributes.READONLY.getValue());
    }

    public boolean isRegularFile() {
        return mAttributes.get(EFileAttributes.REGULAR_FILE.getValue());
    }

    public boolean isSymbolicLink() {
        return mAttributes.get(EFileAttributes.SYMBOLIC_LINK.getValue());
    }

    public boolean isSystem() {
        return mAttributes.get(EFileAttributes.SYSTEM.getValue());
    }

    public boolean isWindows() {
        return mAttributes.get(EFileAttributes.IS_WINDOWS.getValue());
    }

    /**
     * Attribute abfragen und entsprechend setzen.
     *
     * @param aFile zu prüfende Datei
     */
    public void setAttributes(File aFile) {
        // Reads the basic, DOS and POSIX views in that order, each in its own try. A view the file
        // system lacks (DOS on most Unix systems, POSIX on Windows) throws and is skipped while
        // the others still apply. Where views overlap, a later successful read overwrites the
        // earlier value. Fields and bits of a failed view are left as they were, not cleared.
        long time = 0L;
        Path path = aFile.toPath();

        if (LOG.isTraceEnabled()) {
            time = System.nanoTime();
        }

        // Records whether the running platform is Windows, as CUtilOS reports it; this is not a
        // property of the file.
        mAttributes.set(EFileAttributes.IS_WINDOWS.getValue(), CUtilOS.IS_WINDOWS);

        // Basic Attr.
        try {
            // NOFOLLOW_LINKS reads the link itself, so SYMBOLIC_LINK can be set, and the times and
            // size are those of the link.
            BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class,
                    LinkOption.NOFOLLOW_LINKS);

            mCreationTime = attr.creationTime();
            mLastAccessTime = attr.lastAccessTime();
            mLastModifiedTime = attr.lastModifiedTime();

            mAttributes.set(EFileAttributes.DIRECTORY.getValue(), attr.isDirectory());
            mAttributes.set(EFileAttributes.OTHER.getValue(), attr.isOther());
            mAttributes.set(EFileAttributes.REGULAR_FILE.getValue(), attr.isRegularFile());
            mAttributes.set(EFileAttributes.SYMBOLIC_LINK.getValue(), attr.isSymbolicLink());

            // The size is in bytes as the basic view reports it; a later successful view replaces
            // it with its own reading.
            mFileSize = attr.size();
        } catch (Exception ignore) {
        }

        // DOS attributes
        try {
            DosFileAttributes attr = Files.readAttributes(path, DosFileAttributes.class,
                    LinkOption.NOFOLLOW_LINKS);

            mAttributes.set(EFileAttributes.ARCHIVE.getValue(), attr.isArchive());
            // The DOS view also reports the type flags, so DIRECTORY, OTHER, REGULAR_FILE and
            // SYMBOLIC_LINK are rewritten here with the same meaning as in the basic read.
            mAttributes.set(EFileAttributes.DIRECTORY.getValue(), attr.isDirectory());
            mAttributes.set(EFileAttributes.HIDDEN.getValue(), attr.isHidden());
            mAttributes.set(EFileAttributes.OTHER.getValue(), attr.isOther());
            mAttributes.set(EFileAttributes.READONLY.getValue(), attr.isReadOnly());
            mAttributes.set(EFileAttributes.REGULAR_FILE.getValue(), attr.isRegularFile());
            mAttributes.set(EFileAttributes.SYMBOLIC_LINK.getValue(), attr.isSymbolicLink());
            mAttributes.set(EFileAttributes.SYSTEM.getValue(), attr.isSystem());

            mLastAccessTime = attr.lastAccessTime();
            mLastModifiedTime = attr.lastModifiedTime();
            mFileSize = attr.size();
        } catch (Exception ignore) {
        }

        // POSIX attributes
        try {
            PosixFileAttributes attr = Files.readAttributes(path, PosixFileAttributes.class,
                    LinkOption.NOFOLLOW_LINKS);

            // Replaces the creation time from the basic read when the POSIX view succeeds.
            mCreationTime = attr.creationTime();
            // The group name comes only from the POSIX view, so it stays as before (null on a
            // fresh object) where that view is missing.
            mGroupName = attr.group().getName();

            mAttributes.set(EFileAttributes.DIRECTORY.getValue(), attr.isDirectory());
            mAttributes.set(EFileAttributes.OTHER.getValue(), attr.isOther());
            mAttributes.set(EFileAttributes.REGULAR_FILE.getValue(), attr.isRegularFile());
            mAttributes.set(EFileAttributes.SYMBOLIC_LINK.getValue(), attr.isSymbolicLink());

            mLastAccessTime = attr.lastAccessTime();
            mLastModifiedTime = attr.lastModifiedTime();

            UserPrincipal owner = attr.owner();
            // The owner name is only overwritten when the view reports an owner.
            if (owner != null) {
                mOwnerName = owner.getName();
            }

            Set<PosixFilePermission> permissions = attr.permissions();
            takePosixPermissions(permissions);

            mFileSize = attr.size();
        } catch (Exception ignore) {
        }

        // File.exists and canExecute follow symbolic links, unlike the reads above, so a link
        // whose target is missing is marked as not existing.
        if (aFile.exists()) {
            setExists(true);
            setExecutable(aFile.canExecute());

        } else {
            setExists(false);
            setExecutable(false);
        }

        // Timing is measured only when trace logging is on; otherwise time stays 0 and nothing is
        // logged.
        if (LOG.isTraceEnabled()) {
            time = System.nanoTime() - time;
            LOG.trace("Reading FileAttributes from {} in {} nano seconds", aFile.getPath(), time);
        }

    }

    /**
     * @param aOn whether the executable flag is set
     */
    public void setExecutable(boolean aOn) {
        mAttributes.set(EFileAttributes.EXECUTABLE.getValue(), aOn);
    }

    public void setExists(boolean aOn) {
        mAttributes.set(EFileAttributes.EXISTS.getValue(), aOn);
    }

    private void takePosixPermissions(Set<PosixFilePermission> aSet) {
        // All nine POSIX permissions are written, so bits for permissions absent from the set are
        // cleared rather than kept from an earlier read.
        mAttributes.set(EFileAttributes.POSIX_OWNER_READ.getValue(),
                aSet.contains(PosixFilePermission.OWNER_READ));
        mAttributes.set(EFileAttributes.POSIX_OWNER_WRITE.getValue(),
                aSet.contains(PosixFilePermission.OWNER_WRITE));
        mAttributes.set(EFileAttributes.POSIX_OWNER_EXECUTE.getValue(),
                aSet.contains(PosixFilePermission.OWNER_EXECUTE));

        mAttributes.set(EFileAttributes.POSIX_GROUP_READ.getValue(),
                aSet.contains(PosixFilePermission.GROUP_READ));
        mAttributes.set(EFileAttributes.POSIX_GROUP_WRITE.getValue(),
                aSet.contains(PosixFilePermission.GROUP_WRITE));
        mAttributes.set(EFileAttributes.POSIX_GROUP_EXECUTE.getValue(),
                aSet.contains(PosixFilePermission.GROUP_EXECUTE));

        mAttributes.set(EFileAttributes.POSIX_OTHERS_READ.getValue(),
                aSet.contains(PosixFilePermission.OTHERS_READ));
        mAttributes.set(EFileAttributes.POSIX_OTHERS_WRITE.getValue(),
                aSet.contains(PosixFilePermission.OTHERS_WRITE));
        mAttributes.set(EFileAttributes.POSIX_OTHERS_EXECUTE.getValue(),
                aSet.contains(PosixFilePermission.OTHERS_EXECUTE));
    }

    public void toRecord(CRecord aRecord) throws CException {
        // Mirrors the CRecord constructor field by field, with times stored as milliseconds since
        // the epoch.
        CRecordFileAttributes.setParamFileAttributesBitfield(aRecord, mAttributes);
        CRecordFileAttributes.setParamFileAttributesCreationTime(aRecord, mCreationTime.
                toMillis());
        CRecordFileAttributes.setParamFileAttributesLastAccessTime(aRecord, mLastAccessTime.
                toMillis());
        CRecordFileAttributes.setParamFileAttributesLastModifiedTime(aRecord, mLastModifiedTime.
                toMillis());
        CRecordFileAttributes.setParamFileAttributesSize(aRecord, mFileSize);
        CRecordFileAttributes.setParamFileAttributesGroupName(aRecord, mGroupName);
        CRecordFileAttributes.setParamFileAttributesOwnerName(aRecord, mOwnerName);
    }

    public void toStream(DataOutputStream aStream) throws IOException {
        // Must be read back with createFromStream, which expects this variable-length bit field
        // format.
        CBitField.toStreamVariableLength(aStream, mAttributes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A missing file shows only "not existing" followed by the other flags and names, without
        // size, times, or POSIX and DOS flags.
        if (!exists()) {
            sb.append("not existing");
        } else {
            sb.append("size=").append(mFileSize);
            sb.append(" creationTime=").append(mCreationTime);
            sb.append(" lastModified=").append(mLastModifiedTime);
            sb.append(" lastAccessed=").append(mLastAccessTime);
            if (isDirectory()) {
                sb.append('D').append(' ');
            }
            sb.append(" POSIX=").append(getPosixFlags());
            sb.append(" DOS=").append(getDosFlags());
        }

        // The symbolic-link and executable flags are appended as L and X, as in " otherFlags=LX";
        // the names follow only when CUtilString.isValid accepts them.
        sb.append(" otherFlags=");
        if (isSymbolicLink()) {
            sb.append('L');
        }
        if (isExecutable()) {
            sb.append('X');
        }
        if (CUtilString.isValid(mGroupName)) {
            sb.append(" groupname=").append(mGroupName);
        }
        if (CUtilString.isValid(mOwnerName)) {
            sb.append(" ownername=").append(mOwnerName);
        }
        return sb.toString();
    }

}
