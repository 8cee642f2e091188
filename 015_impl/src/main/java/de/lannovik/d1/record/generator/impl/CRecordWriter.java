/*
 * Generates the Java source of one record class per record entry. write resets the writer, builds
 * the class body in mSBClass, and then writes the package line, the collected imports and the body
 * into <fileName>.java in the target directory. The record's access type decides visibility: for
 * EAccess.PUBLIC the class and the members this writer emits are public, and for any other value
 * they are package-private. Besides the ID and SLOT_ key constants, the class gets NAMESPACES,
 * IS_SERVICE, a create() factory, observer, namespace and NID helpers from the CWriter base,
 * static getters and one setParam per slot. Slot type imports are added while the body is built,
 * so getImports must be read after writeClass.
 */
package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.record.db.EAccess;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.record.db.impl.CSlotRecord;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * The Message Writer.
 */
final class CRecordWriter extends CWriter
{
    /** Initial size of the String Builder. */
    private static final int SB_SIZE = 2000;

    /** String Builder for the class. */
    private final StringBuilder mSBClass = new StringBuilder(CRecordWriter.SB_SIZE);

    /**
     * Constructs the Message Writer.
     * 
     * @param aDatapool
     *        the datapool.
     */
    CRecordWriter(final IDatapool aDatapool)
    {
        super(aDatapool);
        // Runs the base reset once at construction. Each write resets again through
        // clear(boolean).
        clear();
    }

