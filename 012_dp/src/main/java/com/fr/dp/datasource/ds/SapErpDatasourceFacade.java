/*
 * Binds the "saprfc" type key to the DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME license item
 * through the facade base constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * 授权检查
 */

@Component
public class SapErpDatasourceFacade extends AbstractDatasourceFacade {
    public SapErpDatasourceFacade() {
        super("saprfc", VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME);
    }
}
