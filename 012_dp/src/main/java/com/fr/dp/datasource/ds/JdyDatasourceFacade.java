/*
 * Registers the "jdy" datasource kind with the facade base class, tied to the VT4DP
 * application-connector license item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JdyDatasourceFacade extends AbstractDatasourceFacade {

    public JdyDatasourceFacade() {
        super("jdy", VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME);
    }

}
