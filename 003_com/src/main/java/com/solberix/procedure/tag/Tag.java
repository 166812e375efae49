package com.solberix.procedure.tag;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names the kinds of work a procedure chain handles. A tag is an immutable set of names; adding
 * tags unites them. The empty tag is contained in no tag.
 */
public final class Tag {

    private static final Tag EMPTY = new Tag(Collections.emptySet());

    private final Set<String> names;

    private Tag(Set<String> names) {
        this.names = names;
    }

    /**
     * The empty tag.
     */
    public static Tag make() {
        return EMPTY;
    }

    public static Tag make(String name) {
        Set<String> names = new LinkedHashSet<>();
        names.add(name);
        return new Tag(Collections.unmodifiableSet(names));
    }

    /**
     * A tag holding the names of both tags; neither tag changes.
     */
    public Tag add(Tag other) {
        if (other == null || other.names.isEmpty()) {
            return this;
        }
        if (names.isEmpty()) {
            return other;
        }
        Set<String> union = new LinkedHashSet<>(names);
        union.addAll(other.names);
        return new Tag(Collections.unmodifiableSet(union));
    }

    /**
     * True when the other tag is not empty and all of its names are in this tag.
     */
    public boolean contains(Tag other) {
        return other != null && !other.names.isEmpty() && names.containsAll(other.names);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && names.equals(((Tag) o).names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    @Override
    public String toString() {
        return String.join("|", names);
    }
}
