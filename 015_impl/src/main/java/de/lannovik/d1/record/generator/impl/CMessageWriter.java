/*
 * Generates the Java source of one message class per record entry. write resets the writer, builds
 * the class body in mSBClass, and then writes the package line, the collected imports and the body
 * into <fileName>.java in the given directory. The generated class holds an ID constant, one SLOT_
 * key constant and one static setParam method per slot, static getters and a namespace getter from
 * the CWriter base, and a private constructor. Imports are gathered through addImport while the
 * body is built, so the body must be finished before getImports is read. One instance can serve
 * several records in turn because each write starts with clear.
 */
package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.record.db.impl.CSlotRecord;
import de.lannovik.d1.slot.CSlotType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * The Message Writer.
 */
final class CMessageWriter extends CWriter
{
    /** Initial size of the String Builder. */
    private static final int SB_SIZE = 2000;

    /** String Builder for the class. */
    private final StringBuilder mSBClass = new StringBuilder(CMessageWriter.SB_SIZE);

    /**
     * Constructs the Message Writer.
     * 
     * @param aDatapool
     *        the datapool.
     */
    CMessageWriter(final IDatapool aDatapool)
    {
        super(aDatapool);
        // Runs the base reset once at construction. write resets again for each record through
        // clear(boolean).
        clear();
    }

    /**
     * Cleares all Data.
     * 
     * @param aHasSlots
     *        whether the message has Slots.
     */
    @Override
    protected void clear(final boolean aHasSlots)
    {
        // The base state and then the class buffer are emptied, so text from a previous record
        // never reaches the next file.
        super.clear();
        mSBClass.setLength(0);

        // CException is needed only by the generated setParam methods, which exist only when there
        // are slots.
        if (aHasSlots)
        {
            addImport("de.lannovik.d1.exception.CException");
        }

        // These two imports are unconditional because writeID always emits the ID constant.
        addImport("de.lannovik.d1.id.impl.CIdFactory");
        addImport("de.lannovik.d1.id.IId");

        // A record without slots gets none of these slot-related imports.
        if (aHasSlots)
        {
            addImport("de.lannovik.d1.message.CMessage");
            addImport("de.lannovik.d1.record.CRecord");
            addImport("de.lannovik.d1.slot.CCommonSlotType");
            addImport("de.lannovik.d1.slot.CSlotFactoryHelper");
            addImport("de.lannovik.d1.slot.CSlotKeyFactory");
            addImport("de.lannovik.d1.slot.ISlot");
            addImport("de.lannovik.d1.slot.ISlotKey");
        }
    }

    /**
     * Write the Class.
     * 
     * @param aDirectory
     *        the directory to write the class.
     * @param aRecord
     *        the record.
     * @throws IOException
     *         on any IO Errror.
     */
    void write(final String aDirectory, final IRecordEntry aRecord) throws IOException
    {
        setDirectory(aDirectory);
        // Example: a record whose getSlotCount() is 3 gets the full slot import set, and one whose
        // count is 0 gets only the ID imports.
        clear(aRecord.getSlotCount() > 0);

        // This must run before getImports is read, since writeStaticSetter adds each slot type's
        // import while the body is built.
        writeClass(aRecord, aRecord.getFileName());

        // The file name must match the class name emitted by writeClass for the result to compile.
        // FileWriter replaces an existing file of that name.
        final File newFile = new File(aDirectory + File.separator + aRecord.getFileName() + ".java");
        CConstants.LOG.info("Create {}", newFile.getName());
        final FileWriter fw = new FileWriter(newFile);
        try
        {
            // The order package, imports, class is required for a valid Java source file.
            fw.write(getPackage());
            fw.write(getImports());
            fw.write(mSBClass.toString());
        }
        finally
        {
            // The writer is closed in finally so the file handle is released even when a write
            // fails, and the IOException still reaches the caller.
            fw.close();
        }
    }

    /**
     * Write the Message Class.
     * 
     * @param aRecord
     *        the record.
     * @param aFileName
     *        the filename.
     */
    private void writeClass(final IRecordEntry aRecord, final String aFileName)
    {
        // Call order fixes member order in the output. writeConstructor2 and writeSetterAndGetter
        // append nothing, so the private constructor is followed directly by the namespace getter.
        writeDescription(mSBClass, 0, aRecord.getDescription());
        mSBClass.append("public final class ");
        mSBClass.append(aFileName);
        newLine(mSBClass);
        mSBClass.append('{');
        newLine(mSBClass);

        writeID(aRecord);
        writeSlots(aRecord);

        writeStaticGetter(aRecord);

        writeStaticSetter(aRecord);

        writeConstructor1(aFileName);
        writeConstructor2(aFileName);

        writeSetterAndGetter(aRecord);

        writeGetNamespace(mSBClass, aRecord);

        mSBClass.append('}');
        newLine(mSBClass);
    }

