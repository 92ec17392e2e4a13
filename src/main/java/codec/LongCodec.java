/*
 * Encodes a long as tag -4 followed by eight big-endian bytes, and decodes that layout back.
 */
package codec;

public final class LongCodec {
	public long read(byte[] data) {
		return this.readAt(data, 0);
	}

	public long readAt(byte[] data, int offset) {
		// Each lower byte is masked with 255L so it widens without sign extension; the top byte's
		// sign sets the result's sign.
		return (data[offset + 8] & 255L) + ((data[offset + 7] & 255L) << 8) +
				((data[offset + 6] & 255L) << 16) +
				((data[offset + 5] & 255L) << 24) +
				((data[offset + 4] & 255L) << 32) +
				((data[offset + 3] & 255L) << 40) +
				((255L & data[offset + 2]) << 48) +
				((long)(data[offset + 1]) << 56);
	}

	public boolean matchesTag(byte b) {
		return b == -4;
	}

	public byte[] encode(long value) {
		return new byte[]{-4, (byte) (value >>> 56), (byte) (value >>> 48), (byte) (value >>> 40),
			(byte) (value >>> 32), (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}
}
