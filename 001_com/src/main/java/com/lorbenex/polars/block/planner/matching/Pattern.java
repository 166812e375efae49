/*
 * Represents a pattern as a singly linked chain that starts with a type test. Each builder method
 * wraps the current pattern as the previous step of a new one. match asks previous for its stream
 * of matches and passes each one's captures to this step's accept, so captures flow forward and a
 * failing step ends that branch. A WithPattern matches a value read from the object against a
 * nested pattern with the same captures and context, which is how patterns reach into children.
 */
package com.lorbenex.polars.block.planner.matching;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A pattern over plan objects, built as a chain: each step refines the match of the step before
 * (type test, predicate, property pattern, capture).
 */
public abstract class Pattern<T> {
    private final Pattern<?> previous;

    protected Pattern(Pattern<?> previous) {
        this.previous = previous;
    }

    /**
     * The type test becomes the first step of a chain, with no previous step.
     */
    public static <T> Pattern<T> typeOf(Class<T> expectedClass) {
        return new TypeOfPattern<>(expectedClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> Pattern<T> any() {
        // Object accepts every non-null value, but isInstance(null) is false, so null never
        // matches.
        return (Pattern<T>) typeOf(Object.class);
    }

    public static <F, C, T extends Iterable<?>> PropertyPattern<F, C, T> empty(Property<F, C, T> property) {
        // A property function returning null becomes an empty Optional, which gives no match at
        // all rather than counting as empty.
        return property.matching(value -> !value.iterator().hasNext());
    }

    public static <F, C, T extends Iterable<?>> PropertyPattern<F, C, T> nonEmpty(Property<F, C, T> property) {
        return property.matching(value -> value.iterator().hasNext());
    }

    /**
     * Each builder call returns a new pattern and leaves this one unchanged, so a pattern can be
     * reused as a common prefix.
     */
    public Pattern<T> capturedAs(Capture<T> capture) {
        return new CapturePattern<>(capture, this);
    }

    public Pattern<T> matching(Predicate<? super T> predicate) {
        return new FilterPattern<>(predicate, this);
    }

    public Pattern<T> with(PropertyPattern<? super T, ?, ?> pattern) {
        return new WithPattern<>(pattern, this);
    }

    public Optional<Pattern<?>> previous() {
        return Optional.ofNullable(previous);
    }

    /**
     * The first match of object, with no context.
     */
    public Optional<Match> match(Object object) {
        return match(object, null);
    }

    /**
     * The first match of object; context is handed to the properties (for plans, the Lookup).
     */
    public <C> Optional<Match> match(Object object, C context) {
        // Only the first match of the stream is returned.
        return match(object, Captures.empty(), context).findFirst();
    }

    /**
     * Recursion depth equals the chain length. For example, typeOf(X).matching(p).capturedAs(c)
     * runs the type test, then p, then adds the object under c.
     */
    public <C> Stream<Match> match(Object object, Captures captures, C context) {
        if (previous != null) {
            return previous.match(object, captures, context)
                    .flatMap(match -> accept(object, match.captures(), context));
        }
        return accept(object, captures, context);
    }

    /**
     * The matches of this step alone, given the captures of the steps before it.
     */
    protected abstract <C> Stream<Match> accept(Object object, Captures captures, C context);

    private static final class TypeOfPattern<T> extends Pattern<T> {
        private final Class<T> expectedClass;

        TypeOfPattern(Class<T> expectedClass) {
            super(null);
            this.expectedClass = expectedClass;
        }

        @Override
        protected <C> Stream<Match> accept(Object object, Captures captures, C context) {
            return expectedClass.isInstance(object) ? Stream.of(Match.of(captures)) : Stream.empty();
        }

        @Override
        public String toString() {
            return "typeOf(" + expectedClass.getSimpleName() + ")";
        }
    }

    private static final class FilterPattern<T> extends Pattern<T> {
        private final Predicate<? super T> predicate;

        FilterPattern(Predicate<? super T> predicate, Pattern<T> previous) {
            super(previous);
            this.predicate = predicate;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <C> Stream<Match> accept(Object object, Captures captures, C context) {
            // The cast is unchecked; in chains built by these methods, a type test earlier in the
            // chain is what makes it hold.
            return predicate.test((T) object) ? Stream.of(Match.of(captures)) : Stream.empty();
        }
    }

    private static final class CapturePattern<T> extends Pattern<T> {
        private final Capture<T> capture;

        CapturePattern(Capture<T> capture, Pattern<T> previous) {
            super(previous);
            this.capture = capture;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <C> Stream<Match> accept(Object object, Captures captures, C context) {
            // Appends the matched object under the capture, keeping earlier captures first in the
            // list.
            return Stream.of(Match.of(captures.addAll(Captures.ofNullable(capture, (T) object))));
        }
    }

    private static final class WithPattern<T> extends Pattern<T> {
        private final PropertyPattern<? super T, ?, ?> propertyPattern;

        WithPattern(PropertyPattern<? super T, ?, ?> propertyPattern, Pattern<T> previous) {
            super(previous);
            this.propertyPattern = propertyPattern;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected <C> Stream<Match> accept(Object object, Captures captures, C context) {
            // Raw types let the function be applied to the object and context, whose types cannot
            // be related here.
            java.util.function.BiFunction function = propertyPattern.getProperty().getFunction();
            Optional<?> value = (Optional<?>) function.apply(object, context);
            // An absent property value means no match. Otherwise the nested pattern's matches,
            // carrying the captures so far, become this step's matches.
            return value.map(v -> propertyPattern.getPattern().match(v, captures, context))
                    .orElse(Stream.empty());
        }
    }
}
