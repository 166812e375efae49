/*
 * Comparable priority made of a level and a weight, both defaulting to 0.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class Priority implements Serializable, Comparable<Priority> {

    private static final long serialVersionUID = -8783000199193586937L;

    private int level;

    private int weight;

    public Priority() {
    }

    public Priority(int level) {
        this.level = level;
    }

    public Priority(int level, int weight) {
        this.level = level;
        this.weight = weight;
    }

    public int getLevel() {
        return level;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public int compareTo(@NotNull Priority o) {
        // Orders by level*weight, then by level, then by weight. Example: (2,3) against (3,1)
        // gives products 6 and 3, so (2,3) is greater. With weight 0, as the one-argument
        // constructor leaves it, every product is 0 and level decides.
        int result = Integer.compare(level * weight, o.level * o.weight);
        if (result != 0) {
            return result;
        }
        result = Integer.compare(level, o.level);
        return result != 0 ? result : Integer.compare(weight, o.weight);
    }
}
