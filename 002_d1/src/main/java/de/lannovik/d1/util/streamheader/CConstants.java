/*
 * Cannot be instantiated, having only a private constructor and no members.
 */
package de.lannovik.d1.util.streamheader;

final class CConstants {
	private CConstants() {
		super();
	}
}
