package codec;

public final class ByteCodec {

	public byte read(byte[] data) {
		return this.readAt(data, 0);
	}

	/**
	 * The byte at offset is the tag and the value follows it.
	 */
	public byte readAt(byte[] data, int offset) {
		return data[offset + 1];
	}

	public boolean matchesTag(byte b) {
		return b == -8;
	}
}
