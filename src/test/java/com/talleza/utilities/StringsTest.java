/*
 * Checks that Strings.md5 gives 32 lower-case hex digits over the text's UTF-8 bytes, including
 * for empty text and a non-ASCII character.
 */
package com.talleza.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {

    @Test
    public void md5IsTheLowerCaseHexDigestOfTheUtf8Text() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Strings.md5(""));
        assertEquals("5d41402abc4b2a76b9719d911017c592", Strings.md5("hello"));
        assertEquals("94e9342ecbb1458b6043ecd3bfcbc192", Strings.md5("ñ"));
    }
}
