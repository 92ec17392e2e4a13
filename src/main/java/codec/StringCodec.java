package codec;

public final class StringCodec {

    public String read(byte[] data) {
        return this.readAt(data, 0, data.length - 1);
    }

    public String readAt(byte[] data, int offset, int length) {
        // length is the byte count after the tag. The bytes are decoded with the platform default
        // charset.
        return new String(data, offset + 1, length);
    }

    public boolean matchesTag(byte tag) {
        return tag == -2;
    }

	public byte[] encode(String value) {
		// Uses the platform default charset, as readAt does.
		byte[] stringBytes = value.getBytes();
		byte[] result = new byte[stringBytes.length + 1];
		result[0] = -2;
		System.arraycopy(stringBytes, 0, result, 1, stringBytes.length);
		return result;
	}
}
