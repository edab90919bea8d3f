/*
 * String helpers for ids of the form prefix_id, plus decoders from base 36 and base 62 text to
 * long.
 */
package app.util;

import java.util.Locale;

public class ThingIds {
    
    public static String join(String kindPrefix, String redditId) {
        // join("t3", "abc") gives "t3_abc".
        return String.format(Locale.ENGLISH, "%s_%s", kindPrefix, redditId);
    }
    
    public static String stripKindPrefix(String thing) {
        // Expects a two-character prefix plus an underscore: "t3_abc" gives "abc", and a string
        // shorter than 3 characters throws StringIndexOutOfBoundsException.
        return thing.substring(3);
    }
    
    public static String getKindPrefix(String thing) {
        // "t3_abc" gives "t3".
        return thing.substring(0, 2);
    }
    
    static public long base36Decode(String base36string) {
        long result = 0;
        long basePow = 1L;
        int ch;

        // Walks from the last character, multiplying the place value by 36 each step; letters
        // count 10 to 35 in either case, so "1a" decodes to 1*36 + 10 = 46. Characters that are
        // neither letter nor digit add nothing but still take a place, and values beyond the long
        // range wrap without error.
        for (int i = base36string.length() - 1; i >= 0; i--, basePow *= 36) {
            ch = base36string.charAt(i);
            if (Character.isLetter((char) ch)) {
                ch = Character.toLowerCase((char) ch) - 'a' + 10;
                result += ch * basePow;
            } else if (Character.isDigit((char) ch)) {
                ch -= '0';
                result += ch * basePow;
            }
        }
        return result;
    }
    
    public static long base62Decode(String base62string) {
        long value = 0;
        long base = 1;
        int ch;
        boolean isLetter;

        // Digits map to 0 to 9, A to Z to 10 to 35 and a to z to 36 to 61, so "10" gives 62 and
        // "a" gives 36.
        for (int i = base62string.length() - 1; i >= 0; i--, base *= 62) {
            ch = base62string.charAt(i);
            isLetter = Character.isLetter((char) ch);
            if (isLetter && Character.isUpperCase((char) ch)) {
                ch -= 'A';
                ch += 10;
                value += ch * base;
            } else if (isLetter) {
                ch -= 'a';
                ch += 36;
                value += ch * base;
            } else if (Character.isDigit((char) ch)) {
                ch -= '0';
                value += ch * base;
            }
        }
        return value;
    }
}
