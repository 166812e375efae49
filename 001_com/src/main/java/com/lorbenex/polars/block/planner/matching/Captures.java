/*
 * Stores captured values as a singly linked list ending in the shared NIL node. Adding makes new
 * nodes and never changes an existing list. get walks from the head and returns the first node
 * whose capture is the same object, so identity, not description, decides a hit.
 */
package com.lorbenex.polars.block.planner.matching;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * The values captured during one match, as an immutable linked list.
 */
public final class Captures {
    /**
     * The sentinel that ends every list; its fields are null, and it is recognised by identity
     * only.
     */
    private static final Captures NIL = new Captures(null, null, null);

    private final Capture<?> capture;
    private final Object value;
    private final Captures tail;

    private Captures(Capture<?> capture, Object value, Captures tail) {
        this.capture = capture;
        this.value = value;
        this.tail = tail;
    }

    public static Captures empty() {
        return NIL;
    }

    public static <T> Captures ofNullable(Capture<T> capture, T value) {
        // A null capture yields the empty list rather than a node keyed by null.
        return capture == null ? empty() : new Captures(capture, value, NIL);
    }

    /**
     * Copies every node of this list and shares other as the tail, so the cost grows with this
     * list's length. Example: [a] addAll [b, c] gives [a, b, c].
     */
    public Captures addAll(Captures other) {
        if (this == NIL) {
            return other;
        }
        return new Captures(capture, value, tail.addAll(other));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Capture<T> capture) {
        if (this == NIL) {
            throw new NoSuchElementException("Requested value for unknown Capture. Was it registered in the Pattern?");
        }
        // Identity comparison; if a capture appears twice, the value nearest the head wins.
        if (this.capture == capture) {
            return (T) value;
        }
        return tail.get(capture);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Captures other = (Captures) o;
        return Objects.equals(capture, other.capture)
                && Objects.equals(value, other.value)
                && Objects.equals(tail, other.tail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(capture, value, tail);
    }
}
