/*
 * Builds a chain of row indexes that compute their values lazily. A sentinel at the top always
 * reads -1, and each later index links to the one above it and shares its IndexMark. A row's value
 * is cached together with the mark's version; setLastIndex or mark bumps that version, and the
 * next getValue recomputes every stale row between the asked row and the nearest still-valid one.
 */
package com.fr.nx.base.list.index.impl;

import com.fr.nx.base.list.index.RowIndex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 创建按需计算的行号
 */
public class LazyIndexHelper {

    private static final int SENTINEL_VALUE = -1;

    private LazyIndexHelper() {
    }

    /**
     * @return 最上面的行号，值恒为-1
     */
    public static RowIndex createSentinelIndex(IndexMark indexMark) {
        return new LazyRowIndex(indexMark, null, true);
    }

    /**
     * @return 接在lastIndex之后的行号，与lastIndex共用标记
     */
    public static RowIndex createRowIndex(RowIndex lastIndex) {
        // lastIndex must have been created by this helper, otherwise the cast throws
        // ClassCastException.
        return new LazyRowIndex(((LazyRowIndex) lastIndex).indexMark, lastIndex, false);
    }

    private static final class LazyRowIndex implements RowIndex {

        private final IndexMark indexMark;
        private final boolean sentinel;
        private RowIndex lastIndex;
        private int value;
        /**
         * The mark starts at 0 and only grows, so -1 never matches and a new index computes its
         * value on first read.
         */
        private long version = -1;

        private LazyRowIndex(IndexMark indexMark, RowIndex lastIndex, boolean sentinel) {
            this.indexMark = indexMark;
            this.lastIndex = lastIndex;
            this.sentinel = sentinel;
        }

        @Override
        public int getValue() {
            if (sentinel) {
                return SENTINEL_VALUE;
            }
            long current = indexMark.getVersion();
            if (version == current) {
                return value;
            }
            // 从下往上找到最近一个已算好的行号，再往下依次加一；用循环而不是递归，行多时不会栈溢出
            Deque<LazyRowIndex> pending = new ArrayDeque<LazyRowIndex>();
            RowIndex cur = this;
            while (cur instanceof LazyRowIndex && !((LazyRowIndex) cur).sentinel && ((LazyRowIndex) cur).version != current) {
                pending.push((LazyRowIndex) cur);
                cur = ((LazyRowIndex) cur).lastIndex;
            }
            // The walk stops at the sentinel (-1), at a row already valid for this version, or at
            // an index that is not a LazyRowIndex. Example: with sentinel S and stale rows A, B
            // and C, C.getValue stacks C, B and A, and base starts at -1.
            int base = cur == null ? SENTINEL_VALUE : cur.getValue();
            while (!pending.isEmpty()) {
                LazyRowIndex index = pending.pop();
                // Popping gives the topmost row first, so in that example A becomes 0, B becomes 1
                // and C becomes 2. This index was pushed first, so value is up to date when the
                // method returns.
                index.value = ++base;
                index.version = current;
            }
            return value;
        }

        @Override
        public void setLastIndex(RowIndex lastIndex) {
            this.lastIndex = lastIndex;
            // Relinking changes every row number below, so the shared version is bumped for the
            // whole chain instead of fixing values here.
            indexMark.increase();
        }

        @Override
        public void mark() {
            indexMark.increase();
        }

        @Override
        public String toString() {
            return "RowIndex{" + getValue() + '}';
        }
    }
}
