/*
 * Converts bytes to and from standard Base64 with '=' padding, and every method shares the one
 * static decodeTable. encodeToChars turns each 3 bytes into 4 characters and can add a CRLF every
 * 76 characters; encodeToString wraps it in a String. decode ignores characters that map to -1 and
 * returns null when the rest is not a multiple of 4. decodeFast only trims such characters at the
 * two ends and expects the layout that encodeToChars produces.
 */
package com.syledor.tapatalkpro.util;

import java.util.Arrays;

public final class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Maps a char code to its 6-bit value, or -1 outside the alphabet; '=' maps to 0, so decode
     * counts padding as valid.
     */
    private static final int[] decodeTable = new int[256];
    
    static {
        Arrays.fill(decodeTable, -1);
        for (int index = 0, size = ALPHABET.length; index < size; index++)
        {
			decodeTable[ALPHABET[index]] = index;
		}
        decodeTable['='] = 0;
    }
    
	private static char[] encodeToChars(byte[] input, boolean chunked){
    	int inputLength = 0;
		if (input != null) inputLength = input.length;
    	if (inputLength == 0){
    		return new char[0];
    	}else {
    		int triCount = (inputLength/3)*3;
        	// Output is rounded up to whole groups, e.g. 5 bytes give 4*((5-1)/3+1) = 8 chars.
        	// Chunking adds 2 per full 76 chars before the last, so 76 chars get no CRLF and 152
        	// chars get one.
        	int result = 4 * ((inputLength - 1) / 3 + 1);
        	int outputLength = result + (chunked ? (((result -1) / 76)  << 1) : 0);

        	char[]output = new char[outputLength];
        	int index, outIndex, lineIndex; // reading position, writing position, blocks on the current line

        	for (index = 0, outIndex = 0, lineIndex = 0; index < triCount; ){
        		int value = (input[index++] & 0xff) << 16;
        		value |= (input[index++] & 0xff) << 8;
        		value |= input[index++] & 0xff;
        		output[outIndex++] = ALPHABET[(value >>> 18) & 0x3f];
        		output[outIndex++] = ALPHABET[(value >>> 12) & 0x3f];
        		output[outIndex++] = ALPHABET[(value >>> 6) & 0x3f];
        		output[outIndex++] = ALPHABET[value & 0x3f];
                // A CRLF follows every 19 groups (76 chars), but never the final group.
                if (chunked && ++lineIndex == 19 && (outIndex < outputLength - 2)) {
                    output[outIndex++] = '\r';
                    output[outIndex++] = '\n';
                    lineIndex = 0;
                }
        	}
        	int barrel = inputLength - triCount;
        	if (barrel > 0) { // 1 or 2 left over
        		// The leftover bytes form an 18-bit value that splits into three digits, written
        		// from the array end past any line breaks. E.g. 0x4D gives 0x4D<<10, digits 19 and
        		// 16, so 'TQ=='.
        		int value = (input[triCount] & 0xff) << 10;
        		if (barrel == 2) value |= (input[inputLength - 1] & 0xff) << 2;
                output[outputLength - 4] = ALPHABET[value >> 12];
                output[outputLength - 3] = ALPHABET[(value >>> 6) & 0x3f];
                output[outputLength - 2] = barrel == 2 ? ALPHABET[value & 0x3f] : '=';
                output[outputLength - 1] = '=';
        	}
    		return output;
    	}
    }
    
    
	public static final String encodeToString(byte[] input, boolean chunked){
		return new String(encodeToChars(input, chunked));
	}
    
	public static final byte[] decode(String input){
		
		int encLength = 0;
		if (input != null) encLength = input.length();
		if (encLength == 0){
			return new byte[0];
		}
		else{
			// Count invalid characters.
			int invalidCount = 0;
			for (int i = 0; i < encLength; i++)
				if (decodeTable[input.charAt(i)] < 0)
					invalidCount++;
			// CR, LF and any other -1 characters are ignored, and a valid count not divisible by 4
			// returns null.
			if ((encLength - invalidCount) % 4 != 0)
			    return null;

			int padding = 0;
			// Walks back over trailing characters whose table value is 0 or below, counting only
			// the '=' among them as padding.
			for (int i = encLength; i > 1 && decodeTable[input.charAt(--i)] <= 0; )
				if (input.charAt(i) == '=')
					padding++;

			// Each valid char carries 6 bits, minus the padding: 'TQ==' gives (4*6>>3)-2 = 1 byte.
			int length = ((encLength - invalidCount) * 6 >> 3) - padding;

			byte[] out = new byte[length];

			int outIndex = 0, buff = 0, buffLen = 0;
			for (int i = 0; outIndex < length; i++){
				int decoded =	decodeTable[input.charAt(i)];
				if (decoded >= 0){
					// Every 4 valid chars fill 24 bits; output stops at length, so padding bits
					// are never written.
					buff |= decoded << (6 * (3 - buffLen++));
					if (buffLen == 4){
						out[outIndex++] = (byte) (buff >> 16);
						if (outIndex < length){
							out[outIndex++] = (byte) (buff >> 8);
							if (outIndex < length)
								out[outIndex++] = (byte) buff;
						}
						buff = 0;
						buffLen = 0;
					}
				}
			}
			return out;
		}
	}

    public static final byte[] decodeFast(String input){
    	
		int sIx = 0, eIx = input.length() - 1; // start and end index

		if (input.length() == 0) return new byte[0];

		while (sIx < eIx && decodeTable[input.charAt(sIx) & 0xff] < 0)
			sIx++; // Skip non-base64 char
		while (eIx > 0 && decodeTable[input.charAt(eIx) & 0xff] < 0)
			eIx--;

		int pad = input.charAt(eIx) == '='
			? (input.charAt(eIx - 1) == '=' ? 2 : 1)
				: 0; // Count '=' at end
				// Content count including possible separators
				int cCnt = eIx - sIx + 1;
				// CRLFs are assumed only if char 76 is '\r', and then one pair per 78 chars. A
				// 154-char chunked string gives 2 separators and 152*6>>3 = 114 bytes, minus
				// padding.
				int sepCnt = input.length() > 76 ? (input.charAt(76) == '\r' ? cCnt / 78 : 0) << 1 : 0;
				int len = ((cCnt - sepCnt) * 6 >> 3) - pad;
				byte[] bytes = new byte[len];

				// Preprocess base64 data to fixed size blocks
				int d = 0;
				for (int cc = 0, eLen = (len / 3) * 3; d < eLen;) {
					int i = decodeTable[input.charAt(sIx++)] << 18
					| decodeTable[input.charAt(sIx++)] << 12
					| decodeTable[input.charAt(sIx++)] << 6
					| decodeTable[input.charAt(sIx++)];
					bytes[d++] = (byte) (i >> 16);
					bytes[d++] = (byte) (i >> 8);
					bytes[d++] = (byte) i;
					// If line separator, jump over it.
					if (sepCnt > 0 && ++cc == 19) {
						sIx += 2;
						cc = 0;
					}
				}

				if (d < len) {
					// The 2 or 3 chars left before padding fill i from bit 18 down, and bytes are
					// then taken from bit 16 down until len is reached.
					int i = 0;
					for (int j = 0; sIx <= eIx - pad; j++)
						i |= decodeTable[input.charAt(sIx++)] << (18 - j * 6);

					for (int rIx = 16; d < len; rIx -= 8)
						bytes[d++] = (byte) (i >> rIx);
				}
				return bytes;
    }

}
