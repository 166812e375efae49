/*
 * Registers a Spring component facade for the "informix" key, passing no license item, unlike the
 * Impala and Inceptor facades.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class InformixDatasourceFacade extends AbstractDatasourceFacade {
    public InformixDatasourceFacade() {
        super("informix");
    }
}
