/*
 * Registers the ClickHouse facade as a Spring component keyed "clickhouse", licensed under the
 * big-data datasource item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ClickHouseDatasourceFacade extends AbstractDatasourceFacade {
    public ClickHouseDatasourceFacade() {
        super("clickhouse", VT4DP.DATASOURCE_BIGDATA);
    }
}
