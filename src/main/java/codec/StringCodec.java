package codec;

public final class StringCodec {

    public String read(byte[] arg0) {
        return this.readAt(arg0, 0, arg0.length - 1);
    }

    public String readAt(byte[] arg0, int arg1, int arg2) {
        // arg2 is the byte count after the tag. The bytes are decoded with the platform default
        // charset.
        return new String(arg0, arg1 + 1, arg2);
    }

    public boolean matchesTag(byte arg0) {
        return arg0 == -2;
    }

	public byte[] encode(String arg0) {
		// Uses the platform default charset, as readAt does.
		byte[] stringBytes = arg0.getBytes();
		byte[] result = new byte[stringBytes.length + 1];
		result[0] = -2;
		System.arraycopy(stringBytes, 0, result, 1, stringBytes.length);
		return result;
	}
}
