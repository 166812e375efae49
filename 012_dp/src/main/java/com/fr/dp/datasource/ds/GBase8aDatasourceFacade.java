/*
 * Facade component for the gbase8a datasource key, tied to the big-data datasource license item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class GBase8aDatasourceFacade extends AbstractDatasourceFacade {

    public GBase8aDatasourceFacade() {
        super("gbase8a", VT4DP.DATASOURCE_BIGDATA);
    }

}
