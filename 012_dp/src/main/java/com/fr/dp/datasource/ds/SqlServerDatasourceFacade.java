/*
 * Provides the facade for the "sqlserver" key. It offers SQL Server change data capture as a
 * real-time pipeline read mode only when the VT4DP.SQL_SERVER_CDC item reports support.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class SqlServerDatasourceFacade extends AbstractDatasourceFacade {
    public SqlServerDatasourceFacade() {
        super("sqlserver");
    }

    @Override
    public List<String> supportPipelineReadMode() {
        // The list starts empty and gains the CDC mode name only when support is reported, so an
        // unsupported install gets an empty list.
        List<String> readModes = new ArrayList<>();
        if (VT4DP.SQL_SERVER_CDC.isSupport()) {
            readModes.add(RealtimeReadMode.SQLSERVER_CDC.getReadModeName());
        }
        return readModes;
    }

    @Override
    public void checkPipelineReadMode(String readMode) {
        // Only the CDC mode is checked against the license item. Every other resolved mode passes
        // without a check.
        switch (RealtimeReadMode.getReadMode(readMode)) {
            case SQLSERVER_CDC:
                VT4DP.SQL_SERVER_CDC.checkSupport();
                break;
            default:
                break;
        }
    }
}
