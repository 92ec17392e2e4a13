/*
 * Decodes a double tagged -5 from the eight big-endian bit-pattern bytes that follow the tag.
 */
package codec;

public final class DoubleCodec {

	public double read(byte[] data) {
		return this.readAt(data, 0);
	}

	public double readAt(byte[] data, int offset) {
		// Every byte but the first is masked to 0..255; the first one's sign extension is shifted
		// out by << 56.
		long longResult = (long) (data[offset + 8] & 255) + ((long) (data[offset + 7] & 255) << 8)
				+ ((long) (data[offset + 6] & 255) << 16) + ((long) (data[offset + 5] & 255) << 24)
				+ ((long) (data[offset + 4] & 255) << 32) + ((long) (data[offset + 3] & 255) << 40)
				+ ((long) (data[offset + 2] & 255) << 48) + ((long) data[offset + 1] << 56);
		return Double.longBitsToDouble(longResult);
	}

	public boolean matchesTag(byte b) {
		return b == -5;
	}
}
