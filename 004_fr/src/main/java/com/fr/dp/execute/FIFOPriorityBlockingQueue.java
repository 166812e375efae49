/*
 * Adapts a PriorityBlockingQueue to hold plain elements. Each inserted element is wrapped in a
 * FIFOEntry that records its priority and a global sequence number, and each element taken out is
 * unwrapped again. Entries are ordered by higher priority first and, within one priority, by
 * insertion order, which the heap alone does not keep. Lookups such as contains and remove build a
 * fresh entry and match on the wrapped element's equals, ignoring priority and sequence. The queue
 * is unbounded, so offer and put never block or fail for lack of space.
 */
package com.fr.dp.execute;

import com.fr.third.alibaba.ttl.TtlRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FIFOPriorityBlockingQueue<E> implements BlockingQueue<E> {
    /**
     * Holds the wrappers; all ordering and locking come from this queue.
     */
    private final PriorityBlockingQueue<FIFOEntry<E>> origin = new PriorityBlockingQueue<>();

    @Override
    public boolean add(@NotNull E runnable) {
        return origin.add(wrap(runnable));
    }

    @Override
    public boolean offer(@NotNull E runnable) {
        return origin.offer(wrap(runnable));
    }

    @Override
    public E remove() {
        return unwrap(origin.remove());
    }

    @Override
    public E poll() {
        // When the inner queue is empty its null passes through unwrap as null.
        return unwrap(origin.poll());
    }

    @Override
    public E element() {
        return unwrap(origin.element());
    }

    @Override
    public E peek() {
        return unwrap(origin.peek());
    }

    @Override
    public void put(@NotNull E runnable) throws InterruptedException {
        origin.put(wrap(runnable));
    }

    @Override
    public boolean offer(E runnable, long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        return origin.offer(wrap(runnable), timeout, unit);
    }

    @NotNull
    @Override
    public E take() throws InterruptedException {
        return unwrap(origin.take());
    }

    @Nullable
    @Override
    public E poll(long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        return unwrap(origin.poll(timeout, unit));
    }

    @Override
    public int remainingCapacity() {
        // PriorityBlockingQueue always answers Integer.MAX_VALUE here, reporting the queue as
        // unbounded.
        return origin.remainingCapacity();
    }

    @Override
    public boolean remove(Object o) {
        // Matches because FIFOEntry.equals compares only the wrapped element, so the new wrapper
        // equals the stored one whatever its sequence number.
        return origin.remove(wrap((E) o));
    }

    @Override
    @SuppressWarnings("all")
    public boolean containsAll(@NotNull Collection<?> c) {
        // Unwraps into a hash set first, so the check relies on the elements' own equals and
        // hashCode.
        return new HashSet<>(origin
            .stream()
            .map(this::unwrap)
            .collect(Collectors.toList()))
            .containsAll(c);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends E> c) {
        return origin.addAll(c
            .stream()
            .map(this::wrap)
            .collect(Collectors.toList()));
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        // Wrapping each element lets the inner queue match by the element's equals, just as the
        // single remove does.
        List<FIFOEntry<E>> list = c
            .stream()
            .map(o -> wrap((E) o))
            .collect(Collectors.toList());

        return origin.removeAll(list);
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        List<FIFOEntry<E>> list = c
            .stream()
            .map(o -> wrap((E) o))
            .collect(Collectors.toList());

        return origin.retainAll(list);
    }

    @Override
    public void clear() {
        origin.clear();
    }

    @Override
    public int size() {
        return origin.size();
    }

    @Override
    public boolean isEmpty() {
        return origin.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return origin.contains(wrap((E) o));
    }

    @NotNull
    @Override
    @SuppressWarnings("all")
    public Iterator<E> iterator() {
        // Walks the inner queue's iterator, which follows no particular order rather than priority
        // order; remove deletes the wrapper returned last.
        Iterator<FIFOEntry<E>> itr = origin.iterator();
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return itr.hasNext();
            }

            @Override
            public E next() {
                return unwrap(itr.next());
            }

            @Override
            public void remove() {
                itr.remove();
            }
        };
    }

    @NotNull
    @Override
    public Object[] toArray() {
        // Unwrapped elements in no particular order.
        return origin.stream().map(this::unwrap).toArray();
    }

    @NotNull
    @Override
    @SuppressWarnings("all")
    public <T> T[] toArray(@NotNull T[] a) {
        Object[] arr = toArray();
        // Always allocates a new array of a's runtime type sized to the contents, so a itself is
        // never written to.
        return Arrays.copyOf(arr, arr.length, (Class<? extends T[]>) a.getClass());
    }

    @Override
    public int drainTo(@NotNull Collection<? super E> c) {
        return drainTo(c, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(@NotNull Collection<? super E> c, int maxElements) {
        List<FIFOEntry<E>> list = new ArrayList<>();
        // Drains wrappers in priority order into a scratch list, then unwraps them into c in that
        // same order; the count is the number drained.
        int count = origin.drainTo(list, maxElements);
        list.forEach(f -> c.add(unwrap(f)));
        return count;
    }

    private FIFOEntry<E> wrap(E r) {
        return new FIFOEntry<E>(r);
    }

    private E unwrap(FIFOEntry<E> entry) {
        return entry == null ? null : entry.getEntry();
    }

    static class FIFOEntry<E> implements Comparable<FIFOEntry<E>> {

        /**
         * Shared by every queue instance; each new entry, including those built only to look an
         * element up, takes the next number.
         */
        static final AtomicLong seq = new AtomicLong(0);
        final long seqNum;
        final E entry;
        final int priority;

        @SuppressWarnings("all")
        public FIFOEntry(E entry) {
            this.seqNum = seq.getAndIncrement();
            this.entry = entry;
            // Reads the priority through a TtlRunnable wrapper, so a task wrapped by
            // TtlRunnable.get keeps its place; elements that are not PriorityTask get 0.
            E r = unwrapRunnable(entry);
            this.priority = r instanceof PriorityTask ? ((PriorityTask) r).priority() : 0;
        }

        public E getEntry() {
            return entry;
        }

        @Override
        public int compareTo(FIFOEntry<E> other) {
            // Arguments are reversed so the larger priority sorts first, e.g. 5 before 1. Equal
            // priorities fall back to sequence numbers, smaller (older) first, giving FIFO order;
            // only wrappers of the same element compare as 0.
            int res = Integer.compare(other.priority, this.priority);
            if (res == 0 && other.entry != this.entry) {
                res = (this.seqNum < other.seqNum ? -1 : 1);
            }
            return res;
        }

        @SuppressWarnings("all")
        private E unwrapRunnable(E r) {
            return (E) (r instanceof TtlRunnable ? ((TtlRunnable) r).unwrap() : r);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            FIFOEntry<?> fifoEntry = (FIFOEntry<?>) o;
            return Objects.equals(entry, fifoEntry.entry);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entry);
        }

    }
}
