/*
 * Reads a byte payload tagged -12, copying the bytes after the tag byte into a new array.
 */
package codec;

public final class BytesCodec {

	public boolean matchesTag(byte tag) {
		return tag == -12;
	}

	public byte[] read(byte[] data) {
		return this.readAt(data, 0, data.length - 1);
	}

	public byte[] readAt(byte[] data, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(data, offset + 1, result, 0, length);
		return result;
	}
}
