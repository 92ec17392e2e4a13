/*
 * Checks a family of tagged byte codecs. Each encoding starts with one signed tag byte that names
 * its type, and the value's bytes follow. Each codec's matchesTag accepts only its own tag. Values
 * that round-trip go through encode and then read, while codecs that are only read here get
 * big-endian arrays built by hand. The last test pins how the string-set codec handles a lone tag
 * and a tag that belongs to another codec.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class CodecTest {

    @Test
    public void valuesRoundTripWithTheirTagBytes() {
        IntCodec ints = new IntCodec();
        // Tag -3, then 258 as four big-endian bytes: 258 = 1 * 256 + 2, which gives 0, 0, 1, 2.
        assertArrayEquals(new byte[] {-3, 0, 0, 1, 2}, ints.encode(258));
        assertEquals(-258, ints.read(ints.encode(-258)));
        // The extreme values check that no bit of the range is lost between encode and read.
        assertEquals(Integer.MIN_VALUE, ints.read(ints.encode(Integer.MIN_VALUE)));

        LongCodec longs = new LongCodec();
        // The length is one tag byte plus eight value bytes, even for 1, so it does not shrink
        // with the value.
        assertEquals(9, longs.encode(1L).length);
        assertEquals(-1234567890123L, longs.read(longs.encode(-1234567890123L)));
        assertEquals(Long.MIN_VALUE, longs.read(longs.encode(Long.MIN_VALUE)));

        FloatCodec floats = new FloatCodec();
        assertEquals(-6, floats.encode(1f)[0]);
        assertEquals(-1.5f, floats.read(floats.encode(-1.5f)), 0f);

        BooleanCodec booleans = new BooleanCodec();
        assertArrayEquals(new byte[] {-7, 1}, booleans.encode(true));
        assertFalse(booleans.read(booleans.encode(false)));
        // Any nonzero byte after the tag reads as true, not only 1.
        assertTrue(booleans.read(new byte[] {-7, 5}));

        StringCodec strings = new StringCodec();
        assertEquals(-2, strings.encode("a")[0]);
        // Non-ASCII letters and the euro sign must survive encode and read unchanged.
        assertEquals("Zażółć €", strings.read(strings.encode("Zażółć €")));

        StringSetCodec sets = new StringSetCodec();
        Set<String> set = new HashSet<>(List.of("", "ace", "żółw"));
        assertEquals(-1, sets.encode(set)[0]);
        assertEquals(set, sets.read(sets.encode(set)));
    }

    @Test
    public void eachCodecMatchesOnlyItsOwnTag() {
        // The codecs are listed in the same order as the tags below, so the codec at index i must
        // accept tags[i] and refuse the other ten: an 11 by 11 grid.
        List<Predicate<Byte>> codecs = List.of(new StringSetCodec()::matchesTag, new StringCodec()::matchesTag, new IntCodec()::matchesTag,
                new LongCodec()::matchesTag, new DoubleCodec()::matchesTag, new FloatCodec()::matchesTag, new BooleanCodec()::matchesTag,
                new ByteCodec()::matchesTag, new ShortCodec()::matchesTag, new CharCodec()::matchesTag, new BytesCodec()::matchesTag);
        byte[] tags = {-1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -12};
        for (int codec = 0; codec < codecs.size(); codec++) {
            for (int tag = 0; tag < tags.length; tag++) {
                assertEquals(codec == tag, codecs.get(codec).test(tags[tag]));
            }
        }
    }

    @Test
    public void readOnlyCodecsReadBigEndianValuesAfterTheTag() {
        assertEquals(-5, new ByteCodec().read(new byte[] {-8, -5}));
        // 0x80 0x01 is 0x8001, which as a signed short is -32768 + 1 = -32767.
        assertEquals((short) -32767, new ShortCodec().read(new byte[] {-9, (byte) 0x80, 0x01}));
        assertEquals('€', new CharCodec().read(new byte[] {-10, 0x20, (byte) 0xAC}));
        // ByteBuffer writes big-endian by default, so this builds tag -5 followed by the double's
        // eight bytes.
        byte[] doubleBytes = ByteBuffer.allocate(9).put((byte) -5).putDouble(-2.5e300).array();
        assertEquals(-2.5e300, new DoubleCodec().read(doubleBytes), 0d);
        assertArrayEquals(new byte[] {1, 2, 3}, new BytesCodec().read(new byte[] {-12, 1, 2, 3}));
        // readAt takes the offset of the tag. Index 2 skips the two leading 9s, then reads -3, 0,
        // 0, 1, 2 as 258.
        assertEquals(258, new IntCodec().readAt(new byte[] {9, 9, -3, 0, 0, 1, 2}, 2));
    }

    @Test
    public void stringSetCodecRefusesAnotherTagAndReadsTheTagAloneAsEmpty() {
        // A tag with nothing after it reads as an empty set, not as a failure.
        assertEquals(Collections.emptySet(), new StringSetCodec().read(new byte[] {-1}));
        try {
            new StringSetCodec().read(new StringCodec().encode("a"));
            throw new AssertionError("read another tag");
        } catch (ClassCastException expected) {
            // The message must quote the refused tag, '-2', which is the string codec's tag.
            assertTrue(expected.getMessage().contains("'-2'"));
        }
    }
}
