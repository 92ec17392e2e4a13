package codec;

public final class CharCodec {

    public char read(byte[] data) {
        return this.readAt(data, 0);
    }

    /**
     * Big-endian: offset+1 holds the high byte and offset+2 the low byte, after the tag.
     */
    public char readAt(byte[] data, int offset) {
        return (char) ((data[offset + 1] << 8) + (data[offset + 2] & 255));
    }

    public boolean matchesTag(byte tag) {
        return tag == -10;
    }
}
