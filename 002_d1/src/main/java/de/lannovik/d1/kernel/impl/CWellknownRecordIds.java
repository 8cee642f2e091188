/*
 * Collects the record IDs of the kernel shutdown protocol in one place; each constant is created
 * from the same text as the ID field of the matching CRecordShutdown record class.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * Kernel Artifact Identity definitions.
 */
public final class CWellknownRecordIds
{
    public static final IId SHUTDOWN = CIdFactory.create( "7f6c148d-e653-4ac4-9b67-21c38b5e2ac3" );
    public static final IId SHUTDOWN_NAMESPACE = CIdFactory.create( "4f887934-0299-4d7b-9b9d-cf36221320d8" );
    public static final IId SHUTDOWN_NAMESPACES_ABORTED = CIdFactory.create( "38309f2e-763b-45fb-9477-9c60d1fb75d4" );
    public static final IId SHUTDOWN_NAMESPACES_DONE = CIdFactory.create( "a526401c-00b8-4f66-b977-a87f606e8749" );
    
    private CWellknownRecordIds() {
    }
}
