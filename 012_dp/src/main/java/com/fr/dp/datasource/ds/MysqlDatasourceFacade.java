/*
 * Registers the MySQL facade and gates the binlog read mode behind the MYSQL_BINLOG license
 * feature: BINLOG is listed only when licensed, and checking it enforces the license.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class MysqlDatasourceFacade extends AbstractDatasourceFacade {
    public MysqlDatasourceFacade() {
        super("mysql");
    }

    public List<String> supportPipelineReadMode() {
        List<String> readModes = new ArrayList<>();

        if (VT4DP.MYSQL_BINLOG.isSupport()) {
            readModes.add(RealtimeReadMode.BINLOG.getReadModeName());
        }

        return readModes;
    }

    public void checkPipelineReadMode(String readMode) {
        // Other read modes pass with no license check.
        switch (RealtimeReadMode.getReadMode(readMode)) {
            case BINLOG:
                VT4DP.MYSQL_BINLOG.checkSupport();
                break;
            default:
                break;
        }
    }
}
