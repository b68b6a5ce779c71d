// Stand-in for the Codename One build's key decoder (the generated stub's XOR decode of build keys).
package util;

/**
 * Build keys stay hidden here: decode decodes nothing and returns its input.
 */
public class TextCodec {

    public static String decode(String encoded) {
        return encoded;
    }
}
