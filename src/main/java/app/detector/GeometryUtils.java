package app.detector;

public abstract class GeometryUtils {

  /**
   * Rounds its argument to the nearest int, where x.5 rounds up to x+1. For negative
   * values half rounds away from zero: -2.5 rounds to -3, not -2.
   */
  public static int round(float d) {
    return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
  }

  /**
   * @return Euclidean distance between a and b.
   */
  public static float distance(float aX, float aY, float bX, float bY) {
    // The differences are squared in double, so the float inputs keep their precision up to the
    // square root.
    double xDiff = aX - bX;
    double yDiff = aY - bY;
    return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
  }

  public static float distance(int aX, int aY, int bX, int bY) {
    double xDiff = aX - bX;
    double yDiff = aY - bY;
    return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
  }
  
  /**
   * An empty array sums to 0. An int total beyond Integer.MAX_VALUE wraps around.
   */
  public static int sum(int []values) {
		int sum = 0;
		for(int value : values)
			sum += value;
		return sum;
	}

}
