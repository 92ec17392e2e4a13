/*
 * Serializes a set of strings as tag -1 followed by one entry per string: a four-byte big-endian
 * length, then that many bytes from getBytes in the platform charset. encode builds every entry
 * first while summing their sizes, then copies them into one array. read walks the entries and
 * returns an unmodifiable HashSet, so order is not kept.
 */
package codec;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StringSetCodec {

    private byte[] encodeLength(int length) {
        return new byte[]{(byte) (length >>> 24 & 255), (byte) (length >>> 16 & 255), (byte) (length >>> 8 & 255), (byte) (length & 255)};
    }

    private int decodeLength(byte[] lengthBytes) {
        return (lengthBytes[3] & 255) + ((lengthBytes[2] & 255) << 8) + ((lengthBytes[1] & 255) << 16) + (lengthBytes[0] << 24);
    }

    public Set<String> read(byte[] data) {
        // A wrong tag is reported as a ClassCastException that names the tag byte found.
        if (data[0] != -1) {
            throw new ClassCastException(String.format("Set<String> cannot be deserialized in '%s' flag type", data[0]));
        }
        Set<String> set = new HashSet<>();
        int offset = 1;
        // No count field exists; entries are read until offset reaches the end, so an array
        // holding only the tag yields an empty set.
        while (offset < data.length) {
            byte[] lengthBytes = new byte[4];
            System.arraycopy(data, offset, lengthBytes, 0, 4);
            int length = this.decodeLength(lengthBytes);
            byte[] stringBytes = new byte[length];
            for (int i = 0; i < length; ++i) {
                stringBytes[i] = data[offset + i + 4];
            }
            set.add(new String(stringBytes));
            offset += 4 + length;
        }
        return Collections.unmodifiableSet(set);
    }

    public boolean matchesTag(byte tag) {
        return tag == -1;
    }

	public byte[] encode(Set<String> values) {
		byte[][] elements = new byte[values.size()][];
		int index = 0;
		// Starts at 1 for the tag byte; for {"ab"} it becomes 1 + 4 + 2 = 7.
		int size = 1;
		for (String value : values) {
			byte[] lengthBytes = this.encodeLength(value.getBytes().length);
			byte[] element = new byte[lengthBytes.length + value.getBytes().length];
			System.arraycopy(lengthBytes, 0, element, 0, lengthBytes.length);
			System.arraycopy(value.getBytes(), 0, element, lengthBytes.length, value.getBytes().length);
			elements[index] = element;
			size += element.length;
			++index;
		}
		byte[] result = new byte[size];
		int offset = 1;
		result[0] = -1;
		for (byte[] element : elements) {
			System.arraycopy(element, 0, result, offset, element.length);
			offset += element.length;
		}
		return result;
	}
}
