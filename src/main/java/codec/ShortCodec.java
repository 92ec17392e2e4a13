package codec;

public final class ShortCodec {

	public short read(byte[] arg0) {
		return this.readAt(arg0, 0);
	}

	public short readAt(byte[] arg0, int arg1) {
		// The high byte keeps its sign, and the cast truncates the sum to 16 bits.
		return (short) ((arg0[arg1 + 1] << 8) + (arg0[arg1 + 2] & 255));
	}

	public boolean matchesTag(byte arg0) {
		return arg0 == -9;
	}
}
