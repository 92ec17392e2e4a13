package codec;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StringSetCodec {

    private byte[] encodeLength(int arg0) {
        return new byte[]{(byte) (arg0 >>> 24 & 255), (byte) (arg0 >>> 16 & 255), (byte) (arg0 >>> 8 & 255), (byte) (arg0 & 255)};
    }

    /**
     * Big-endian inverse of encodeLength, so 00 00 01 02 gives 258.
     */
    private int decodeLength(byte[] arg0) {
        return (arg0[3] & 255) + ((arg0[2] & 255) << 8) + ((arg0[1] & 255) << 16) + (arg0[0] << 24);
    }

    /**
     * Layout: tag -1, then for each element a 4-byte length and that many bytes. An input holding
     * only the tag yields an empty set.
     */
    public Set<String> read(byte[] arg0) {
        if (arg0[0] != -1) {
            throw new ClassCastException(String.format("Set<String> cannot be deserialized in '%s' flag type", arg0[0]));
        }
        HashSet set = new HashSet();
        int n = 1;
        while (n < arg0.length) {
            int n2;
            byte[] byArray = new byte[4];
            System.arraycopy(arg0, n, byArray, 0, 4);
            int n3 = this.decodeLength(byArray);
            byte[] byArray2 = new byte[n3];
            for (n2 = 0; n2 < n3; ++n2) {
                byArray2[n2] = arg0[n + n2 + 4];
            }
            // Equal strings collapse into one entry.
            set.add(new String(byArray2));
            // Moves past this element's length prefix and its bytes.
            n += 4 + n3;
        }
        return Collections.unmodifiableSet(set);
    }

    public boolean matchesTag(byte arg0) {
        return arg0 == -1;
    }

	public byte[] encode(Set<String> arg0) {
		int n;
		int n2 = arg0.size();
		byte[][] byArray = new byte[n2][];
		int n3 = 0;
		// Starts at 1 to reserve room for the tag byte.
		int n4 = 1;
		for (String arg : arg0) {
			// The length counts encoded bytes, not chars, so that read can slice multibyte text
			// exactly.
			byte[] byArray2 = this.encodeLength(arg.getBytes().length);
			byte[] aByte = new byte[byArray2.length + arg.getBytes().length];
			System.arraycopy(byArray2, 0, aByte, 0, byArray2.length);
			System.arraycopy(arg.getBytes(), 0, aByte, byArray2.length, arg.getBytes().length);
			byArray[n3] = aByte;
			n4 += aByte.length;
			++n3;
		}
		byte[] aByte = new byte[n4];
		n = 1;
		aByte[0] = -1;
		for (byte[] byArray3 : byArray) {
			System.arraycopy(byArray3, 0, aByte, n, byArray3.length);
			n += byArray3.length;
		}
		return aByte;
	}
}
