/*
 * Registers a Spring component facade for the "impala" key, gated by the VT4DP.DATASOURCE_BIGDATA
 * license item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ImpalaDatasourceFacade extends AbstractDatasourceFacade {
    public ImpalaDatasourceFacade() {
        super("impala", VT4DP.DATASOURCE_BIGDATA);
    }
}
