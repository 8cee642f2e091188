package de.lannovik.d1.util.streamheader;

import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.files.CResourceHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of typed headers, serialized as records of type, length and bytes and ended by a
 * type of 0.
 */
public final class CStreamHeaderList<T> {
	/**
	 * Keeps insertion order and allows several headers of the same type; getFirst returns the
	 * earliest one added.
	 */
	private final List<IStreamHeader> mList;

	public CStreamHeaderList() {
		super();

		this.mList = new ArrayList<>();
	}

	/**
	 * Hinzufügen eines StreamHeaders zur Liste
	 *
	 * @param aStreamHeader StreamHeader, der zur Liste hinzugefügt werden soll
	 */
	public void add(final IStreamHeader aStreamHeader) {
		this.mList.add(aStreamHeader);
	}

	/**
	 * Liefert eine neue Liste von IStreamHeader-Objekten, die dem übergebenen Type
	 * entsprechen. Passende Einträge werden nicht entnommen, sondern nur gelesen.
	 *
	 * @param aType Type, der geliefert werden soll
	 * @return Liste mit Einträgen
	 */
	public List<IStreamHeader> getAllOfType(final int aType) {
		final List<IStreamHeader> list = new ArrayList<>();

		for (final IStreamHeader h : this.mList) {
			if (h.getType() == aType) {
				list.add(h);
			}
		}

		return list;
	}

	/**
	 * Liefert den ERSTEN Eintrag von EINEM Type, 'null' wenn NICHT vorhanden
	 *
	 * @param aType Liste gewünschten Types
	 * @return IStreamHeader des Types oder null wenn nicht vorhanden
	 */
	public IStreamHeader getFirst(final int aType) {
		for (final IStreamHeader h : this.mList) {
			if (h.getType() == aType) {
				return h;
			}
		}

		return null;
	}

	/**
	 * Wandelt die Liste in einen binären Header.
	 *
	 * @return byte[] mit den gepackten Headern
	 */
	public byte[] pack() {
		final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
			@Override
			protected byte[] doResourceHandling() throws Exception {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final DataOutputStream dos = new DataOutputStream(baos);
				registerResource(dos);

				for (final IStreamHeader header : CStreamHeaderList.this.mList) {
					// Type 0 is the terminator, so header types must be non-zero or unpack stops
					// reading at that record.
					CIntegerInStream.toStream(dos, header.getType());
					// pack runs before getPackedData so the header can refresh its bytes first.
					header.pack();
					final byte[] packedHeader = header.getPackedData();
					// A header unpacked with size 0 holds no bytes and is written with length 0.
					final int length = (packedHeader == null) ? 0 : packedHeader.length;
					CIntegerInStream.toStream(dos, length);
					// A zero length is still written, but no data bytes follow it.
					if (length > 0) {
						dos.write(packedHeader);
					}
				}
				CIntegerInStream.toStream(dos, 0);  // Terminierung mit Type 0

				dos.close();

				final byte[] result = baos.toByteArray();
				return result;
			}
		};

		// Errors are logged here and not thrown to the caller.
		final CResult error = handler.run();

		if (error != null) {
			handler.log();
		}

		return handler.getResult();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		for (final IStreamHeader h : this.mList) {
			sb.append(h.toString());
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * Liest binäre Header aus dem Stream und fügt sie der Liste hinzu.
	 *
	 * @param aStream Header data stream
	 * @param aOwner List owner
	 * @param aFactoryRegistry Registry der Factories für die Header-Typen
	 * @throws IOException
	 */
	public void unpack(final DataInputStream aStream, final T aOwner, final CStreamHeaderFactoryRegistry<T> aFactoryRegistry) throws IOException {
		while (true) {
			final int type = CIntegerInStream.fromStream(aStream);

			if (type != 0) {
				final int size = CIntegerInStream.fromStream(aStream);

				byte[] data = null;
				// A size of zero or less leaves data null, and no bytes are read.
				if (size > 0) {
					data = readBytes(aStream, size);
				}

				/**
				 * Daten haben wir, jetzt sollten wir den speziellen StreamHeader vorbereiten
				 */
				final IStreamHeaderFactory<T> factory = aFactoryRegistry.getFactory(type);

				IStreamHeader header = null;

				if (factory != null) {
					// A factory may return null, in which case the record is read and then
					// dropped.
					header = factory.createStreamHeader(type, aOwner, data);
				} else {
					header = new CBasicStreamHeader<>(type, aOwner, data);
				}

				if (header != null) {
					// unpack runs before the header is added, so the list only holds unpacked
					// headers.
					header.unpack();
					this.add(header);
				}
			} else {
				break;
			}
		}
	}

	private static byte[] readBytes(final DataInputStream aStream, final int aSize) throws IOException {
		// The buffer is capped at 8192 bytes, so a large declared size is not allocated in one go.
		// For example, a size of 20000 is read as 8192, 8192 and 3616.
		final int chunk = Math.min(aSize, 8192);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk);
		final byte[] buffer = new byte[chunk];
		int remaining = aSize;
		while (remaining > 0) {
			// read can return fewer bytes than requested, so the loop continues until remaining
			// reaches zero. End of stream throws EOFException.
			final int read = aStream.read(buffer, 0, Math.min(remaining, buffer.length));
			if (read < 0) {
				throw new EOFException();
			}
			baos.write(buffer, 0, read);
			remaining -= read;
		}
		return baos.toByteArray();
	}
}
