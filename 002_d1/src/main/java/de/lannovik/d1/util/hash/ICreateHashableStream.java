/*
 * Declares one method that writes an object's data into a DataOutputStream.
 */
package de.lannovik.d1.util.hash;

import java.io.DataOutputStream;
import java.io.IOException;

public interface ICreateHashableStream {

	void toHashableStream(DataOutputStream aStream) throws IOException;

}
