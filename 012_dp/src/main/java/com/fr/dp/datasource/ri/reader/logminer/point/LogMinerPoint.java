package com.fr.dp.datasource.ri.reader.logminer.point;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

import java.io.Serializable;

/**
 * A position in the mined redo: the SCN of a change and the time it was made, as LogMiner gives
 * them (text).
 */
public class LogMinerPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String scn;

    private final String timeStamp;

    public LogMinerPoint(String scn, String timeStamp) {
        this.scn = scn;
        this.timeStamp = timeStamp;
    }

    public String getScn() {
        return scn;
    }

    public Scn getScnValue() {
        return Scn.valueOf(scn);
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "LogMinerPoint{scn=" + scn + ", timeStamp=" + timeStamp + "}";
    }
}
