/*
 * Registers a component facade for the "gaussdb" datasource type, tied to the DATASOURCE_BIGDATA
 * license item through the parent constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * gaussdb数据源门面实现
 */
@Component
public class GaussDbDatasourceFacade extends AbstractDatasourceFacade {


    public GaussDbDatasourceFacade() {
        super("gaussdb", VT4DP.DATASOURCE_BIGDATA);
    }

}
