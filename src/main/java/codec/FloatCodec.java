package codec;

public final class FloatCodec {

    public float read(byte[] arg0) {
        return this.readAt(arg0, 0);
    }

    /**
     * Reads the four big-endian bytes after the tag at arg1, mirroring encode.
     */
    public float readAt(byte[] arg0, int arg1) {
        return Float.intBitsToFloat((arg0[arg1 + 4] & 255) +
                ((arg0[arg1 + 3] & 255) << 8) +
                ((arg0[arg1 + 2] & 255) << 16) +
                (arg0[arg1 + 1] << 24));
    }

    public boolean matchesTag(byte arg0) {
        return arg0 == -6;
    }

	/**
	 * Five bytes: the tag, then the raw float bits, most significant byte first.
	 */
	public byte[] encode(float value) {
		int valueBytes = Float.floatToIntBits(value);
		byte[] result = new byte[5];
		result[0] = -6;
		result[1] = (byte) (valueBytes >>> 24);
		result[2] = (byte) (valueBytes >>> 16);
		result[3] = (byte) (valueBytes >>> 8);
		result[4] = (byte) valueBytes;
		return result;
	}
}
