/*
 * Captures one Oracle XStream change record's replication point as three strings fixed at
 * construction: the position parsed by LcrPosition and rendered as text, its SCN, and the record's
 * source time as a local date-time formatted by TimeUtil.
 */
package com.fr.dp.datasource.ri.reader.xstream.point;

import com.fr.dp.datasource.ri.reader.xstream.handler.LcrPosition;
import com.fr.dp.util.TimeUtil;

import oracle.streams.LCR;

public class XStreamTransactionPoint {


    private final String position;

    private final String scn;

    private final String timestamp;


    public XStreamTransactionPoint(LCR lcr) {
        LcrPosition lcrPosition = new LcrPosition(lcr.getPosition());
        this.position = lcrPosition.toString();
        this.scn = lcrPosition.getScn().toString();
        // The source time is converted through a JDBC timestamp to a LocalDateTime before
        // formatting, so any zone handling is whatever that conversion applies.
        this.timestamp = TimeUtil.format(lcr.getSourceTime().timestampValue().toLocalDateTime());
    }

    public String getPosition() {
        return position;
    }

    public String getScn() {
        return scn;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
