package com.fenrinor.android.gzls.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String HIGHLIGHT_COLOR = "#FF4081";

    /**
     * MD5 of the bytes as 32 lowercase hex digits.
     */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits search text into its terms at white space (full-width spaces too); empty terms are
     * dropped.
     */
    public static List<String> tokenize(String text) {
        List<String> terms = new ArrayList<String>();
        if (text == null) {
            return terms;
        }
        for (String term : text.split("[\\s\\u3000]+")) {
            if (term.length() > 0) {
                terms.add(term);
            }
        }
        return terms;
    }

    /**
     * Returns text as HTML with every occurrence (ignoring case) of each term of key wrapped in a
     * coloured font tag. Markup already in text (an earlier highlight) is left as it is. A null
     * text gives "".
     */
    public static String highlightKeyword(String text, String key) {
        if (text == null) {
            return "";
        }
        String result = text;
        for (String term : tokenize(key)) {
            Pattern pattern = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE);
            StringBuilder sb = new StringBuilder();
            // Odd parts are tags, even parts are text.
            Matcher tags = Pattern.compile("<[^>]*>").matcher(result);
            int last = 0;
            while (tags.find()) {
                sb.append(highlight(pattern, result.substring(last, tags.start())));
                sb.append(tags.group());
                last = tags.end();
            }
            sb.append(highlight(pattern, result.substring(last)));
            result = sb.toString();
        }
        return result;
    }

    private static String highlight(Pattern pattern, String text) {
        return pattern.matcher(text).replaceAll("<font color='" + HIGHLIGHT_COLOR + "'>$0</font>");
    }
}
