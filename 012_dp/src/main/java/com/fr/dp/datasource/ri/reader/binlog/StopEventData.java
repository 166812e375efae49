package com.fr.dp.datasource.ri.reader.binlog;

import com.github.shyiko.mysql.binlog.event.EventData;

/**
 * Data of a binlog STOP event (the server stopped writing this log file); it carries nothing.
 */
public class StopEventData implements EventData {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "StopEventData{}";
    }
}
