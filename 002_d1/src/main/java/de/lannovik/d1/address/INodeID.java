package de.lannovik.d1.address;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Interface for a node id.<br>
 * <p>
 * It is necessary to check for the correct class.
 * If it is not possible, the class must return false!
 * </p><p>
 * Equal means, that ALL values of the class are equal!!!
 * </p>
 */
public interface INodeID extends Comparable<INodeID> {

	/**
	 * It is necessary to check for the correct class.
	 * If it is not possible, the class must return false!
	 * Equal means, that ALL values of the class are equal!!!
	 * @param aObject Object
	 * @return True, if equal
	 */
	@Override
	boolean equals(Object aObject);

	/**
	 * The UUID of the node
	 * @return UUID
	 */
	UUID getUuid();

	/**
	 * Must agree with equals: ids that are equal return the same hash. CNodeID computes it once
	 * from its UUID.
	 */
	@Override
	int hashCode();
	
	/**
	 * Checks if the contained value is valid.
	 * @return True, if the value is valid
	 */
	boolean isValid();
	
	/**
	 * Writes all fields from this container to the stream.
	 * @param aStream Target stream
	 * @throws IOException From stream operations
	 */
	void toStream(DataOutputStream aStream) throws IOException;
	
	/**
	 * Returns a string representation of the mUuid.
	 * @return String
	 */
	String valueToString();	
}
