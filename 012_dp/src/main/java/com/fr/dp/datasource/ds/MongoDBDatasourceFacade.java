/*
 * Facade registered under the "mongodb" key used by MongoDBDataSource. It also passes
 * VT4DP.DATASOURCE_NOSQL to the base facade constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MongoDBDatasourceFacade extends AbstractDatasourceFacade {
    public MongoDBDatasourceFacade() {
        super("mongodb", VT4DP.DATASOURCE_NOSQL);
    }
}
