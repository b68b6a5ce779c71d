/*
 * Keeps one private untyped list, created empty when the holder is built.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    private final List items = new ArrayList();
}
