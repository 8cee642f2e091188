package de.lannovik.d1.constants;

/**
 * <p>
 * Common constants used in the d1 system.
 * </p>
 */
public final class CConstants {

	/**
	 * The horizontal line.
	 */
	public static final String STRING_LINE = "--------------------------------------------------------------------------------";
	/**
	 * The character used as delimiter.
	 */
	public static final char STRING_DELIMITER = '|';
	/**
	 * The H2 database JDBC URL.
	 */
	public static final String H2_URL = "jdbc:h2:";
	/**
	 * The H2 internal JDBC URL.
	 */
	public static final String H2_URL_MEMORY = "jdbc:h2:mem:";
	/**
	 * The database user.
	 */
	public static final String H2_USER = "sa";
	/**
	 * The database password.
	 */
	public static final String H2_PASSWORD = "";
	/**
	 * The database driver name.
	 */
	public static final String H2_DRIVER = "org.h2.Driver";
	/**
	 * Prefix for datapool namespace paths.
	 */
	public static final String NAMESPACE_DATAPOOL_PREFIX = "Namespace";
	/**
	 * The file extension of xml files.
	 */
	public static final String XML_FILE_EXTENSION = ".xml";
	/**
	 * The name of the kernel datapool.
	 */
	public static final String NAME_KERNEL_DATAPOOL = "datapool";
	/**
	 * The name of the key file (config dir).
	 */
	public static final String NAME_RSA_KEYS = "rsakeys.txt";
	/**
	 * A prime number for hash calculations.
	 */
	public static final int HASH_PRIM = 911;
	/**
	 * The size for the string combiner.
	 */
	public static final int MAX_SIZE_TO_STRING = 1000;
	/**
	 * The maximum number of items per line for printing.
	 */
	public static final int MAX_ITEMS_PER_LINE = 10;

	/**
	 * The private constructor keeps this a pure holder of constants. H2_URL and H2_URL_MEMORY are
	 * only prefixes: the datapool appends either a config path and a name, or a random UUID, to
	 * form the full JDBC URL.
	 */
	private CConstants() {
	}
}
