/*
 * Checks the app's coroutine context elements and keys against the Kotlin CoroutineContext
 * contract. Elements are added to the empty context, looked up, counted with fold and removed with
 * minusKey. Polymorphic keys are built on a base key and cast elements only when the element has
 * the right type.
 */
package app.coroutine.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.CoroutineContext;
import org.junit.Test;

/** Context elements combine, are found by their key and are removed by it. */
public class ContextElementsTest {

    /**
     * Anonymous key objects, compared by identity, so each key matches only itself.
     */
    static final CoroutineContext.Key<Name> NAME = new CoroutineContext.Key<Name>() { };
    static final CoroutineContext.Key<Id> ID = new CoroutineContext.Key<Id>() { };

    static class Name extends AbstractContextElement {
        Name() { super(NAME); }
    }

    static class Id extends AbstractContextElement {
        Id() { super(ID); }
    }

    /**
     * TaskName keeps the NAME key from Name, so the narrower taskKey below can pick it out.
     */
    static class TaskName extends Name { }

    @Test
    public void elementsCombineLookUpAndRemoveByKey() {
        Name name = new Name();
        Id id = new Id();

        CoroutineContext both = EmptyContext.INSTANCE.plus(name).plus(id);
        assertSame(name, both.get(NAME));
        assertSame(id, both.get(ID));
        // fold starts at 0 and adds one for each element, so two elements give 2.
        assertEquals(Integer.valueOf(2), both.fold(0, (count, element) -> count + 1));

        CoroutineContext rest = both.minusKey(NAME);
        assertNull(rest.get(NAME));
        assertSame(id, rest.get(ID));
        // Removing an element's own key from it leaves a context without that element.
        assertNull(name.minusKey(NAME).get(NAME));
        // Adding the empty context is expected to return the very same element.
        assertSame(name, name.plus(EmptyContext.INSTANCE));
        assertNull(EmptyContext.INSTANCE.get(NAME));

        // taskKey is built on NAME and casts only TaskName instances; subKey is built on taskKey.
        AbstractContextKey taskKey = new AbstractContextKey(NAME, e -> e instanceof TaskName ? e : null) { };
        AbstractContextKey subKey = new AbstractContextKey(taskKey, e -> e) { };
        // subKey matches NAME through its chain of base keys, from taskKey to NAME.
        assertTrue(subKey.matches(NAME));
        assertTrue(taskKey.matches(taskKey));
        assertFalse(taskKey.matches(ID));
        TaskName task = new TaskName();
        assertSame(task, taskKey.tryCast(task));
        // A plain Name sits under the same base key, but the cast rejects it.
        assertNull(taskKey.tryCast(name));
    }
}
