/*
 * Reports and checks which real-time read modes PostgreSQL may use, based on the wal2json license
 * item; everything else comes from the base facade bound to postgresql.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * postgresql与各模块的交互的入口
 */

@Component
public class PostgresqlDatasourceFacade extends AbstractDatasourceFacade {

    public PostgresqlDatasourceFacade() {
        super("postgresql");
    }

    /**
     * TITLE         : supportPipelineReadMode
     * Description   : 返回postgresql支持的实时消费模式
     */
    public List<String> supportPipelineReadMode() {
        // The list is empty when the wal2json license item is not supported; otherwise it holds
        // only the wal2json mode name.
        final List<String> readModes = new ArrayList<>();
        if (VT4DP.POSTGRESQL_WAL2JSON.isSupport()) {
            readModes.add(RealtimeReadMode.WAL2JSON.getReadModeName());
        }
        return readModes;
    }

    public void checkPipelineReadMode(String context) {
        // Only the WAL2JSON mode triggers the license check; any other mode passes without one.
        switch (RealtimeReadMode.getReadMode(context)) {
            case WAL2JSON:
                VT4DP.POSTGRESQL_WAL2JSON.checkSupport();
                break;
            default:
                break;
        }
    }

}
