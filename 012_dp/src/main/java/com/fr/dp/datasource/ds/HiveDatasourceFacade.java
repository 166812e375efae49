/*
 * Registers the Hive datasource facade as a component with the key "hive" and the
 * DATASOURCE_BIGDATA value of VT4DP.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class HiveDatasourceFacade extends AbstractDatasourceFacade {
    public HiveDatasourceFacade() {
        super("hive", VT4DP.DATASOURCE_BIGDATA);
    }
}
