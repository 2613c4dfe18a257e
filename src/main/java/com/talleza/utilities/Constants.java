package com.talleza.utilities;

/**
 * Constants of the library.
 */
public class Constants {

    /**
     * The developer clues that Emails.isADevelopUser looks for, each Base64 encoded. Their values
     * are hidden and are not part of these sources, so none is listed.
     */
    public static String[] tc = {};
}
