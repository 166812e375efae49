/*
 * Registers a component for the vertica type key, tied to the VT4DP.DATASOURCE_BIGDATA value from
 * the license package.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class VerticaDatasourceFacade extends AbstractDatasourceFacade {

    public VerticaDatasourceFacade() {
        super("vertica", VT4DP.DATASOURCE_BIGDATA);
    }

}
