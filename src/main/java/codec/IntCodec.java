/*
 * Encodes an int as tag -3 plus four big-endian bytes, the five bytes size reports, and decodes
 * that layout.
 */
package codec;

public final class IntCodec {
	public int size() {
		return 5;
	}

	public int read(byte[] data) {
		return this.readAt(data, 0);
	}

	public int readAt(byte[] data, int offset) {
		// Lower bytes are masked with 0xFF to stop sign extension; the top byte keeps its sign, so
		// 0xFF,0,0,1 gives -16777215.
		return (data[offset + 4] & 0xFF) +
				((data[offset + 3] & 0xFF) << 8) +
				((data[offset + 2] & 0xFF) << 16) +
				(data[offset + 1] << 24);
	}

	public boolean matchesTag(byte b) {
		return b == -3;
	}

	public byte[] encode(int value) {
		byte[] result = new byte[5];
		result[0] = -3;
		result[1] = (byte) (value >>> 24 & 255);
		result[2] = (byte) (value >>> 16 & 255);
		result[3] = (byte) (value >>> 8 & 255);
		result[4] = (byte) (value & 255);
		return result;
	}
}
