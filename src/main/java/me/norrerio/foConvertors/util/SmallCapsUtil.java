/*
 * Replaces each letter a to z, in either case, with the character at the same position in
 * SMALL_CAPS and leaves every other character unchanged.
 */
package me.norrerio.foConvertors.util;

public final class SmallCapsUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Holds 26 entries in the same order as LETTERS; the character at index i stands in for the
     * letter at index i.
     */
    private static final String SMALL_CAPS = "\u1d00\u0299\u1d04\u1d05\u1d07\ua730\u0262\u029c\u026a\u1d0a\u1d0b\u029f\u1d0d\u0274\u1d0f\u1d18\u01eb\u0280\ua731\u1d1b\u1d1c\u1d20\u1d21x\u028f\u1d22";

    private SmallCapsUtil() {
    }

    public static String toSmallCaps(String text) {
        StringBuilder output = new StringBuilder(text.length());
        for (char character : text.toCharArray()) {
            // Case is folded first, so "A" and "a" give the same character; digits, spaces and
            // section signs get -1 and pass through unchanged.
            int index = LETTERS.indexOf(Character.toLowerCase(character));
            output.append(index >= 0 ? SMALL_CAPS.charAt(index) : character);
        }
        return output.toString();
    }
}
