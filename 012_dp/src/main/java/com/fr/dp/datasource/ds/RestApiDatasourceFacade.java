/*
 * Binds the "restapi" type key to the DATASOURCE_PROTOCOL_FIXEDTIME license item through the
 * facade base constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class RestApiDatasourceFacade extends AbstractDatasourceFacade {
    public RestApiDatasourceFacade() {
        super("restapi", VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME);
    }
}
