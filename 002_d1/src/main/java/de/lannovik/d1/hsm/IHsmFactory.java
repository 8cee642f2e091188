/*
 * Creates named state machines bound to an owner or logger.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.basics.IDismissible;

public interface IHsmFactory extends IDismissible {

	IHsm create(String aName, Object aOwnerOrLogger);

}
