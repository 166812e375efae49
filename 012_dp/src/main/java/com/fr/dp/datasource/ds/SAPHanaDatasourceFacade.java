/*
 * Registers "saphana" with no license item at construction. Instead, the HANA trigger V1 realtime
 * read mode is gated on the SAP_HANA_CDC_TRIGGER_V1 license, both when the supported modes are
 * listed and when a chosen mode is checked.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class SAPHanaDatasourceFacade extends AbstractDatasourceFacade {

    public SAPHanaDatasourceFacade() {
        super("saphana");
    }

    @Override
    public List<String> supportPipelineReadMode() {
        // A new list is built on each call, and it stays empty when the license item reports no
        // support.
        List<String> readModes = new ArrayList<>();
        if (VT4DP.SAP_HANA_CDC_TRIGGER_V1.isSupport()) {
            readModes.add(RealtimeReadMode.HANA_TRIGGER_V1.getReadModeName());
        }
        return readModes;
    }

    @Override
    public void checkPipelineReadMode(String readMode) {
        // Only HANA_TRIGGER_V1 calls checkSupport; every other mode falls to default and is
        // accepted without a license check.
        switch (RealtimeReadMode.getReadMode(readMode)) {
            case HANA_TRIGGER_V1:
                VT4DP.SAP_HANA_CDC_TRIGGER_V1.checkSupport();
                break;
            default:
                break;
        }
    }
}
