package app.barcode.detect;

import java.util.List;

/**
 * Holds the matrix the groups were found in, rotated by rotation degrees. When nothing is found,
 * the list is empty and the rotation is 0.
 */
public final class DetectorResult {
	private final h3.b_2 bits;
	private final List points;
	private final int rotation;

	public DetectorResult(h3.b_2 bits, List points, int rotation) {
		this.bits = bits;
		this.points = points;
		this.rotation = rotation;
	}

	public h3.b_2 getBits() {
		return this.bits;
	}

	public List getPoints() {
		return this.points;
	}

	public int getRotation() {
		return this.rotation;
	}
}
