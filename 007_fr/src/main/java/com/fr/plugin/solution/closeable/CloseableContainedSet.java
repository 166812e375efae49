/*
 * Set whose storage class is given to the constructor; the class is instantiated reflectively and
 * wrapped in a synchronized set. Membership changes go straight to the wrapper. Iteration runs
 * over a list copied under the wrapper's lock, and the iterator's remove deletes the last returned
 * element from the live set.
 */
package com.fr.plugin.solution.closeable;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * 线程安全的集合，底层集合类型由构造参数指定
 */
public class CloseableContainedSet<E> extends AbstractSet<E> {

    private final Set<E> delegate;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CloseableContainedSet(Class<? extends Set> setClass) {
        try {
            this.delegate = Collections.synchronizedSet((Set<E>) setClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // A class that is abstract or has no accessible no-argument constructor fails
            // construction, with the class name as the message.
            throw new IllegalArgumentException(setClass.getName(), e);
        }
    }

    @Override
    public boolean add(E e) {
        return delegate.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    /**
     * Iterates over a snapshot, so the set may change while it is iterated.
     */
    @Override
    public Iterator<E> iterator() {
        final Iterator<E> snapshot;
        synchronized (delegate) {
            // Copying iterates the wrapper, and a synchronized collection must be locked by hand
            // while it is iterated, so the copy is taken inside the block.
            snapshot = new java.util.ArrayList<>(delegate).iterator();
        }
        return new Iterator<E>() {
            private E last;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                last = snapshot.next();
                return last;
            }

            @Override
            public void remove() {
                // The snapshot is removed from first, so a remove without a preceding next throws
                // IllegalStateException before the live set is touched.
                snapshot.remove();
                delegate.remove(last);
            }
        };
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
