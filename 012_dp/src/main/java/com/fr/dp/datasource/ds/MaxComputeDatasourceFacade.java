/*
 * Facade registered under the "odps" key used by MaxComputeDatasource. It also passes
 * VT4DP.DATASOURCE_BIGDATA to the base facade constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MaxComputeDatasourceFacade extends AbstractDatasourceFacade {

    public MaxComputeDatasourceFacade() {
        super("odps", VT4DP.DATASOURCE_BIGDATA);
    }
}
