package de.lannovik.d1.address;

import de.lannovik.d1.id.IId;

/**
 * A TargetAddress consists of the T (TID), the N (NID) and the H (NodeID).<br>
 * <p>
 * If it is not possible, the class must return false!
 * </p><p>
 * Equal means, that ALL values of the class are equal!!!
 * </p>
 */
public interface ITargetAddress extends INamespaceAddress {

	/**
	 * Returns a new {@link ITargetAddress} with a new value of the N. If this NID value is already
	 * set, the current instance is returned.<br>
	 * The given NID is not checked for
	 * any specific value, any value even a null-value is valid!
	 * @param aNID new value
	 * @return (new) TargetAddress 
	 */
	ITargetAddress changeNID(IId aNID);
	
	/**
	 * Returns a new {@link ITargetAddress} with a new value of the H. If this mNodeID value is already
	 * set, the current instance is returned.<br>
	 * The given mNodeID is not checked for
	 * any specific value, any value even a null-value is valid!
	 * @param aNodeID new value
	 * @return (new) TargetAddress 
	 */
	ITargetAddress changeNodeID(INodeID aNodeID);
	
	/**
	 * Returns a new {@link ITargetAddress} with a new value of the T. If this TID value is already
	 * set, the current instance is returned.<br>
	 * The given TID is not checked for
	 * any specific value, any value even a null-value is valid!
	 * @param aTID new value
	 * @return (new) TargetAddress 
	 */
	ITargetAddress changeTID(IId aTID);
	
	/**
	 * In each class which implements this interface, it is necessary to check for the correct class.
	 * If it is not possible, the class must return false!
	 * Equal means, that ALL values of the object are equal!!!
	 */
	@Override
	boolean equals(Object aObject);

	/**
	 * Returns the value of the ID.
	 * @return IID
	 */
	IId getTID();

	/**
	 * Redeclared next to equals so implementations override both. Target addresses that are equal
	 * must return the same hash code. Otherwise lookups in HashMap or HashSet fail to find them.
	 */
	@Override
	int hashCode();
	
	/**
	 * Checks, whether the address has a valid value.
	 * @return True, if the address is valid
	 */
	boolean isValid();

	/**
	 * This method checks, whether the parameters within the given arguments are equal with the parameter 
	 * of the object of this instance. Useful if the variable NodeID and/or NID has to be projected.<br>
	 * The given T is not checked for
	 * any specific value, any value even a null-value is valid!
	 * @param aTID T
	 * @return True, if all parameters are equal
	 */
	boolean matchT(IId aTID);
	
	/**
	 * This method checks, whether the parameters within the given arguments are equal with the parameter 
	 * of the object of this instance. Useful if the variable NodeID and/or NID has to be projected.<br>
	 * The given TID is not checked for
	 * any specific value, any value even a null-value is valid!
	 * @param aTID TID
	 * @param aNID N
	 * @param aNodeID mNodeID within the N
	 * @return True, if all parameters are equal
	 */
	boolean matchTNH(IId aTID, IId aNID, INodeID aNodeID);
	
	/**
	 * Compares the values from the other instance with the values of this class.
	 * @param aOther Other instance
	 * @return True, if the values are equal
	 */
	boolean matchTNH(ITargetAddress aOther);
	
	/**
	 * Returns a string representation, each value is separated by the character form 
	 * CUtilStringArray.DELIMITER, theis can be the CTargetAddress.DELIMITER.
	 * <p>
	 * The order of the values are: ID.NID.NodeID.
	 * </p>
	 * <p>
	 * This representation can be used to store the object in a database.
	 * </p>
	 * @return String representation
	 * @see CUtilStringArray
	 */
	String valueToString();

}