    /**
     * Cleares all Data.
     * 
     * @param aHasSlots
     *        whether the Record has Slots.
     */
    @Override
    protected void clear(final boolean aHasSlots)
    {
        // The base state and the class buffer are both emptied, so each record's file starts from
        // nothing.
        super.clear();
        mSBClass.setLength(0);

        // CException is declared only by the per-slot setParam methods.
        if (aHasSlots)
        {
            addImport("de.lannovik.d1.exception.CException");
        }

        // These imports are unconditional: ID is always emitted, and create() always returns a
        // CRecord.
        addImport("de.lannovik.d1.id.impl.CIdFactory");
        addImport("de.lannovik.d1.id.IId");
        addImport("de.lannovik.d1.record.CRecord");
        addImport("de.lannovik.d1.record.CRecordAccessHelper");
        addImport("de.lannovik.d1.target.ITarget");

        // Slot key and slot factory types appear only in SLOT_ constants and setters, so a record
        // without slots omits them.
        if (aHasSlots)
        {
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
        // Example: a getSlotCount() of 0 gives clear(false) and a class with no SLOT_ constants
        // and no setters.
        clear(aRecord.getSlotCount() > 0);

        // The body comes first because writeStaticSetter adds slot type imports that getImports
        // must include.
        writeClass(aRecord, aRecord.getFileName());

        // The name must equal the class name written by writeClass for the output to compile. An
        // existing file with that name is overwritten.
        final File newFile = new File(aDirectory + File.separator + aRecord.getFileName() + ".java");
        CConstants.LOG.info("Create {}", newFile.getName());
        final FileWriter fw = new FileWriter(newFile);
        try
        {
            fw.write(getPackage());
            fw.write(getImports());
            fw.write(mSBClass.toString());
        }
        finally
        {
            // The writer is released in finally even when a write fails, and the IOException still
            // propagates to the caller.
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
        // Call order sets member order in the output: constants first, then factory and helper
        // methods, getters, setters, and the private constructor last.
        writeDescription(mSBClass, 0, aRecord.getDescription());
        // Any access type other than PUBLIC leaves the class package-private. The same test
        // repeats for each member this class emits, so class and members share one visibility.
        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            mSBClass.append("public ");
        }
        mSBClass.append("final class ");
        mSBClass.append(aFileName);
        newLine(mSBClass);
        mSBClass.append('{');
        newLine(mSBClass);

        writeID(aRecord);
        writeSlots(aRecord);
        writeNamespaces(aRecord);
        writeIsService(aRecord);
        writeCreateRecord(aRecord);

        // The observer, namespace and NID helpers are emitted by the CWriter base from the same
        // record.
        writeAddObserver(mSBClass, aRecord);

        writeGetNamespace(mSBClass, aRecord);
        writeGetNID(mSBClass, aRecord);

        writeStaticGetter(aRecord);

        writeStaticSetter(aRecord);

        writeConstructor(aFileName);

        mSBClass.append('}');
        newLine(mSBClass);
    }

    /**
     * Writes the private Constructor.
     * 
     * @param aFileName
     *        the filenmae.
     */
    private void writeConstructor(final String aFileName)
    {
        mSBClass.append("    /**"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     * Private Constructor (no instances wanted).");
        newLine(mSBClass);
        mSBClass.append("     */"); //$NON-NLS-1$
        newLine(mSBClass);
        // The private constructor keeps the generated class a static-only holder that cannot be
        // instantiated.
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
     * Create the Record for this Message.
     * 
     * @param aRecord
     *        The record.
     */
    private void writeCreateRecord(final IRecordEntry aRecord)
    {
        mSBClass.append("    /**"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     * Create Record with this ID."); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     *"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     * @return The record with this ID."); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("     */"); //$NON-NLS-1$
        newLine(mSBClass);

        mSBClass.append("    "); //$NON-NLS-1$
        // create() follows the record's access type and relies on the ID constant emitted by
        // writeID, which always runs earlier in writeClass.
        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            mSBClass.append("public ");
        }

        mSBClass.append("static CRecord create()"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("    {"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("        return new CRecord(ID);"); //$NON-NLS-1$
        newLine(mSBClass);
        mSBClass.append("    }"); //$NON-NLS-1$
        newLine(mSBClass);
        newLine(mSBClass);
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

        mSBClass.append("    ");
        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            mSBClass.append("public ");
        }

        mSBClass.append("static final IId ");
        mSBClass.append("ID");
        mSBClass.append(" = CIdFactory.create(\"");
        // The ID's string form is copied verbatim. Example: an id whose valueToString() is 42
        // yields ID = CIdFactory.create("42");.
        mSBClass.append(aRecord.getId().valueToString());
        mSBClass.append("\"); //$NON-NLS-1$");
        newLine(mSBClass);
        newLine(mSBClass);
    }

    /**
     * Writes if the message is a Service oder sbuscribes Namespaces.
     * 
     * @param aRecord
     *        the message.
     */
    private void writeIsService(final IRecordEntry aRecord)
    {
        mSBClass.append("    /**");
        newLine(mSBClass);
        mSBClass.append("     * True if the record belongs to a Service.");
        newLine(mSBClass);
        mSBClass.append("     */");
        newLine(mSBClass);

        mSBClass.append("    ");
        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            mSBClass.append("public ");
        }

        mSBClass.append("static final boolean "); //$NON-NLS-1$
        mSBClass.append("IS_SERVICE");

        mSBClass.append(" = ");
        // Example: a record whose isService() is true gets IS_SERVICE = true; and any other record
        // gets false.
        if (aRecord.isService())
        {
            mSBClass.append("true");
        }
        else
        {
            mSBClass.append("false");
        }
        mSBClass.append(";");
        newLine(mSBClass);
        newLine(mSBClass);
    }

    /**
     * Writes the Namespaces this message is publishing or this message belongs to a Service.
     * 
     * @param aRecord
     *        the message.
     */
    private void writeNamespaces(final IRecordEntry aRecord)
    {
        mSBClass.append("    /**");
        newLine(mSBClass);
        mSBClass.append("     * Namespaces if the record belongs to a Service.");
        newLine(mSBClass);
        mSBClass.append("     */");
        newLine(mSBClass);

        mSBClass.append("    ");
        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            mSBClass.append("public ");
        }

        mSBClass.append("static final String[] "); //$NON-NLS-1$
        mSBClass.append("NAMESPACES");

        mSBClass.append(" = { ");

        // count only decides whether a comma precedes the next entry. Example: namespaces a and b
        // give { "a", "b" }, and no namespaces give an empty array initializer.
        int count = 0;
        final Iterator<String> it = aRecord.getNamespaces();
        while (it.hasNext())
        {
            if (count > 0)
            {
                mSBClass.append(", ");
            }
            mSBClass.append("\"");
            // Each namespace is placed between quotes exactly as returned, with no changes.
            final String ns = it.next();
            mSBClass.append(ns);
            mSBClass.append("\"");
            count++;
        }
        mSBClass.append(" }; //$NON-NLS-1$");
        newLine(mSBClass);
        newLine(mSBClass);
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
            // appended to the list getCommonDescriptions returned.
            final List<String> list = slot.getCommonDescriptions();
            list.addAll(slot.getDescription());
            writeDescription(mSBClass, 1, list);
            mSBClass.append("    ");
            // A SLOT_ constant has the same visibility as the class.
            if (aRecord.getAccessType() == EAccess.PUBLIC)
            {
                mSBClass.append("public ");
            }
            mSBClass.append("static final ISlotKey SLOT_");
            mSBClass.append(slot.getName());
            mSBClass.append(" = CSlotKeyFactory.createByObject(\""); //$NON-NLS-1$
            // Example: key type int and key id 7 for slot SPEED give SLOT_SPEED =
            // CSlotKeyFactory.createByObject("int", "7");.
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
        // The true flag selects the record variant of the shared getter output. CMessageWriter
        // passes false.
        writeStaticGetter1(mSBClass, aRecord, true);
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
            // The cast requires each slot to be a CSlotRecord. Otherwise a ClassCastException
            // aborts the write of this record.
            final CSlotRecord slot = (CSlotRecord) it.next();
            final CSlotType type = slot.getSlotType();
            // The slot type is imported because it becomes the setter's parameter type.
            addImport(type);

            // The camel-case form names the method, e.g. setParamSpeed, while getName() names the
            // SLOT_ key used in its body.
            final String cc = slot.getCamelCase();

            final String typeString = type.getTypeString();

            mSBClass.append("    /**");
            newLine(mSBClass);
            writeInnerDescription(mSBClass, 1, slot.getDescription());
            mSBClass.append("     * "); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     * @param aRecord"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("     *        The record."); //$NON-NLS-1$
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
            // The setter's visibility follows the record's access type, like every other member
            // emitted here.
            mSBClass.append("    "); //$NON-NLS-1$
            if (aRecord.getAccessType() == EAccess.PUBLIC)
            {
                mSBClass.append("public ");
            }
            mSBClass.append("static void setParam"); //$NON-NLS-1$
            mSBClass.append(cc);
            mSBClass.append("(final CRecord aRecord, final "); //$NON-NLS-1$
            mSBClass.append(typeString);
            mSBClass.append(" aValue) throws CException"); //$NON-NLS-1$
            newLine(mSBClass);
            mSBClass.append("    {"); //$NON-NLS-1$
            newLine(mSBClass);
            // Example: for slot SPEED the body reads final ISlot slot =
            // CSlotFactoryHelper.create(<type expression>, aValue); then
            // aRecord.addSlot(SLOT_SPEED, slot);.
            mSBClass.append("        final ISlot slot = CSlotFactoryHelper.create("); //$NON-NLS-1$
            // A built-in type is named by its CCommonSlotType constant; a type added through a
            // slot type factory is looked up by name in the slot factory.
            mSBClass.append(isCommonSlotType(type) ? "CCommonSlotType." + type //$NON-NLS-1$
                : "CSlotFactoryHelper.getSlotTypeByName(\"" + type + "\")"); //$NON-NLS-1$ //$NON-NLS-2$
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

    /**
     * Decides by reflection. It returns true when CCommonSlotType has a public field, including an
     * inherited one, named aType.getName(), and false on NoSuchFieldException. Other exceptions,
     * such as NullPointerException for a null name, are not caught.
     */
    private static boolean isCommonSlotType(final CSlotType aType)
    {
        try
        {
            CCommonSlotType.class.getField(aType.getName());
            return true;
        }
        catch (final NoSuchFieldException e)
        {
            return false;
        }
    }
}
