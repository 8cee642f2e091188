package de.lannovik.d1.address;

import de.lannovik.d1.id.IId;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An address in a namespace is a combination of a node and an ID in this node.<br>
 */
public interface INamespaceAddress {
	/**
	 * In each class which implements this interface, it is necessary to check for the correct class.
	 * If it is not possible, the class must return false!
	 * Equal means, that ALL values of the object are equal!!!
	 */
	@Override
	boolean equals(Object aObject);
	
	/**
	 * Returns the value of the node-ID
	 * @return NodeID
	 */
	INodeID getNodeID();
	
	/**
	 * Returns the value of N
	 * @return N
	 */
	IId getNID();

	/**
	 * Redeclared next to equals so implementations override both. Addresses that are equal must
	 * return the same hash, as HashMap and HashSet rely on it.
	 */
	@Override
	int hashCode();

	/**
	 * This method checks, whether the parameters within the given arguments are equal with the parameter 
	 * of the object of this instance. Useful if the variable NodeID and/or NID has to be projected.
	 * @param aNID N
	 * @param aNodeID mNodeID within the N
	 * @return True, if all parameters are equal
	 */
	boolean match(IId aNID, INodeID aNodeID);
	
	/**
	 * This method checks, whether the value of aID is equal with the value of the current instances NID.
	 * @param aNID Object for the comparison 
	 * @return True, if the value of aId is equal with the current pointed NID
	 */
	boolean matchN(IId aNID);
	
	/**
	 * Compares the values from the other instance with the values of this class.
	 * @param aOther Other instance
	 * @return True, if the values are equal
	 */
	boolean matchNH(INamespaceAddress aOther);
	
	/**
	 * This method checks, whether the value of aNodeID is equal with the nodeID in the current pointed namespace.
	 * It is just preferred to use the method {@link #match(IId, INodeID)}! This method checks only the nodeID.
	 * @param aNodeID Object for the comparison
	 * @return True, if the value of aNodeID is equal with the current pointed nodeID in the namespace.
	 */
	boolean matchNodeID(INodeID aNodeID);
	
	/**
	 * Returns all elements of the mNamespaceAddress as a string..
	 * @return String
	 */
	String toNamespaceString();
	
	/**
	 * Writes all fields from this instance to the stream<br>
	 * @param aStream Destination stream
	 * @throws IOException from stream operations
	 */
	void toStream(DataOutputStream aStream) throws IOException;
	
	/**
	 * Returns the NodeID-string representation, in which each value of NID.valueToString() and 
	 * NodeID.valueToString().The separator is from CUtilStringArray.DELIMITER, this can be the CNamespaceAddress.DELIMITER.
	 * <p>
	 * This representation can be used to store the object in a database.
	 * </p>
	 * @return String representation
	 * @see CUtilStringArray
	 */
	String valueToString();
}
