/*
 * Registers the Greenplum datasource facade as a component, passing the key "greenplum" and the
 * DATASOURCE_BIGDATA value of VT4DP to the shared base.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class GreenplumDatasourceFacade extends AbstractDatasourceFacade {
    public GreenplumDatasourceFacade() {
        super("greenplum", VT4DP.DATASOURCE_BIGDATA);
    }
}
