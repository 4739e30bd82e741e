/*
 * Converts Bamini text to Unicode Tamil in one left-to-right pass. The static block turns TABLE
 * into MAP and adds two-character long-u keys. At each position, format first tries the reordering
 * rule for the prefix vowel signs, then a two-character MAP key, then a one-character key, and
 * copies anything unmapped unchanged. isConsonant and isSign classify single Bamini characters by
 * the Unicode range of their mapped value.
 */
package brinoria.tamil.mahabharatham;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts text typed for the Bamini font (ASCII characters that the font draws as Tamil) into
 * Unicode Tamil, for sharing to other apps. Characters that are not Bamini letters pass through.
 */
public class TextFormatter {

    // Bamini character -> Unicode. Entries ending in "ு" also get "+" and "}" forms ending in "ூ".
    private static final String[][] TABLE = {
            // vowels and aytham
            {"m", "அ"}, {"M", "ஆ"}, {",", "இ"}, {"<", "ஈ"}, {"c", "உ"}, {"C", "ஊ"},
            {"v", "எ"}, {"V", "ஏ"}, {"I", "ஐ"}, {"x", "ஒ"}, {"X", "ஓ"}, {"/", "ஃ"},
            // consonants
            {"f", "க"}, {"q", "ங"}, {"r", "ச"}, {"Q", "ஞ"}, {"l", "ட"}, {"z", "ண"},
            {"j", "த"}, {"e", "ந"}, {"g", "ப"}, {"k", "ம"}, {"a", "ய"}, {"u", "ர"},
            {"y", "ல"}, {"t", "வ"}, {"o", "ழ"}, {"s", "ள"}, {"w", "ற"}, {"d", "ன"},
            // grantha
            {"[", "ஜ"}, {"\\", "ஷ"}, {"]", "ஸ"}, {"`", "ஹ"}, {"=", "ஸ்ரீ"},
            // vowel signs and pulli; n, N and i are written before their consonant
            {"h", "ா"}, {"p", "ி"}, {"P", "ீ"}, {";", "்"}, {"{", "ு"},
            {"n", "ெ"}, {"N", "ே"}, {"i", "ை"},
            // ligature glyphs
            {"H", "ர்"}, {"b", "டி"}, {"B", "டீ"}, {"$", "கூ"},
            {"F", "கு"}, {"R", "சு"}, {"L", "டு"}, {"Z", "ணு"}, {"J", "து"}, {"E", "நு"},
            {"G", "பு"}, {"K", "மு"}, {"A", "யு"}, {"U", "ரு"}, {"Y", "லு"}, {"T", "வு"},
            {"O", "ழு"}, {"S", "ளு"}, {"W", "று"}, {"D", "னு"},
            // punctuation Bamini moves: "," is இ, so the comma is typed as ">"
            {">", ","},
    };

    /**
     * Keys are one Bamini character, or two where a ு entry is followed by + or }.
     */
    private static final Map<String, String> MAP = new HashMap<>();

    static {
        for (String[] e : TABLE) {
            MAP.put(e[0], e[1]);
            if (e[1].endsWith("ு")) {
                // Drops the trailing ு and appends ூ: {"F", "கு"} adds "F+" and "F}" both mapping
                // to கூ, and the bare {"{", "ு"} entry adds "{+" and "{}" mapping to ூ alone.
                String longU = e[1].substring(0, e[1].length() - 1) + "ூ";
                MAP.put(e[0] + "+", longU);
                MAP.put(e[0] + "}", longU);
            }
        }
    }

    public static String format(int type, String text) {
        // Any type other than 0 returns the input unchanged; only type 0 converts.
        if (type != 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int n = text.length();
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            // ெ ே ை come before the consonant in Bamini and after it in Unicode
            if ((c == 'n' || c == 'N' || c == 'i') && i + 1 < n && isConsonant(text.charAt(i + 1))) {
                // Trace for "nfh": c is 'n' and 'f' is the consonant க, so க is appended first; i
                // moves to the 'h', which upgrades ெ to ொ, giving கொ ("Nfh" gives கோ the same
                // way).
                String vowel = MAP.get(String.valueOf(c));
                out.append(MAP.get(String.valueOf(text.charAt(i + 1))));
                i += 2;
                // ை ('i') has no combined form with ா, so a following 'h' is left to be read as ா
                // by itself.
                if (c != 'i' && i < n && text.charAt(i) == 'h') {
                    vowel = c == 'n' ? "ொ" : "ோ";
                    i++;
                } else if (c == 'n' && i < n && text.charAt(i) == 's'
                        && !(i + 1 < n && isSign(text.charAt(i + 1)))) {
                    // ெ + consonant + a bare ள is ௌ; ள with its own sign (வெளி) stays ள
                    vowel = "ௌ";
                    // Example "nfs": after க, 's' is the last character, so no sign follows it and
                    // the output is கௌ.
                    i++;
                }
                out.append(vowel);
                continue;
            }
            // Two-character keys are tried first, so "F+" becomes கூ rather than கு followed by a
            // literal +.
            String two = i + 1 < n ? MAP.get(text.substring(i, i + 2)) : null;
            if (two != null) {
                out.append(two);
                i += 2;
                continue;
            }
            String one = MAP.get(String.valueOf(c));
            // Characters with no entry, such as digits, spaces and '.', are copied as they are.
            out.append(one != null ? one : String.valueOf(c));
            i++;
        }
        return out.toString();
    }

    // true if the Bamini character is a single Tamil consonant (க .. ஹ)
    private static boolean isConsonant(char c) {
        String s = MAP.get(String.valueOf(c));
        // U+0B95..U+0BB9 spans க through ஹ; the length-1 test excludes ligature values such as கு
        // (F) or ஸ்ரீ (=), so a prefix vowel before those is not reordered.
        return s != null && s.length() == 1 && s.charAt(0) >= '\u0B95' && s.charAt(0) <= '\u0BB9';
    }

    // true if the Bamini character is a vowel sign or pulli written after its consonant
    private static boolean isSign(char c) {
        String s = MAP.get(String.valueOf(c));
        // U+0BBE..U+0BCD spans ா through ்; the prefix signs n, N and i also map into that range,
        // so they are excluded by character because they attach to the following consonant.
        return s != null && s.length() == 1 && s.charAt(0) >= '\u0BBE' && s.charAt(0) <= '\u0BCD'
                && c != 'n' && c != 'N' && c != 'i';
    }
}
