/*
 * Registers the Spring facade for the "sqlite" key used by SqliteDatasource. No license value is
 * passed to the base.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class SqliteDatasourceFacade extends AbstractDatasourceFacade {
    public SqliteDatasourceFacade() {
        super("sqlite");
    }
}
