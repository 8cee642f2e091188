package de.lannovik.d1.id.common;

import java.util.UUID;

/**
 * This class contains wellknown key types for Record key-value-pairs.
 */
public final class CWellknownKeyTypes {
    
    /**
     * The application id.
     */
    public static final UUID APPLICATION_ID = UUID.fromString("ea3b5ba5-b3cc-40b9-9ebf-fe5925692e28");
    
    /**
     * The user id.
     */
    public static final UUID USER_ID        = UUID.fromString("2a1c3123-b611-4629-9623-5ee1c591f7de");

    /**
     * The base directory that builds the absolute path
     * for a file or directory. It is the user home, the application
     * directory, ...
     */
    public static final UUID BASE_DIRECTORY_TYPE = UUID.fromString("94d98146-2e85-44d9-98b5-4b142d134868");
    
    /**
     * The relative path (as a StringValue) of the file that should be sent.
     * It is relative to the base directory found above.
     */
    public static final UUID FT_RELATIVE_PATH = UUID.fromString("c37c4367-a489-4b62-a131-bade3147ef21");
    
    /**
     * The relative paths to the directory that should be sent. Must be a
     * directory relative to the base directory above.
     */
    public static final UUID FT_RELATIVE_PATHS = UUID.fromString("28a90e9f-2b87-48b3-bd82-a1c3668ebdf7");
    
    /**
     * The file size in bytes. This is needed for file transfer requests.
     */
    public static final UUID FILE_SIZE = UUID.fromString("63bf9fb2-dda0-4d51-bd53-4f320b8d40b0");
    
    /**
     * The size of ONE chunk. Note, that the last chunk will be smaller than
     * all other chunks.
     */
    public static final UUID FT_CHUNK_SIZE = UUID.fromString("b3948665-8081-4c8e-830a-945b111d29c1");
    
    /**
     * This is the checksum of a file.
     */
    public static final UUID FT_FILE_CHECKSUM = UUID.fromString("439c3f1f-065a-4320-9135-86fb4f842507");
    
    /**
     * This is a list of checksums for ALL chunks that belong to a file.
     * For a receiver an error in the checksum of one chunk is less serious
     * than the error of the file checksum.
     */
    public static final UUID FT_CHUNK_CHECKSUMS = UUID.fromString("d3da2122-a51c-4a27-afab-887e7d1408d8");
    
    /**
     * This tag determines the delivery of the file to the user.
     * It can be 'bytestream' or 'bytearray' (others can be added).
     */
    public static final UUID FT_DELIVERY_TYPE = UUID.fromString("e32bdc12-fe8f-448e-b859-85b6a2f01a70");
    
    /**
     * Deliver the file as 'InputStream'.
     */
    public static final UUID FT_DELIVERY_TYPE_STREAM = UUID.fromString("35bcbe7d-2096-417e-9df2-5304402d6043");
    
    /**
     * Deliver the file as byte array.
     */
    public static final UUID FT_DELIVERY_TYPE_BYTE_ARRAY = UUID.fromString("b84bb115-0042-4e3b-9915-d0175b14cd3f");
    
    /**
     * Deliver the file as ImageIcon.
     */
    public static final UUID FT_DELIVERY_TYPE_IMAGE_ICON= UUID.fromString("a2366669-9202-4e24-b195-93f5ffa3a043");
    
    /**
     * The destination node id. Use this only, if you are not able to give
     * a specific destination target id. In this case the source tid is
     * used to determine the receiving user tid.
     */
    public static final UUID FT_DESTINATION_NODEID = UUID.fromString("3b35c457-8a4b-423f-96cd-a2c01ff7c8d8");
    
    /**
     * The source node id.
     */
    public static final UUID FT_SOURCE_NODEID = UUID.fromString("a2b61411-bfaa-4f56-ac21-56e804418890");
    
    /**
     * The id under which all file transfer related messages should be send.
     * It is the TID that sends/receives user specific file transfer requests.
     */
    public static final UUID FT_REQUEST_HANDLER_ADDRESS = UUID.fromString("39b8031f-9a60-4ed8-b85d-0062f06538ac");
    
    /**
     * This is a boolean (BooleanValue). It is true, if a file exist on the remote side.
     */
    public static final UUID FILE_EXIST = UUID.fromString("9ab7be3e-7c23-441e-96e1-c5b9cafcdad7");
    
    /**
     * Disabling the Ctor.
     */
    private CWellknownKeyTypes() {
        /* Do not use this ctr. */
    }
}
