/*
 * Same running-key XOR as the split variant with arguments swapped; it has no catch, so any
 * exception, such as a null str, reaches the caller.
 */
package org.synetia.youtubestream;

/**
 * Decodes a string by XOR-ing each char with a running key.
 */

public class SubstringDecoder {
    /**
     * Same transform as SplitDecoder.decode, with the key first: char i is XORed with (key +
     * i) & 95.
     */
    public static String decode(int key, String str) {
        String flag = "0";
        // zero is always 0, so shift is 5 and flag's "22" is reset to "0", giving position 0 and
        // length = charArray.length.
        int zero = Integer.parseInt("0");
        int mask = 4;
        int step;
        int shift;
        if (zero != 0) {
            step = 7;
            shift = 4;
        } else {
            step = 9;
            flag = "22";
            shift = 5;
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
            counter = step + 7;
            charArray = null;
            position = 1;
        }
        int length;
        if (Integer.parseInt(flag) != 0) {
            counter += 4;
            length = 1;
        } else {
            length = charArray.length;
            counter += 2;
        }
        if (counter != 0) {
            mask = 4 << shift;
        } else {
            charArray = null;
            position = 1;
        }
        mask--;
        // After masking with 95 only key's low bits count, so an overflowing key++ still yields a
        // value in 0..95.
        int xorMask = mask ^ 0x20;
        for (; position != length; position++) {
            int decoded = charArray[position] ^ key & xorMask;
            key++;
            charArray[position] = (char) decoded;
        }
        // intern() returns the pooled instance, so equal results compare equal with ==.
        return String.valueOf(charArray, 0, length).intern();
    }
}
