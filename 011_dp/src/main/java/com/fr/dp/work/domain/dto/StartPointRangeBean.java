package com.fr.dp.work.domain.dto;

/**
 * The times (ms) an incremental sync may start from: from the earliest change the source still
 * keeps to its current position. Both are 0 when the source gives no range.
 */
public class StartPointRangeBean {

    public static final StartPointRangeBean EMPTY = new StartPointRangeBean(0L, 0L);

    private final long start;

    private final long end;

    public StartPointRangeBean(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
