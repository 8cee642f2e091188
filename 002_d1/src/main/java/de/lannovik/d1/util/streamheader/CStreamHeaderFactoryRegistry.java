package de.lannovik.d1.util.streamheader;

import java.util.HashMap;
import java.util.Map;

public final class CStreamHeaderFactoryRegistry<T> {
	/**
	 * Keyed by header type. Registering a type a second time replaces the earlier factory.
	 */
	private final Map<Integer,IStreamHeaderFactory<T>> mMap;

	public CStreamHeaderFactoryRegistry() {
		super();

		this.mMap = new HashMap<>();
	}

	/**
	 * Liefert die StreamHeaderFactory für den angegebenen Typ.
	 *
	 * @param aType Der Type, für den hier die passende StreamHeaderFactory geliefert wird
	 * @return StreamHeaderFactory für den Type oder null, wenn keine registriert ist
	 */
	public IStreamHeaderFactory<T> getFactory(final int aType) {
		// Null when nothing is registered; CStreamHeaderList then falls back to
		// CBasicStreamHeader.
		final IStreamHeaderFactory<T> result = this.mMap.get(Integer.valueOf(aType));

		return result;
	}

	public void registerFactory(final int aType, final IStreamHeaderFactory<T> aFactory) {
		this.mMap.put(Integer.valueOf(aType), aFactory);
	}
}
