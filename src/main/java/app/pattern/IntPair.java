/*
 * Immutable pair of ints that compares equal to another IntPair when both values match.
 */
package app.pattern;

public class IntPair {

    private final int first;
    private final int second;



    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        return second;
    }

    public final int getFirst() {
        return first;
    }

    @Override
    public final boolean equals(Object arg) {
        if (!(arg instanceof IntPair)) {
            return false;
        }
        IntPair other = (IntPair) arg;
        return first == other.first && second == other.second;
    }

    @Override
    public final int hashCode() {
        // XOR of both values: equal pairs hash alike, but (1,2) and (2,1) both give 3 and every
        // (n,n) gives 0.
        return first ^ second;
    }

    @Override
    public final String toString() {
        // Formats as first(second), e.g. 3(7) for first 3 and second 7.
        return first + "(" + second + ')';
    }
}
