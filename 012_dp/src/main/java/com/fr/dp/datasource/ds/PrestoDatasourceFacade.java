/*
 * Registers the facade under the key presto and passes the DATASOURCE_BIGDATA license item to the
 * base facade.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PrestoDatasourceFacade extends AbstractDatasourceFacade {

    public PrestoDatasourceFacade() {
        super("presto", VT4DP.DATASOURCE_BIGDATA);
    }
}
