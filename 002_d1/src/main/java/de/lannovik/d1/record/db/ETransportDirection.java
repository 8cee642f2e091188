/*
 * Direction in which a slot record's slot is transported.
 */
package de.lannovik.d1.record.db;

public enum ETransportDirection {
	REQUEST,
	ANSWER,
	BOTH
}
