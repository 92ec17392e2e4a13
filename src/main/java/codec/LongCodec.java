package codec;

public final class LongCodec {
	public long read(byte[] arg0) {
		return this.readAt(arg0, 0);
	}

	/**
	 * Eight big-endian bytes follow the tag. The lower seven are masked with 255L, so sign
	 * extension comes only from the top byte.
	 */
	public long readAt(byte[] data, int offset) {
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

	/**
	 * Nine bytes: the tag, then the value, most significant byte first.
	 */
	public byte[] encode(long arg0) {
		return new byte[]{-4, (byte) (arg0 >>> 56), (byte) (arg0 >>> 48), (byte) (arg0 >>> 40),
			(byte) (arg0 >>> 32), (byte) (arg0 >>> 24), (byte) (arg0 >>> 16), (byte) (arg0 >>> 8), (byte) arg0};
	}
}
