/*
 * XORs char i of str with (key + i) & 95 and interns the result; applying it twice with one key
 * restores the input.
 */
package org.synetia.youtubestream;

/**
 * Decodes a string by XOR-ing each char with a running key.
 */

public class SplitDecoder {
    public static String decode(String str, int key) {
        int mask = 4;
        try {
            // zero is always 0, so the else paths run: shift 5, position 0, length =
            // charArray.length; null str throws at toCharArray.
            int zero = Integer.parseInt("0");
            int shift = 5;
            String flag;
            int step;
            if (zero != 0) {
                flag = "0";
                step = 5;
                shift = 4;
            } else {
                step = 6;
                flag = "27";
            }
            char[] charArray;
            int counter;
            int position;
            if (step != 0) {
                charArray = str.toCharArray();
                flag = "0";
                counter = 0;
                position = 0;
            } else {
                counter = step + 8;
                charArray = null;
                position = 1;
            }
            int length;
            if (Integer.parseInt(flag) != 0) {
                counter += 10;
                length = 1;
            } else {
                length = charArray.length;
                counter += 9;
            }
            if (counter != 0) {
                mask = 4 << shift;
            } else {
                charArray = null;
                position = 1;
            }
            mask--;
            // (4 << 5) - 1 = 127, and 127 ^ 0x20 = 95, so bit 0x20 and bits above 0x7F stay
            // unchanged.
            int xorMask = mask ^ 0x20;
            for (; position != length; position++) {
                // & binds before ^: key 3 turns 'A' (65) into 66, 'B'; empty input returns an
                // empty string.
                int decoded = charArray[position] ^ key & xorMask;
                key++;
                charArray[position] = (char) decoded;
            }
            return String.valueOf(charArray, 0, length).intern();
        } catch (StringDecodeException unused) {
            return null;
        }
    }
}
