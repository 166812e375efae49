/*
 * Mutable holder that collects the outcome of one read from inside a callback: the event count,
 * the last commit LSN seen and that row's time. Fields stay 0 or null until set.
 */
package com.fr.dp.datasource.ri.reader.table.bean;

import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;

import java.time.Instant;

public class Db2ReadResult {
    private int count;
    private Db2Lsn lsn;
    private Instant instant;

    public int getCount() {
        return count;
    }

    public Db2Lsn getLsn() {
        return lsn;
    }

    public Instant getInstant() {
        return instant;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLsn(Db2Lsn lsn) {
        this.lsn = lsn;
    }

    public void setInstant(Instant instant) {
        this.instant = instant;
    }
}
