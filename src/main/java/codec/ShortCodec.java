/*
 * Decodes a short tagged -9 from the two big-endian bytes after the tag.
 */
package codec;

public final class ShortCodec {

	public short read(byte[] data) {
		return this.readAt(data, 0);
	}

	public short readAt(byte[] data, int offset) {
		return (short) ((data[offset + 1] << 8) + (data[offset + 2] & 255));
	}

	public boolean matchesTag(byte tag) {
		return tag == -9;
	}
}
