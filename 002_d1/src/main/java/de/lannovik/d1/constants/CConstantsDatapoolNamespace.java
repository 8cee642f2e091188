package de.lannovik.d1.constants;

/**
 * <p>
 * Constants for the datapool usage within a namespace configuration.
 * </p>
 */
public final class CConstantsDatapoolNamespace {

	/**
	 * The constant "namespaces" is used for the path of a namespace.
	 */
	public static final String PATH_NAMESPACES = "namespaces";
	/**
	 * The only key of the namespace path.
	 */
	public static final String KEY_USE_DATAPOOL = "datapool";

	/**
	 * The private constructor keeps this a pure holder of constants.
	 */
	private CConstantsDatapoolNamespace() {
	}
}
