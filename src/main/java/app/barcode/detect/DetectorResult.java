/*
 * Holds one detection outcome in final fields: the searched bit matrix, rotated by rotation
 * degrees when nonzero, and the raw list of point groups found in it.
 */
package app.barcode.detect;

import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectorResult {
	private final BitMatrix bits;
	private final List points;
	private final int rotation;

	public DetectorResult(BitMatrix bits, List points, int rotation) {
		this.bits = bits;
		this.points = points;
		this.rotation = rotation;
	}

	public BitMatrix getBits() {
		return this.bits;
	}

	public List getPoints() {
		return this.points;
	}

	public int getRotation() {
		return this.rotation;
	}
}
