/*
 * Walks a JDBC result set and checks in with the helper every 100000 rows. It stops early when the
 * report returns false or the thread is interrupted, and releases the record array in every case.
 */
package com.lorbenex.polars.mem;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MonitorDemo {
    public static void read(ResultSet resultSet) throws SQLException {
        MemHelper helper = MemHelper.getDefault();

        Object[] rec = new Object[0];
        int count = 1;
        try {
            while (resultSet.next()) {
                count++;
                // count starts at 1, so the first check comes on row 99999 and then every 100000
                // rows.
                if (count % 100000 == 0) {
                    if (!helper.deltaReport(rec)) {
                        return;
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                }
            }
        } finally {
            helper.release(rec);
        }
    }

    public static void dealOOM() {
        throw new RuntimeException("OOM");
    }

    public static long deltaSize(Object[] rec) {
        return 0;
    }

    public static long sizeOf(Object[] rec) {
        return 0;
    }
}
