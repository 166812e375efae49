/*
 * Spring component exposing PolarDB PostgreSQL through the shared facade base, keyed by
 * "polardbpostgresql", and passing VT4DP.DATASOURCE_BIGDATA to the base constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * PolarDB
 */
@Component
public class PolardbDatasourceFacade extends AbstractDatasourceFacade {

    public PolardbDatasourceFacade() {
        super("polardbpostgresql", VT4DP.DATASOURCE_BIGDATA);
    }
}
