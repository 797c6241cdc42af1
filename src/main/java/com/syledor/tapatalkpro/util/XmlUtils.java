/*
 * Reports whether text contains a code point outside the allowed XML character ranges. Null, empty
 * and all-whitespace text report false.
 */
package com.syledor.tapatalkpro.util;

public final class XmlUtils {

    public static boolean containsInvalidXmlChar(String text){
        // blank text has no invalid characters
        boolean ret = ((text == null) || (text.length() == 0));
        if(!ret){
            // ret ends up true only if every character is whitespace; the first non-whitespace
            // character clears it and stops the loop.
            for (int i = 0, l = text.length(); i < l; i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    ret = false;
                    break;
                }
                ret = true;
            }
        }
        if(ret) return false;
        // look for characters outside the allowed XML character ranges, a whole code point at a
        // time, so an emoji's surrogate pair counts as one character
        for (int i = 0, l = text.length(); i < l; i = text.offsetByCodePoints(i, 1)) {
            int sub = text.codePointAt(i);
            // Tab, line feed, carriage return, BMP characters other than surrogates and the top
            // few, and supplementary code points pass. For example, U+0001 or U+FFFE makes the
            // method return true.
            ret = sub == 0x9 || sub == 0xA || sub == 0xD ||
                    (sub >= 0x20 && sub <= 0xD7FF) ||
                    (sub >= 0xE000 && sub <= 0xFFFB) ||
                    (sub >= 0x10000 && sub <= 0x10FFFF);
            if(!ret) return true;
        }
        return false;
    }
}
