/*
 * Registers the Spring facade for the "serverdataset" key, the same key ServerDatasetDatasource
 * passes to its base. No license value is given.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ServerDatasetDatasourceFacade extends AbstractDatasourceFacade {
    public ServerDatasetDatasourceFacade() {
        super("serverdataset");
    }
}
