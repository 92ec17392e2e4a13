package codec;

public final class BytesCodec {

	public boolean matchesTag(byte arg0) {
		return arg0 == -12;
	}

	/**
	 * The payload is everything after the one-byte tag, so its length is the total minus one.
	 */
	public byte[] read(byte[] bArray) {
		return this.readAt(bArray, 0, bArray.length - 1);
	}

	public byte[] readAt(byte[] bArray, int n, int n2) {
		byte[] byArray = new byte[n2];
		System.arraycopy(bArray, n + 1, byArray, 0, n2);
		return byArray;
	}
}
