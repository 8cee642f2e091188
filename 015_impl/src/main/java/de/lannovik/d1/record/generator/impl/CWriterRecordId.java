/*
 * Generates the Java source of a class named CWellknownRecordIds that holds one IId constant for
 * each collected record entry. Callers add entries with addRecord, then call write, which builds
 * the class text in mSBClass and writes the package line, the imports and that text to a file in
 * the given directory. The clear method empties the buffer and the entry set and registers the two
 * imports that the generated constants need.
 */
package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.record.db.IRecordEntry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Used to write a class containing all record IDs you want to use in your application.
 */
final class CWriterRecordId extends CWriter {
    private static final int SB_SIZE = 2000;
    private static final String NAME = "CWellknownRecordIds";

    private final StringBuilder mSBClass = new StringBuilder(SB_SIZE);
    /**
     * A TreeSet needs IRecordEntry values that are mutually comparable; entries that compare as
     * equal are kept only once, and the constants are generated in this sort order.
     */
    private final Set<IRecordEntry> mRecords = new TreeSet<>();

    /**
     * Creates a new instance with a reference to a data pool.
     *
     * @param aDatapool The data pool to use.
     */
    CWriterRecordId(final IDatapool aDatapool) {
        super(aDatapool);

        clear();
    }

    void addRecord(final IRecordEntry aRecord) {
        mRecords.add(aRecord);
    }

    @Override
    public void clear(boolean aHasSlots) {
        super.clear();

        mSBClass.setLength(0);
        mRecords.clear();

        // The generated constants are typed IId and built with CIdFactory.create, so both imports
        // are registered every time this override runs.
        addImport("de.lannovik.d1.id.impl.CIdFactory");
        addImport("de.lannovik.d1.id.IId");
    }

    /**
     * The target is aDirectory plus the separator plus CWellknownRecordIds.java, and an existing
     * file is overwritten. FileWriter uses the platform default charset, and the finally block
     * closes the file even if a write fails.
     */
    void write(final String aDirectory) throws IOException {
        setDirectory(aDirectory);

        writeClass();

        // Write to a file
        File newFile = new File(aDirectory + File.separator + NAME + ".java");
        CConstants.LOG.info("Create {}", newFile.getPath());
        FileWriter fw = new FileWriter(newFile);
        try {
            fw.write(getPackage());
            fw.write(getImports());
            fw.write(mSBClass.toString());
        } finally {
            fw.close();
        }
    }

    private void writeClass() {
        mSBClass.append("/**");
        newLine(mSBClass);
        mSBClass.append(" * Record IDs.");
        newLine(mSBClass);
        mSBClass.append(" *");
        newLine(mSBClass);
        mSBClass.append(" * Generated file.");
        newLine(mSBClass);
        mSBClass.append(" */");
        newLine(mSBClass);

        mSBClass.append("public final class ");
        mSBClass.append(NAME);
        newLine(mSBClass);
        mSBClass.append("{");
        newLine(mSBClass);

        for (IRecordEntry record : mRecords) {
            List<String> desc = record.getDescription();
            writeDescription(mSBClass, 1, desc);

            // A record named ALPHA whose id string is 12 yields `public static final IId ALPHA =
            // CIdFactory.create("12");` followed by a blank line. The name and id string are
            // copied without escaping, so the name must already be a valid Java identifier.
            mSBClass.append("    public static final IId ");
            mSBClass.append(record.getName());
            mSBClass.append(" = CIdFactory.create(\"");
            mSBClass.append(record.getId().valueToString());
            mSBClass.append("\");");
            newLine(mSBClass);
            newLine(mSBClass);
        }

        // A private constructor keeps the generated constants holder from being instantiated.
        mSBClass.append("    private ");
        mSBClass.append(NAME);
        mSBClass.append("()");
        newLine(mSBClass);
        mSBClass.append("    {");
        newLine(mSBClass);
        mSBClass.append("        // No instance");
        newLine(mSBClass);
        mSBClass.append("    }");
        newLine(mSBClass);

        newLine(mSBClass);

        mSBClass.append("}");
        newLine(mSBClass);
    }
}
