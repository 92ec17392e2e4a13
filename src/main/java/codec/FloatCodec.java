/*
 * Reads and writes a float as tag -6 plus four big-endian bytes of Float.floatToIntBits, so encode
 * and readAt round-trip.
 */
package codec;

public final class FloatCodec {

    public float read(byte[] data) {
        return this.readAt(data, 0);
    }

    /**
     * Reads the four big-endian bytes after the tag at offset, mirroring encode.
     */
    public float readAt(byte[] data, int offset) {
        return Float.intBitsToFloat((data[offset + 4] & 255) +
                ((data[offset + 3] & 255) << 8) +
                ((data[offset + 2] & 255) << 16) +
                (data[offset + 1] << 24));
    }

    public boolean matchesTag(byte tag) {
        return tag == -6;
    }

	public byte[] encode(float value) {
		int valueBytes = Float.floatToIntBits(value);
		byte[] result = new byte[5];
		result[0] = -6;
		// >>> 24 puts the most significant byte first; each (byte) cast keeps only the low eight
		// bits of its shift.
		result[1] = (byte) (valueBytes >>> 24);
		result[2] = (byte) (valueBytes >>> 16);
		result[3] = (byte) (valueBytes >>> 8);
		result[4] = (byte) valueBytes;
		return result;
	}
}
