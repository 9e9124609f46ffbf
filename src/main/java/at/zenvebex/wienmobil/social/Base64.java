/*
 * Encodes bytes to, and decodes them from, the standard Base64 alphabet with '=' padding, using
 * lookup tables built once in the static initializer. Decoding rejects lengths that are not
 * divisible by four and any character outside the alphabet.
 */
package at.zenvebex.wienmobil.social;

public class Base64 {
	
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static final char[] ALPHABET = new char[64];
	/**
	 * Indexed by ASCII code; -1 marks characters that are not Base64 digits.
	 */
	private static final byte[] DECODE_TABLE = new byte[128];
	static {
		char c = 'A';
		int i = 0;
		for (; c <= 'Z'; c++, i++) {
			ALPHABET[i] = c;
		}

		for (c = 'a'; c <= 'z'; c++, i++) {
			ALPHABET[i] = c;
		}

		for (c = '0'; c <= '9'; c++, i++) {
			ALPHABET[i] = c;
		}

		ALPHABET[i++] = '+';
		ALPHABET[i++] = '/';

		for (i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		}
	}

	public static byte[] decode(String s) {
		return decode(s.toCharArray());
	}

	public static byte[] decode(char[] in) {
		return decode(in, 0, in.length);
	}

	public static byte[] decode(char[] in, int inOffset, int inLen) {
		if (inLen % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		// Trailing '=' padding is dropped before sizing, so 8 chars ending in '==' leave inLen 6
		// and outLen 6*3/4 = 4 bytes.
		while (inLen > 0 && in[inOffset + inLen - 1] == '=') {
			inLen--;
		}
		int outLen = (inLen * 3) / 4;
		byte[] out = new byte[outLen];
		char c0, c1, c2, c3;
		byte v0, v1, v2, v3;
		int in_ = inOffset;
		int end = inOffset + inLen;
		int out_ = 0;
		while (in_ < end) {
			c0 = in[in_++];
			c1 = in[in_++];
			// Missing third or fourth digits of the final group are read as 'A', value 0, and the
			// extra bytes they would produce are not stored.
			c2 = in_ < end ? in[in_++] : 'A';
			c3 = in_ < end ? in[in_++] : 'A';
			// This check comes before indexing because DECODE_TABLE only covers codes 0..127.
			if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			v0 = DECODE_TABLE[c0];
			v1 = DECODE_TABLE[c1];
			v2 = DECODE_TABLE[c2];
			v3 = DECODE_TABLE[c3];
			if (v0 < 0 || v1 < 0 || v2 < 0 || v3 < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}

			byte b0 = (byte) ((v0 << 2) | (v1 >>> 4));
			byte b1 = (byte) (((v1 & 0xf) << 4) | (v2 >>> 2));
			byte b2 = (byte) (((v2 & 3) << 6) | v3);

			out[out_++] = b0;
			if (out_ < outLen) {
				out[out_++] = b1;
			}
			if (out_ < outLen) {
				out[out_++] = b2;
			}
		}
		return out;
	}

	public static char[] encode(byte[] in) {
		return encode(in, 0, in.length);
	}

	public static char[] encode(byte[] in, int inOffset, int inLen) {
		// outLen counts the significant characters, while the array is rounded up to whole groups
		// of four; for example, 2 bytes give outLen 3 in an array of 4 chars, so the last char is
		// '='.
		int outLen = (inLen * 4 + 2) / 3;
		char[] out = new char[(inLen + 2) / 3 * 4];
		int in_ = inOffset;
		int end = inOffset + inLen;
		int out_ = 0;
		while (in_ < end) {
			int b0 = in[in_++] & 0xff;
			int b1 = in_ < end ? in[in_++] & 0xff : 0;
			int b2 = in_ < end ? in[in_++] & 0xff : 0;

			int i0 = b0 >>> 2;
			int i1 = ((b0 & 3) << 4) | (b1 >>> 4);
			int i2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
			int i3 = b2 & 0x3f;

			out[out_++] = ALPHABET[i0];
			out[out_++] = ALPHABET[i1];
			out[out_] = out_ < outLen ? ALPHABET[i2] : '=';
			out_++;
			out[out_] = out_ < outLen ? ALPHABET[i3] : '=';
			out_++;
		}
		return out;
	}
}
