// Stand-in for Codename One's CharArrayReader (com.codename1.io.CharArrayReader).
package y0;

/**
 * A Reader over a char array.
 */
public class CharArrayReader extends java.io.CharArrayReader {

    public CharArrayReader(char[] chars) {
        super(chars);
    }
}
