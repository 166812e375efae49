/*
 * Keeps at most n non-null items in a priority queue. Once the queue is full, a new item replaces
 * the head when the comparator ranks the head below it.
 */
package com.lorbenex.polars.utils;

import java.util.Comparator;
import java.util.PriorityQueue;

public class PriorityQueueFR<T>
{
    public PriorityQueue<T> queue;

    private Comparator comparator;

    private int n;

    private boolean isTop;

    public PriorityQueueFR(int n, boolean isTop)
    {
        throw new UnsupportedOperationException("PriorityQueueFR need complete");
    }

    public void add(T t)
    {
        if (t == null){
            return;
        }
        if (queue.size() < n)
        {
            queue.add(t);
        }
        else
        {
            T peek = queue.peek();
            // When the comparator ranks the head below the new item, the head is dropped;
            // otherwise the new item is discarded.
            if (comparator.compare(peek, t) < 0)
            {
                queue.poll();
                queue.add(t);
            }
        }
    }
}
