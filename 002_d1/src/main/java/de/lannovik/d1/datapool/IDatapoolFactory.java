package de.lannovik.d1.datapool;

/**
 * <p>
 * Factory to create one or more instances of {@link IDatapool}.
 * </p>
 */
public interface IDatapoolFactory {

	/**
	 * Create a datapool with the given configuration datas. The datapool is implemented with a
	 * database and has the following parameters: 1) aName 2) aConfigPath The path where the
	 * datapool files shall be located.
	 * 
	 * @param aName
	 *            The internal name of the datapool to use
	 * @param aConfigPath
	 *            The path within the file system for storing the datapool files
	 * @return The datapool instance
	 */
	IDatapool create(String aName, String aConfigPath);

	/**
	 * Dismiss the given datapool.
	 * 
	 * @param aDatapool
	 *            The {@link IDatapool} instance to dismiss
	 */
	void dismiss(IDatapool aDatapool);
}
