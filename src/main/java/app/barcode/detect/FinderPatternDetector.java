/*
 * Locates left and right bar patterns in a binarized image and returns each pair's corners as an
 * eight-point group. detect tries four rotations and keeps the first one where
 * collectPatternGroups finds groups. collectPatternGroups calls findFinderPatterns further and
 * further down the image. findFinderPatterns runs findEdgePatterns for the left widths, then for
 * the right widths from where the left match ended. findEdgePatterns grows a row match from
 * findRunSequence up and down, and a row matches only when patternVariance scores it under 0.42.
 */
package app.barcode.detect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FinderPatternDetector  {
	/**
	 * Each edge search yields top start, top end, bottom start and bottom end; these maps put the
	 * outer corners in slots 0 to 3 of a group and the inner edges in slots 4 to 7.
	 */
	private static final int[] LEFT_ORDER = { 0, 4, 1, 5 };
	private static final int[] RIGHT_ORDER = { 6, 2, 7, 3 };
	/**
	 * Relative widths of alternating runs, dark first; they total 17 and 18 units.
	 */
	private static final int[] LEFT_PATTERN_WIDTHS = { 8, 1, 1, 1, 1, 1, 1, 3 };
	private static final int[] RIGHT_PATTERN_WIDTHS = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };
	private static final int[] ROTATIONS = { 0, 180, 270, 90 };

	/**
	 * A multiple of 360 returns src itself; other angles rotate a clone, so the root matrix stays
	 * unrotated for the later angles in detect.
	 */
	private static BitMatrix rotateMatrix(BitMatrix src, int angle) {
		if (angle % 360 == 0) {
			return src;
		}
		BitMatrix rotated = src.clone();
		rotated.rotate(angle);
		return rotated;
	}

	private static void copyPoints(ResultPoint[] dstPoints, ResultPoint[] srcPoints, int[] mapping) {
		for (int i = 0; i < mapping.length; i++) {
			dstPoints[mapping[i]] = srcPoints[i];
		}
	}

	/**
	 * With full false, stops after one group. A miss after finds restarts the scan once; a miss on
	 * the first search, or right after a restart, ends it.
	 */
	private static List collectPatternGroups(boolean full, BitMatrix image) {
		List groups = new ArrayList();
		int y = 0;
		int x = 0;
		boolean found = false;
		while (y < image.getHeight()) {
			ResultPoint[] patterns = findFinderPatterns(image, y, x);
			// A group counts when either the left outer start (slot 0) or the right outer end
			// (slot 3) was found.
			if (patterns[0] == null && patterns[3] == null) {
				if (!found) {
					break;
				}
				// restart from the first column below the lowest group found so far
				found = false;
				x = 0;
				for (Iterator it = groups.iterator(); it.hasNext();) {
					ResultPoint[] group = (ResultPoint[]) it.next();
					if (group[1] != null) {
						y = (int) Math.max((float) y, group[1].getY());
					}
					if (group[3] != null) {
						y = Math.max(y, (int) group[3].getY());
					}
				}
				y += 5;
				continue;
			}
			found = true;
			groups.add(patterns);
			if (!full) {
				break;
			}
			if (patterns[2] != null) {
				x = (int) patterns[2].getX();
				y = (int) patterns[2].getY();
			} else {
				x = (int) patterns[4].getX();
				y = (int) patterns[4].getY();
			}
		}
		return groups;
	}

	/**
	 * Returns the rotated matrix with its groups and the angle used; if no rotation yields a
	 * group, returns the unrotated matrix with an empty list and angle 0.
	 */
	public static DetectorResult detect(BinaryBitmap image, Map hints, boolean full) throws com.google.zxing.NotFoundException {
		BitMatrix root = image.getBlackMatrix();
		for (int j = 0; j < ROTATIONS.length; j++) {
			int angle = ROTATIONS[j];
			BitMatrix current = rotateMatrix(root, angle);
			List groups = collectPatternGroups(full, current);
			if (!groups.isEmpty()) {
				return new DetectorResult(current, groups, angle);
			}
		}
		return new DetectorResult(root, new ArrayList(), 0);
	}

	/**
	 * Returns {start x, first x past the pattern}, or {start x, width - 1} when the pattern
	 * reaches the row's end, or null; counts is scratch that is zeroed on entry.
	 */
	private static int[] findRunSequence(BitMatrix image, int x, int y, int width, int[] widths, int[] counts) {
		Arrays.fill(counts, 0, counts.length, 0);
		int skip = 0;
		// Steps left over at most 3 dark pixels so that a bar starting just before x is counted
		// whole.
		while (image.get(x, y) && x > 0 && skip++ < 3) {
			x--;
		}
		int pos = x;
		int idx = 0;
		boolean inRun = false;
		for (int i = x; i < width; i++) {
			// inRun false means dark pixels are being counted, so even indices of counts hold dark
			// runs.
			if (image.get(i, y) != inRun) {
				counts[idx]++;
			} else {
				if (idx == widths.length - 1) {
					if (patternVariance(counts, widths) < 0.42f) {
						return new int[] { pos, i };
					}
					// On a failed score the first dark and light runs are dropped and pos advances
					// by their widths; dropping a pair keeps index 0 on a dark run.
					pos += counts[0] + counts[1];
					System.arraycopy(counts, 2, counts, 0, idx - 1);
					counts[idx - 1] = 0;
					counts[idx] = 0;
					idx--;
				} else {
					idx++;
				}
				counts[idx] = 1;
				inRun = !inRun;
			}
		}
		if (idx == widths.length - 1 && patternVariance(counts, widths) < 0.42f) {
			return new int[] { pos, width - 1 };
		}
		return null;
	}

	private static ResultPoint[] findEdgePatterns(BitMatrix image, int height, int width, int startY, int x, int minLength, int[] widths) {
		ResultPoint[] patternPoints = new ResultPoint[4];
		int top = -1;
		boolean found = false;
		int[] counts = new int[widths.length];
		// Probes every 5th row; on a hit, climbs one row at a time while the pattern still
		// matches, so top ends on the highest matching row.
		for (int y = startY; y < height; y += 5) {
			int[] edges = findRunSequence(image, x, y, width, widths, counts);
			if (edges != null) {
				top = y;
				while (top > 0) {
					top--;
					int[] nextEdges = findRunSequence(image, x, top, width, widths, counts);
					if (nextEdges == null) {
						top++;
						break;
					}
					edges = nextEdges;
				}
				patternPoints[0] = new ResultPoint(edges[0], (float) top);
				patternPoints[1] = new ResultPoint(edges[1], (float) top);
				found = true;
				break;
			}
		}
		// With no match, top is -1 and bottomRow is 0, so the span of 1 falls under minLength and
		// four nulls are returned.
		int bottomRow = top + 1;
		if (found) {
			int missedRows = 0;
			int[] edges = {
					(int) patternPoints[0].getX(), (int) patternPoints[1].getX()
			};
			for (; bottomRow < height; bottomRow++) {
				int[] nextEdges = findRunSequence(image, edges[0], bottomRow, width, widths, counts);
				// A row continues the match only if both of its edges moved by at most 4 pixels.
				if (nextEdges != null
						&& Math.abs(edges[0] - nextEdges[0]) < 5
						&& Math.abs(edges[1] - nextEdges[1]) < 5) {
					edges = nextEdges;
					missedRows = 0;
				} else {
					if (missedRows > 25) {
						break;
					}
					missedRows++;
				}
			}
			// This moves bottomRow back onto the last matching row, whether the loop broke on misses or
			// reached the image bottom.
			bottomRow -= missedRows + 1;
			patternPoints[2] = new ResultPoint(edges[0], (float) bottomRow);
			patternPoints[3] = new ResultPoint(edges[1], (float) bottomRow);
		}
		if (bottomRow - top < minLength) {
			Arrays.fill(patternPoints, null);
		}
		return patternPoints;
	}

	/**
	 * The right search starts at the left match's inner top edge and must span half the left
	 * height, but at least 10 rows: a left match on rows 20 to 60 gives max(0.5 × 40, 10) = 20.
	 */
	private static ResultPoint[] findFinderPatterns(BitMatrix image, int startY, int x) {
		int height = image.getHeight();
		int width = image.getWidth();
		ResultPoint[] finalPoints = new ResultPoint[8];
		ResultPoint[] leftPoints = findEdgePatterns(image, height, width, startY, x, 10, LEFT_PATTERN_WIDTHS);
		copyPoints(finalPoints, leftPoints, LEFT_ORDER);
		int minRight = 10;
		if (finalPoints[4] != null) {
			int x2 = (int) finalPoints[4].getX();
			int y = (int) finalPoints[4].getY();
			if (finalPoints[5] != null) {
				minRight = (int) Math.max(0.5f * (((int) finalPoints[5].getY() - y)), 10.0f);
			}
			x = x2;
			startY = y;
		}
		ResultPoint[] rightPoints = findEdgePatterns(image, height, width, startY, x, minRight, RIGHT_PATTERN_WIDTHS);
		copyPoints(finalPoints, rightPoints, RIGHT_ORDER);
		return finalPoints;
	}

	/**
	 * Mean absolute deviation per pixel from the widths scaled to one unit, or infinity when there
	 * are fewer pixels than units or any run is off by more than 0.8 units. Example: 34 pixels
	 * over 17 units give a unit of 2, so an 8-wide run expects 16 and fails beyond 1.6 away.
	 */
	private static float patternVariance(int[] counters, int[] pattern) {
		int total = 0;
		int length = counters.length;
		int patternLength = 0;
		for (int i = 0; i < length; i++) {
			total += counters[i];
			patternLength += pattern[i];
		}
		if (total < patternLength) {
			return Float.POSITIVE_INFINITY;
		}
		float unitSize = total / (float) patternLength;
		float maxVariance = 0.8f * unitSize;
		float totalVariance = 0.0f;
		for (int i = 0; i < length; i++) {
			int count = counters[i];
			float scaled = pattern[i] * unitSize;
			float variance = count > scaled ? count - scaled : scaled - count;
			if (variance > maxVariance) {
				return Float.POSITIVE_INFINITY;
			}
			totalVariance += variance;
		}
		return totalVariance / total;
	}
}
