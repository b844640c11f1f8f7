package com.pelvodex.kvyebc.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * At least one host char must come before any path, query or fragment, and whitespace anywhere
     * fails the match.
     */
    private static final Pattern URL = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * True for an http or https URL with a host, e.g. "http://pay.example/ok.php".
     */
    public static boolean isURL(String text) {
        return text != null && URL.matcher(text).matches();
    }
}
