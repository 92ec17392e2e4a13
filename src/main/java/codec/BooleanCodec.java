package codec;

/**
 * Each encoded value is one tag byte followed by a value byte.
 */
public final class BooleanCodec {

	public boolean matchesTag(byte arg0) {
		return arg0 == -7;
	}

	public boolean read(byte[] bArray) {
		return this.readAt(bArray, 0);
	}

	/**
	 * Skips the tag byte at i; any non-zero value byte reads as true.
	 */
	public boolean readAt(byte[] bArray, int i) {
			return bArray[i + 1] != 0;
	}

	public byte[] encode(boolean bl) {
		return new byte[]{-7, (byte) (bl ? 1 : 0)};
	}
}
