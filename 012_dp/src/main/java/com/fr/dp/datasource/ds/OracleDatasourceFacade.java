/*
 * Registers Oracle's datasource facade under the "oracle" key and gates its realtime pipeline read
 * modes on the ORACLE_LOG_MINER license item. LogMiner and XStream are offered only when that item
 * is supported, and checking either mode calls checkSupport.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class OracleDatasourceFacade extends AbstractDatasourceFacade {
    public OracleDatasourceFacade() {
        super("oracle");
    }

    @Override
    public List<String> supportPipelineReadMode() {
        List<String> readMode = new ArrayList<>();
        if (VT4DP.ORACLE_LOG_MINER.isSupport()) {
            readMode.add(RealtimeReadMode.LOGMINER.getReadModeName());
            readMode.add(RealtimeReadMode.XSTREAM.getReadModeName());
        }
        return readMode;
    }

    @Override
    public void checkPipelineReadMode(String readModeName) {
        RealtimeReadMode readMode = RealtimeReadMode.getReadMode(readModeName);
        switch (readMode) {
            case LOGMINER:
            case XSTREAM:
                VT4DP.ORACLE_LOG_MINER.checkSupport();
                break;
            // Any other read mode passes without a license check.
            default:
        }

    }
}
