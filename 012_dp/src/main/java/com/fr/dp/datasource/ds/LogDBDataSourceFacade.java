/*
 * Facade for FineLogDB, using the same "logdb" key that LogDBDataSource passes to its base class.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class LogDBDataSourceFacade extends AbstractDatasourceFacade {

    public LogDBDataSourceFacade() {
        super("logdb");
    }
}
