/*
 * Facade component for the elasticsearch datasource key, tied to the NoSQL datasource license
 * item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ElasticSearchDatasourceFacade extends AbstractDatasourceFacade {
    public ElasticSearchDatasourceFacade() {
        super("elasticsearch", VT4DP.DATASOURCE_NOSQL);
    }

}
