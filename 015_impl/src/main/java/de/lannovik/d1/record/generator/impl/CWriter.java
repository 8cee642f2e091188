/*
 * Builds Java source text for generated record accessor classes by appending comments and static
 * methods for an IRecordEntry to a caller's StringBuilder, while collecting the imports those
 * methods need. Every write method appends to the shared builder in call order. The import set
 * grows across calls until clear empties it, so getImports belongs after all methods that add
 * imports for a record. getPackage needs setDirectory to have been called first. The namespace and
 * NID writers pick one of three method shapes from the record's namespace list.
 */
package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.db.EAccess;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.record.db.impl.CSlotRecord;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.util.CBitField;
import de.lannovik.d1.util.CUtilFile;
import de.lannovik.d1.util.CUtilString;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.UUID;

class CWriter
{
    /**
     * Adds the import registered for the slot type in mImportBase, and types without an entry add
     * nothing. Types that share a class, such as ID and IDARRAY, still produce a single import
     * line, because mImports is a set.
     */
    protected void addImport(CSlotType aType)
    {
        String s = mImportBase.get(aType);

        if (s != null)
        {
            mImports.add(s);
        }
    }

    /**
     * Adds a fully qualified name exactly as given, without the "import" keyword or semicolon,
     * since getImports supplies both.
     */
    protected void addImport(String aStr)
    {
        mImports.add(aStr);
    }

    /**
     * Empties only the import set; mDirectory and the datapool stay, so the same writer can go on
     * to another record.
     */
    public void clear()
    {
        mImports.clear();
    }

    /**
     * Clears before the next record; the subclasses reset their own state here.
     */
    protected void clear(boolean aHasSlots)
    {
        // The flag is not read at this level; the base reset covers just the import set.
        clear();
    }

    /**
     * Returns two blank lines, then one "import x;" line per collected name in the TreeSet's
     * alphabetical order, then one more blank line; with no imports the result is three line
     * separators. Example: "java.util.UUID" and "de.lannovik.d1.id.IId" come out with the IId line
     * first, because 'd' sorts before 'j'.
     */
    protected String getImports()
    {
        StringBuilder sb = new StringBuilder(500);

        newLine(sb);
        newLine(sb);

        for (String s : mImports)
        {
            sb.append("import ");
            sb.append(s);
            sb.append(';');
            newLine(sb);
        }

        newLine(sb);

        return sb.toString();
    }

    protected String getPackage()
    {
        // Reads the source prefix from the datapool under "tools/D1RecordGenerator" and
        // "sourcePrefix", falling back to "src", and lets CUtilFile.getPackage derive the package
        // name from mDirectory with that prefix.
        String prefix = mDatapool.getValue("tools/D1RecordGenerator", "sourcePrefix", "src");
        String pac = CUtilFile.getPackage(mDirectory, prefix);

        // The result is a single "package x;" line with no trailing line break, so the caller must
        // add one.
        StringBuilder sb = new StringBuilder(120);

        sb.append("package ");
        sb.append(pac);
        sb.append(';');

        return sb.toString();
    }

    /**
     * Every generated line ends with CConstants.CRLF, so the whole output uses one line separator.
     */
    protected void newLine(StringBuilder aSB)
    {
        aSB.append(CConstants.CRLF);
    }

    /**
     * Must be called before getPackage, which reads this directory.
     */
    void setDirectory(String aDir)
    {
        mDirectory = aDir;
    }

