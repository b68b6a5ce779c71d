// Stand-in for Codename One's StringUtil (com.codename1.util.StringUtil).
package util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Replaces every occurrence of pattern in source with replacement.
     */
    public static String replaceAll(String source, String pattern, String replacement) {
        return source.replace(pattern, replacement);
    }

    public static String replace(String source, String pattern, String replacement) {
        return replaceAll(source, pattern, replacement);
    }

    /**
     * Splits source at every separator, leaving out empty pieces.
     */
    public static List<String> tokenize(String source, char separator) {
        List<String> tokens = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= source.length(); i++) {
            if (i == source.length() || source.charAt(i) == separator) {
                if (i > start) {
                    tokens.add(source.substring(start, i));
                }
                start = i + 1;
            }
        }
        return tokens;
    }
}
