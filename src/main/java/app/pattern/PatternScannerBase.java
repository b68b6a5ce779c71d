package app.pattern;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

/**
 * Holds scratch arrays for subclasses. The getters return these same arrays, so one caller's
 * writes are seen by the next.
 */
public abstract class PatternScannerBase extends OneDReader {

    private final int[] counts = new int[4];
    private final int[] patternCounts = new int[8];
    private final float[] scores = new float[4];
    private final float[] weights = new float[4];
    /**
     * Both are half the length of patternCounts, so four entries each.
     */
    private final int[] bestCounts = new int[patternCounts.length / 2];
    private final int[] bestLengths = new int[patternCounts.length / 2];



    protected PatternScannerBase() {

    }

    /**
     * Decrements the count at the index of the lowest score.
     */
    protected static void decrementMinimum(int[] counts, float[] scores) {
        // Ties keep the earliest index because the comparison is strict. Scores must be non-empty
        // and at least as long as counts.
        int index = 0;
        float lowest = scores[0];
        for (int i = 1; i < counts.length; i++) {
            float score = scores[i];
            if (score < lowest) {
                index = i;
                lowest = score;
            }
        }
        counts[index]--;
    }

    /**
     * Increments the count at the index of the highest score.
     */
    protected static void incrementMaximum(int[] counts, float[] scores) {
        // Same tie rule: with scores 2, 5, 5, index 1 is incremented, not index 2.
        int index = 0;
        float highest = scores[0];
        for (int i = 1; i < counts.length; i++) {
            float score = scores[i];
            if (score > highest) {
                index = i;
                highest = score;
            }
        }
        counts[index]++;
    }

    /**
     * Checks that the share of the first two counts in the total lies within the accepted range
     * and that the largest count is less than ten times the smallest one.
     */
    protected static boolean isBalanced(int[] counts) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;

        // Example: counts 5, 5, 1, 1 give 10 / 12 = 0.833, which is inside the range.
        int firstTwoSum = counts[0] + counts[1];
        int sum = firstTwoSum + counts[2] + counts[3];
        // All-zero counts give 0/0 = NaN, which fails neither bound. The later check then rejects
        // them, since 0 < 0 is false.
        float ratio = (float) firstTwoSum / (float) sum;
        if (ratio < 0.7916667F || ratio > 0.89285713F) {
            return false;
        }
        for (int count : counts) {
            if (count > max) {
                max = count;
            }
            if (count < min) {
                min = count;
            }
        }
        return max < 10 * min;
    }

    /**
     * Returns the index of the first of the possible patterns that matches the given counts.
     *
     * @throws NotFoundException if none of the patterns matches
     */
    protected static int findBestPattern(int[] pattern, int[][] possibleValues) throws NotFoundException {
        // The first pattern under 0.2 wins even if a later one scores lower, so the order of
        // possibleValues decides. An empty array always throws.
        for (int i = 0; i < possibleValues.length; i++) {
            float fraction = patternMatchVariance(pattern, possibleValues[i], 0.45F);
            if (fraction < 0.2F) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getPatternCounts() {
        return this.patternCounts;
    }

    protected final int[] getCounts() {
        return this.counts;
    }

    protected final int[] getBestLengths() {
        return bestLengths;
    }

    protected final float[] getWeights() {
        return weights;
    }

    protected final int[] getBestCounts() {
        return bestCounts;
    }

    protected final float[] getScores() {
        return scores;
    }
}
