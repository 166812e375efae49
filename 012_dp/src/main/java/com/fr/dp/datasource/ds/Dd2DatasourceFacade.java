/*
 * Registers the facade for the db2 datasource type, lists the realtime pipeline read modes that
 * the license allows, and checks a chosen mode against that license.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class Dd2DatasourceFacade extends AbstractDatasourceFacade {
    public Dd2DatasourceFacade() {
        super("db2");
    }

    @Override
    public List<String> supportPipelineReadMode() {
        // The list stays empty when the DB2_CDC license feature is not supported.
        List<String> readMode = new ArrayList<>();
        if (VT4DP.DB2_CDC.isSupport()) {
            readMode.add(RealtimeReadMode.DB2_CDC.getReadModeName());
        }
        return readMode;
    }

    @Override
    public void checkPipelineReadMode(String readMode) {
        // Resolves the mode by name; only DB2_CDC gets a license check, and any other resolved
        // mode passes through unchecked.
        RealtimeReadMode readMode1 = RealtimeReadMode.getReadMode(readMode);
        //noinspection SwitchStatementWithTooFewBranches
        switch (readMode1) {
            case DB2_CDC:
                VT4DP.DB2_CDC.checkSupport();
                break;

        }
    }
}
