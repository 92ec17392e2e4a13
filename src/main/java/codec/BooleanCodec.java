package codec;

/**
 * Each encoded value is one tag byte followed by a value byte.
 */
public final class BooleanCodec {

	public boolean matchesTag(byte tag) {
		return tag == -7;
	}

	public boolean read(byte[] data) {
		return this.readAt(data, 0);
	}

	/**
	 * Skips the tag byte at offset; any non-zero value byte reads as true.
	 */
	public boolean readAt(byte[] data, int offset) {
			return data[offset + 1] != 0;
	}

	public byte[] encode(boolean value) {
		return new byte[]{-7, (byte) (value ? 1 : 0)};
	}
}
