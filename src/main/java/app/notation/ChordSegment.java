package app.notation;

import java.util.ArrayList;
import java.util.List;

// Holds a copy of a list of items together with an int value; equality depends on the items only.
final class ChordSegment {
    private final List items;
    private final int mask;

    ChordSegment(List items, int mask) {
        // Copying keeps later changes to the caller's list from altering equality or the hash.
        this.items = new ArrayList(items);
        this.mask = mask;
    }

    List getItems() {
        return items;
    }

    int getMask() {
        return mask;
    }

    boolean matchesItems(List items) {
        return this.items.equals(items);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChordSegment)) {
            return false;
        }

        final ChordSegment other = (ChordSegment) obj;
        // The mask is ignored, so segments with equal items and different masks are equal;
        // hashCode follows the same rule.
        return this.items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
