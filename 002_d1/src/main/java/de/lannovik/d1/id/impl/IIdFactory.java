/*
 * Contract each per-type factory implements, so CIdFactory can dispatch creation, random
 * generation and stream decoding by EIdType.
 */
package de.lannovik.d1.id.impl;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Interface für Identifier-Fabriken
 * 
 */
public interface IIdFactory {

	IId create(Object aObject);

	IId createRandom();

	IId fromStream(DataInputStream aStream) throws IOException;

	EIdType getType();
}
