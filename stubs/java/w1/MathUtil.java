// Stand-in for Codename One's MathUtil (com.codename1.util.MathUtil).
package w1;

/**
 * Math helpers.
 */
public class MathUtil {

    /**
     * The angle of the point (x, y), in radians.
     */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }
}
