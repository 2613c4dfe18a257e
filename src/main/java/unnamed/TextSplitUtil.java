package unnamed;

import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.annotation.ParametersAreNonnullByDefault;

@KeepAnnotation2
@ParametersAreNonnullByDefault
public final class TextSplitUtil {
    /**
     * Hashes the UTF-8 bytes of the text with seed 0, so equal strings give equal hashes
     * regardless of the platform's default charset.
     */
    public static int computeHash(String text) {
        byte[] data;

        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = text.getBytes();
        }

        return HashUtils2.hash(data, 0, data.length, 0);
    }

    /**
     * Letters, digits and combining marks form words, and each CJK, kana or Hangul letter is a
     * word of its own. Example: "ab漢字c" gives [ab, 漢, 字, c]; "don't go" gives [don't, go] with
     * keepApostrophe and [don, t, go] without. Empty text gives an empty array, and null gives
     * null.
     */
    @Nullable
    public static String[] splitWords(@Nullable String text, boolean keepApostrophe)
    {
        // Guard against undefined text.
        if (text == null) {
            return null;
        }

        // Words will be stored in an array, which will be converted into a String[] later on.
        ArrayList<String> words = new ArrayList<String>();

        // The text as chars, read code point by code point.
        char[] textAsCharArray = text.toCharArray();

        int length = text.length();

        int characterIndex = 0;

        // Flag telling us if we are currently inside a word.
        boolean currentCharacterPositionIsInWord = false;

        // Index of the first character of the current word.
        int firstCharacterIndex = 0;

        // Number of chars of the current code point.
        int charCount;

        // Loop over the entire text.
        for (; characterIndex < length; characterIndex += charCount) {
            int chr = Character.codePointAt(textAsCharArray, characterIndex);
            // charCount is set before any continue, so the loop step always moves past a full code
            // point, which is two chars for a surrogate pair.
            charCount = Character.charCount(chr);

            // Chinese, Japanese and Korean letters each form a word of their own.
            boolean hanMG = false;

            if(Character.isLetter(chr))
            {
                hanMG = Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.BOPOMOFO ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.BOPOMOFO_EXTENDED ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CJK_COMPATIBILITY ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.HANGUL_JAMO ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.HANGUL_SYLLABLES ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.HIRAGANA ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.KATAKANA ||
                        Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;

                // Halfwidth katakana U+FF66 to U+FF9D and halfwidth Hangul U+FFA1 to U+FFDC also
                // count; Character.UnicodeBlock puts them in the shared halfwidth and fullwidth
                // forms block.
                hanMG = hanMG || (chr >= 65382 && chr <= 65437)  // Half-width forms
                        || (chr >= 65441 && chr <= 65500); // Half-width forms.
            }

            if (!hanMG) {
                // A combining mark extends a word, and also starts one when no word is pending.
                if (Character.isLetterOrDigit(chr) ||
                        Character.getType(chr) == Character.NON_SPACING_MARK ||
                        Character.getType(chr) == Character.COMBINING_SPACING_MARK) {
                    // If this is the first letter of the word, remember where it starts.
                    if (!currentCharacterPositionIsInWord) {
                        firstCharacterIndex = characterIndex;
                    }
                    currentCharacterPositionIsInWord = true;
                    continue;
                }

                // Apostrophe counts as a letter if parameter wants that.
                if (keepApostrophe && Character.charCount(chr) == 1 && Character.toChars(chr)[0] == '\'') {
                    if (!currentCharacterPositionIsInWord) {
                        firstCharacterIndex = characterIndex;
                    }
                    currentCharacterPositionIsInWord = true;
                    continue;
                }

                // Not a word character and no word pending: nothing to do.
                if (!currentCharacterPositionIsInWord) {
                    continue;
                }

                // A non-word character ends the current word.
                words.add(new String(textAsCharArray, firstCharacterIndex, characterIndex - firstCharacterIndex));
            } else {
                // End the pending word, then add the character as a word of its own.
                if (currentCharacterPositionIsInWord) {
                    words.add(new String(textAsCharArray, firstCharacterIndex, characterIndex - firstCharacterIndex));
                }
                // The single code point, charCount chars long, forms its own word.
                words.add(new String(textAsCharArray, characterIndex, charCount));
            }

            // Reset, ready to find the next word in the text.
            currentCharacterPositionIsInWord = false;
        }

        // If the text ends inside a word, that last word is added.
        if (currentCharacterPositionIsInWord)
            words.add(new String(textAsCharArray, firstCharacterIndex, characterIndex - firstCharacterIndex));

        // Convert the ArrayList to a String[].
        return words.toArray(new String[words.size()]);
    }
}
