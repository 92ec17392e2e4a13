package codec;

public final class ByteCodec {

	public byte read(byte[] arg0) {
		return this.readAt(arg0, 0);
	}

	/**
	 * The byte at arg1 is the tag and the value follows it.
	 */
	public byte readAt(byte[] arg0, int arg1) {
		return arg0[arg1 + 1];
	}

	public boolean matchesTag(byte b) {
		return b == -8;
	}
}
