package unnamed;

import java.io.IOException;

/**
 * Serializing side only; the byte format is decided by each implementation.
 */
public interface ByteSerializer<T> {

	/**
	 * Serialize an object into bytes.
	 *
	 * @param object the object to serialize
	 * @return the object serialized into bytes
	 * @throws java.io.IOException On I/O error during serialization
	 */
	byte[] toBytes(T object) throws IOException;

}