    /**
     * Writes a static addObserver(ITarget) that delegates to CRecordAccessHelper with the
     * generated class's NAMESPACES and ID constants. The leading four spaces and trailing blank
     * line match the other member writers, so generated members stay separated.
     */
    protected void writeAddObserver(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * Add an observer to the service the record belongs to.");
        newLine(aSB);
        aSB.append("     * Prefer the targets namespace if the service is registered in more than one namespace.");
        newLine(aSB);
        aSB.append("     * LOG an error if the record doesn't belong to a namespace.");
        newLine(aSB);
        aSB.append("     * The given target must be registered.");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @param aTarget");
        newLine(aSB);
        aSB.append("     *        The target of the user.");
        newLine(aSB);
        aSB.append("     * @return True if the observer has been added.");
        newLine(aSB);

        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static boolean addObserver(final ITarget aTarget)");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    /**
     * Writes nothing for an empty list; otherwise writes a javadoc block indented by aTabCount
     * levels, with its lines produced by writeInnerDescription.
     */
    protected void writeDescription(StringBuilder aSB, int aTabCount, List<String> aDescription)
    {
        if (!aDescription.isEmpty())
        {
            this.writeTab(aSB, aTabCount);
            aSB.append("/**");
            this.newLine(aSB);
            this.writeInnerDescription(aSB, aTabCount, aDescription);
            this.writeTab(aSB, aTabCount);
            aSB.append(" */");
            this.newLine(aSB);
        }
    }

    protected void writeDescription(StringBuilder aSB, String aDescription)
    {
        // Writes nothing when the text is only whitespace; otherwise emits a javadoc indented by
        // four spaces with one line per piece.
        String desc = aDescription.trim();

        if (!desc.isEmpty())
        {
            aSB.append("    /**");
            newLine(aSB);

            // Both '\n' and '\r' act as single delimiters, and empty tokens are skipped, so
            // "A\r\nB" and "A\n\nB" both give the two lines "A" and "B".
            StringTokenizer st = new StringTokenizer(desc, "\n\r");

            while (st.hasMoreTokens())
            {
                String sentence = st.nextToken().trim();
                aSB.append("     * ");
                aSB.append(sentence);

                // "<br>" goes after every line but the last, so the breaks survive in rendered
                // javadoc.
                if (st.hasMoreTokens())
                {
                    aSB.append("<br>");
                }

                newLine(aSB);
            }

            aSB.append("     */");
            newLine(aSB);
        }
    }

    /**
     * Emits a no-argument getNamespace() that returns the namespace for NAMESPACES[0]; it is used
     * when the service lists several namespaces and none of them is "*".
     */
    private void writeGetFirstNamespace(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * Get the first namespace the service is registered in. ");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @return The first namespace the service is registered in.");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static INamespace getNamespace()");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    /**
     * Same shape as writeGetFirstNamespace, but returns the IId from CRecordAccessHelper.getNID
     * for NAMESPACES[0].
     */
    private void writeGetFirstNID(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * Get the NID of the first namespace the service is registered in. ");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @return The first namespace the service is registered in.");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static IId getNID()");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.getNID(NAMESPACES[0]);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    protected void writeGetNamespace(StringBuilder aSB, IRecordEntry aRecord)
    {
        // Non-service records get no getNamespace accessor and no INamespace import.
        if (aRecord.isService())
        {
            boolean all = false;
            String firstNs = null;
            int count = 0;

            Iterator<String> it = aRecord.getNamespaces();

            // One pass counts the names and notes whether any of them is "*".
            while (it.hasNext())
            {
                String nsname = it.next();

                if (firstNs == null)
                {
                    firstNs = nsname;
                }

                if ("*".equals(nsname))
                {
                    all = true;
                }

                count++;
            }

            // A "*" anywhere takes precedence over the count. Examples: ["a","*"] gives the
            // target-based variant, ["a","b"] gives the first-namespace variant, and ["a"] or an
            // empty list gives the single-namespace variant.
            if (all)
            {
                this.writeGetNamespaceAll(aSB, aRecord);
            }
            else
                if (count > 1)
                {
                    this.writeGetFirstNamespace(aSB, aRecord);
                }
                else
                {
                    this.writeGetOneNamespace(aSB, aRecord);
                }

            // Every variant returns INamespace, so the import is added for any service; because
            // mImports is a set, repeated calls add it only once.
            addImport("de.lannovik.d1.namespace.INamespace");
        }
    }

    /**
     * Writes getNamespace(ITarget), which asks CRecordAccessHelper for the target's own namespace
     * instead of indexing NAMESPACES, because a service registered everywhere has no fixed
     * namespace.
     */
    private void writeGetNamespaceAll(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * Get the namespace of the target because this record is a service and will");
        newLine(aSB);
        aSB.append("     * be registered in all namespaces.");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @param aTarget");
        newLine(aSB);
        aSB.append("     *        The target of the user.");
        newLine(aSB);
        aSB.append("     * @return The namespace of the target (matches the namespace of the service).");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static INamespace getNamespace(final ITarget aTarget)");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.getNamespaceOfTarget(aTarget);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    /**
     * Writes the javadoc and header of a static String[] getNamespaces accessor, public only for
     * public records.
     */
    protected void writeGetNamespaces(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * Get the namespaces of a service as string array.");
        newLine(aSB);
        aSB.append("     * If the record doesn't belong to a service, return an empty array.");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @return The namespaces as string array.");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static String[] getNamespaces()");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("    return {");

        Iterator<String> it = aRecord.getNamespaces();

        while (it.hasNext())
        {
            it.next();
        }

        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    /**
     * Mirrors writeGetNamespace, making the same choice ("*" first, then the count), but writes a
     * getNID accessor instead, and only for services.
     */
    protected void writeGetNID(StringBuilder aSB, IRecordEntry aRecord)
    {
        if (aRecord.isService())
        {
            boolean all = false;
            String firstNs = null;
            int count = 0;

            Iterator<String> it = aRecord.getNamespaces();

            while (it.hasNext())
            {
                String nsname = it.next();

                if (firstNs == null)
                {
                    firstNs = nsname;
                }

                if ("*".equals(nsname))
                {
                    all = true;
                }

                count++;
            }

            if (all)
            {
                this.writeGetNIDAll(aSB, aRecord);
            }
            else
                if (count > 1)
                {
                    this.writeGetFirstNID(aSB, aRecord);
                }
                else
                {
                    this.writeGetOneNID(aSB, aRecord);
                }
        }
    }

    /**
     * NID counterpart of writeGetNamespaceAll; the generated method resolves the NID from the
     * caller's target through getNIDOfTarget.
     */
    private void writeGetNIDAll(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * Get the NID of the target namespace because this record is a service and will");
        newLine(aSB);
        aSB.append("     * be registered in all namespaces.");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @param aTarget");
        newLine(aSB);
        aSB.append("     *        The target of the user.");
        newLine(aSB);
        aSB.append("     * @return The NID of the target namespace (matches the namespace of the service).");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static IId getNID(final ITarget aTarget)");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.getNIDOfTarget(aTarget);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    /**
     * Produces the same body as writeGetFirstNamespace, with only the javadoc differing, so both
     * branches generate a call on NAMESPACES[0].
     */
    private void writeGetOneNamespace(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * The service is registered in only one namespace. Get it. ");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @return The namespace the service is registered in.");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static INamespace getNamespace()");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    /**
     * Single-namespace NID accessor whose body is identical to the one from writeGetFirstNID.
     */
    private void writeGetOneNID(StringBuilder aSB, IRecordEntry aRecord)
    {
        aSB.append("    /**");
        newLine(aSB);
        aSB.append("     * The service is registered in only one namespace. Get its NID. ");
        newLine(aSB);
        aSB.append("     *");
        newLine(aSB);
        aSB.append("     * @return The NID of the namespace the service is registered in.");
        newLine(aSB);
        aSB.append("     */");
        newLine(aSB);
        aSB.append("    ");

        if (aRecord.getAccessType() == EAccess.PUBLIC)
        {
            aSB.append("public ");
        }

        aSB.append("static IId getNID()");
        newLine(aSB);
        aSB.append("    {");
        newLine(aSB);
        aSB.append("        return CRecordAccessHelper.getNID(NAMESPACES[0]);");
        newLine(aSB);
        aSB.append("    }");
        newLine(aSB);
        newLine(aSB);
    }

    protected void writeInnerDescription(StringBuilder aSB, int aTabCount, List<String> aDescription)
    {
        int counter = 0;

        Iterator<String> iterator = aDescription.iterator();

        while (iterator.hasNext())
        {
            String s = iterator.next().trim();
            writeTab(aSB, aTabCount);

            // A blank or whitespace-only entry becomes a bare " *" with no trailing space, which
            // keeps paragraph gaps.
            if (s.isEmpty())
            {
                aSB.append(" *");
            }
            else
            {
                aSB.append(" * ");

                // Only the first entry goes through CUtilString.ensureLastChar with '.', and if
                // that entry is blank the counter still advances, so no entry is passed. Example:
                // for ["Gets x", "", "more"], "Gets x" is passed, the blank becomes " *<br>", and
                // "more" is written unchanged as the last line without "<br>".
                if (counter == 0)
                {
                    s = CUtilString.ensureLastChar(s, '.');
                }

                aSB.append(s);
            }

            if (iterator.hasNext())
            {
                aSB.append("<br>");
            }

            newLine(aSB);

            counter++;
        }
    }

    /**
     * For each slot of the record, writes a static getParam<CamelCase> accessor. The accessor
     * looks the slot up by its SLOT_<name> constant, returns aDefault when the slot is absent, and
     * otherwise casts the slot value to the slot's type string.
     */
    protected void writeStaticGetter1(StringBuilder aSB, IRecordEntry aRecord, boolean aIsRecord)
    {
        Iterator<ISlotRecord> it = aRecord.getSlots();

        while (it.hasNext())
        {
            // The cast requires every ISlotRecord from getSlots to be a CSlotRecord; any other
            // implementation throws ClassCastException.
            CSlotRecord slot = (CSlotRecord) it.next();

            CSlotType type = slot.getSlotType();

            // A slot without a type ends the whole method: it and all later slots get no accessor,
            // while the accessors for earlier slots are already written.
            if (type == null)
                return;

            // Registers the type's import while writing, so a later getImports call includes it.
            this.addImport(type);
            String cc = slot.getCamelCase();
            String typeString = type.getTypeString();

            aSB.append("    /**");
            newLine(aSB);

            this.writeInnerDescription(aSB, 1, slot.getDescription());

            // This bare star line separates the description from the @param tags.
            aSB.append("     * ");
            newLine(aSB);

            String s1, s2, s3;

            // aIsRecord picks the parameter: records are passed directly, while messages are read
            // through aMsg.getRecord(), so s3 is the expression getSlot is called on. Example: a
            // slot with camel case Count, name COUNT and type string int in message mode yields
            // "static int getParamCount(final CMessage aMsg, final int aDefault)", whose body
            // calls aMsg.getRecord().getSlot(SLOT_COUNT).
            if (aIsRecord)
            {
                s1 = "CRecord";
                s2 = "aRecord";
                s3 = s2;

                aSB.append("     * @param aRecord");
                newLine(aSB);
                aSB.append("     *        The record.");
                newLine(aSB);
            }
            else
            {
                s1 = "CMessage";
                s2 = "aMsg";
                s3 = "aMsg.getRecord()";

                aSB.append("     * @param aMsg");
                newLine(aSB);
                aSB.append("     *        The message.");
                newLine(aSB);
            }

            aSB.append("     * @param aDefault");
            newLine(aSB);
            aSB.append("     *        Default value, if slot (data) not found.");
            newLine(aSB);
            aSB.append("     * @return The value if found, otherwise the default value.");
            newLine(aSB);
            aSB.append("     */");
            newLine(aSB);
            aSB.append("    ");

            if (aRecord.getAccessType() == EAccess.PUBLIC)
            {
                aSB.append("public ");
            }

            aSB.append("static ");
            aSB.append(typeString);
            aSB.append(" getParam");
            aSB.append(cc);
            aSB.append("(final ");
            aSB.append(s1);
            aSB.append(" ");
            aSB.append(s2);
            aSB.append(", final ");
            aSB.append(typeString);
            aSB.append(" aDefault");
            aSB.append(")");
            newLine(aSB);
            aSB.append("    {");
            newLine(aSB);
            aSB.append("        final ISlot slot = ");
            aSB.append(s3);
            aSB.append(".getSlot(SLOT_");
            aSB.append(slot.getName());
            aSB.append(");");
            newLine(aSB);
            aSB.append("        if (slot == null)");
            newLine(aSB);
            aSB.append("        {");
            newLine(aSB);
            aSB.append("            return aDefault;");
            newLine(aSB);
            aSB.append("        }");
            newLine(aSB);
            aSB.append("        else");
            newLine(aSB);
            aSB.append("        {");
            newLine(aSB);
            aSB.append("            return (");
            aSB.append(typeString);
            aSB.append(")");
            aSB.append(" slot.getValue();");
            newLine(aSB);
            aSB.append("        }");
            newLine(aSB);
            aSB.append("    }");
            newLine(aSB);
            newLine(aSB);
        }
    }

    /**
     * Appends four spaces per level; a zero or negative count appends nothing.
     */
    protected void writeTab(StringBuilder aSB, int aCount)
    {
        for (int i = 0; i < aCount; i++)
        {
            aSB.append("    ");
        }
    }


    CWriter(IDatapool aDatapool)
    {
        mDatapool = aDatapool;

        // The TreeSet keeps import names sorted and unique.
        mImports = new TreeSet();
        mImportBase = new HashMap();

        // Only slot types whose Java type needs an import get an entry; addImport(CSlotType)
        // ignores all others.
        mImportBase.put(CCommonSlotType.COLOR, Color.class.getName());

        mImportBase.put(CCommonSlotType.ID, IId.class.getName());
        mImportBase.put(CCommonSlotType.IDARRAY, IId.class.getName());

        mImportBase.put(CCommonSlotType.NODEID, INodeID.class.getName());
        mImportBase.put(CCommonSlotType.NODEIDARRAY, INodeID.class.getName());

        mImportBase.put(CCommonSlotType.MESSAGE, CMessage.class.getName());
        mImportBase.put(CCommonSlotType.RECORD, CRecord.class.getName());
        mImportBase.put(CCommonSlotType.RECORDARRAY, CRecord.class.getName());

        mImportBase.put(CCommonSlotType.TARGETADDRESS, ITargetAddress.class.getName());
        mImportBase.put(CCommonSlotType.TARGETADDRESSARRAY, ITargetAddress.class.getName());

        mImportBase.put(CCommonSlotType.UUID, UUID.class.getName());
        mImportBase.put(CCommonSlotType.UUIDARRAY, UUID.class.getName());

        mImportBase.put(CCommonSlotType.BITFIELD, CBitField.class.getName());
    }


    /**
     * Source of generator settings, read by getPackage.
     */
    private final IDatapool mDatapool;
    /**
     * Directory of the generated file; it stays null until setDirectory is called.
     */
    private String mDirectory;
    /**
     * Maps a slot type to a fully qualified class name; filled in the constructor and only read
     * afterwards.
     */
    private final Map<CSlotType, String> mImportBase;
    /**
     * Imports gathered for the current output; emptied by clear.
     */
    private final Set<String> mImports;
}
