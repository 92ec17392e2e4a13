package codec;

public final class CharCodec {

    public char read(byte[] arg0) {
        return this.readAt(arg0, 0);
    }

    /**
     * Big-endian: arg1+1 holds the high byte and arg1+2 the low byte, after the tag.
     */
    public char readAt(byte[] arg0, int arg1) {
        return (char) ((arg0[arg1 + 1] << 8) + (arg0[arg1 + 2] & 255));
    }

    public boolean matchesTag(byte arg0) {
        return arg0 == -10;
    }
}
