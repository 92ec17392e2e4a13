/*
 * Gathers one instance of each primitive codec plus a store.CodecRegistry, and on decode hands
 * them all to a new reader.ObjectReader that turns a String and a byte array into a
 * store.StoredObject; its own tag is -11.
 */
package codec;

public final class ObjectCodec {

	/**
	 * Set once in the constructor and passed on to every ObjectReader that decode creates.
	 */
	private final BooleanCodec boolCodec;
	private final ByteCodec byteCodec;
	private final BytesCodec bytesCodec;
	private final CharCodec charCodec;
	private final DoubleCodec doubleCodec;
	private final FloatCodec floatCodec;
	private final IntCodec intCodec;
	private final LongCodec longCodec;
	private final ShortCodec shortCodec;
	private final StringCodec stringCodec;
	private final store.CodecRegistry codecRegistry;

	public ObjectCodec(BooleanCodec boolCodec, ByteCodec byteCodec, BytesCodec bytesCodec, CharCodec charCodec, DoubleCodec doubleCodec,
					   FloatCodec floatCodec, IntCodec intCodec, LongCodec longCodec, ShortCodec shortCodec, StringCodec stringCodec, store.CodecRegistry codecRegistry) {
		this.boolCodec = boolCodec;
		this.byteCodec = byteCodec;
		this.bytesCodec = bytesCodec;
		this.charCodec = charCodec;
		this.doubleCodec = doubleCodec;
		this.floatCodec = floatCodec;
		this.intCodec = intCodec;
		this.longCodec = longCodec;
		this.shortCodec = shortCodec;
		this.stringCodec = stringCodec;
		this.codecRegistry = codecRegistry;
	}

	/**
	 * Each call builds a fresh ObjectReader over the same shared codecs and passes both arguments
	 * to it unchanged.
	 */
	public store.StoredObject decode(String arg0, byte[] arg1) {
		reader.ObjectReader objectReader = new reader.ObjectReader(boolCodec, byteCodec, bytesCodec, charCodec, doubleCodec, floatCodec, intCodec, longCodec, shortCodec, stringCodec, codecRegistry);
		return objectReader.read(arg0, arg1);
	}

	public boolean matchesTag(byte tag) {
		return tag == -11;
	}
}
