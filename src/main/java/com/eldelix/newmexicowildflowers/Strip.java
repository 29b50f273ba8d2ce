package com.eldelix.newmexicowildflowers;

import java.text.Normalizer;

/*
Remove extended characters from flowers names
*/

public class Strip {
    /**
     * Flatten a string into 7-bit ASCII.
     * <p>
     * The string is decomposed (NFD) and every character above 0x7F is dropped,
     * so diacritical marks are stripped.
     *
     * @param the_string the string to strip
     * @return a new, simplified string instance
     */
    public static String flattenToAscii(final String the_string) {
        // NFD splits an accented letter into its base letter plus a combining mark, so "é" becomes
        // "e". Characters with no ASCII base, such as "×", are dropped entirely.
        final StringBuilder sb = new StringBuilder(the_string.length());
        final String string = Normalizer.normalize(the_string, Normalizer.Form.NFD);
        for (char c : string.toCharArray()) {
            if (c <= '\u007F') sb.append(c);
        }
        return sb.toString();
    }
}