    /**
     * Writes Constructor 1.
     * 
     * @param aFileName
     *        the filenmae.
     */
    private void writeConstructor1(final String aFileName)
    {
        // The private constructor makes the generated class a holder of statics that cannot be
        // instantiated.
        mSBClass.append("    /**"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     * Private Constructor (no instances wanted).");
        newLine(mSBClass);
        mSBClass.append("     */"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("    private "); //$NON-NLS-1$
        mSBClass.append(aFileName);
        mSBClass.append("()"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("    {"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("        // no instance");
        newLine(mSBClass);
        mSBClass.append("    }"); //$NON-NLS-1$
        newLine(mSBClass);
        newLine(mSBClass);
    }

    /**
     * Writes Constructor 2 (writes nothing).
     * 
     * @param aFileName
     *        the filenmae.
     */
    private void writeConstructor2(final String aFileName)
    {
    }

    /**
     * Writes ID.
     * 
     * @param aRecord
     *        the message.
     */
    private void writeID(final IRecordEntry aRecord)
    {
        mSBClass.append("    /**"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     * Message ID.");
        newLine(mSBClass);
        mSBClass.append("     */");
        newLine(mSBClass);
        mSBClass.append("    public static final IId ");
        mSBClass.append("ID");
        mSBClass.append(" = CIdFactory.create(\"");
        // The ID's string form is copied verbatim between quotes. Example: an id whose
        // valueToString() is 42 yields ID = CIdFactory.create("42");.
        mSBClass.append(aRecord.getId().valueToString());
        mSBClass.append("\"); //$NON-NLS-1$");
        newLine(mSBClass);
        newLine(mSBClass);
    }

    /**
     * Writes setter and getter (writes nothing).
     * 
     * @param aRecord
     *        the message.
     */
    private void writeSetterAndGetter(final IRecordEntry aRecord)
    {
    }

    /**
     * Writes all Slots.
     * 
     * @param aRecord
     *        the message.
     */
    private void writeSlots(final IRecordEntry aRecord)
    {
        final Iterator<ISlotRecord> it = aRecord.getSlots();
        while (it.hasNext())
        {
            final ISlotRecord slot = it.next();

            // The Javadoc text is the common descriptions followed by the slot's own lines,
            // appended to the list that getCommonDescriptions returned.
            final List<String> list = slot.getCommonDescriptions();
            list.addAll(slot.getDescription());
            writeDescription(mSBClass, 1, list);
            // Example: a slot named SPEED with key type int and key id 7 yields SLOT_SPEED =
            // CSlotKeyFactory.createByObject("int", "7");.
            mSBClass.append("    public static final ISlotKey SLOT_");
            mSBClass.append(slot.getName());
            mSBClass.append(" = CSlotKeyFactory.createByObject(\""); //$NON-NLS-1$
            mSBClass.append(slot.getKeyType().valueToString());
            mSBClass.append("\", \""); //$NON-NLS-1$
            mSBClass.append(slot.getKeyId().valueToString());
            mSBClass.append("\"); //$NON-NLS-1$ //$NON-NLS-2$"); //$NON-NLS-1$
            newLine(mSBClass);
            newLine(mSBClass);
        }
    }

    /**
     * Writes all static Getter.
     * 
     * @param aRecord
     *        the record.
     */
    private void writeStaticGetter(final IRecordEntry aRecord)
    {
        // The false flag selects the message variant of the shared getter output. CRecordWriter
        // passes true.
        writeStaticGetter1(mSBClass, aRecord, false);
    }

    /**
     * Writes all static Setter.
     * 
     * @param aRecord
     *        the message.
     */
    private void writeStaticSetter(final IRecordEntry aRecord)
    {
        final Iterator<ISlotRecord> it = aRecord.getSlots();
        while (it.hasNext())
        {
            // The cast requires every slot to be a CSlotRecord. Any other ISlotRecord throws
            // ClassCastException, and this record's write is aborted.
            final CSlotRecord slot = (CSlotRecord) it.next();
            final CSlotType type = slot.getSlotType();
            // Importing the parameter type here is why imports can only be read after writeClass.
            addImport(type);

            // The camel-case form builds the method name, e.g. setParamSpeed, while getName()
            // builds the SLOT_ constant the value is stored under.
            final String cc = slot.getCamelCase();

            final String typeString = type.getTypeString();

            mSBClass.append("    /**");
            newLine(mSBClass);
            writeInnerDescription(mSBClass, 1, slot.getDescription());
            mSBClass.append("     * "); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     * @param aMsg"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     *        The message."); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     * @param aValue"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     *        The value to set."); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     * @throws CException"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     *        on parsing the value."); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     */"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("    public static void setParam"); //$NON-NLS-1$
            mSBClass.append(cc);
            mSBClass.append("(final CRecord aRecord, final "); //$NON-NLS-1$
            mSBClass.append(typeString);
            mSBClass.append(" aValue) throws CException"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("    {"); //$NON-NLS-1$
            newLine(mSBClass);
            // The generated body always names the type as a CCommonSlotType constant via the
            // type's string form. It has no by-name lookup for other types, unlike CRecordWriter.
            mSBClass.append("        final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType."); //$NON-NLS-1$
            mSBClass.append(type);
            mSBClass.append(", aValue);"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("        aRecord.addSlot(SLOT_"); //$NON-NLS-1$
            mSBClass.append(slot.getName());
            mSBClass.append(", slot);"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("    }"); //$NON-NLS-1$
            newLine(mSBClass);
            newLine(mSBClass);
        }
    }
}
