/*
 * Facade component for the gbase8s datasource key, built with the single-argument constructor, so
 * no license item is passed.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class GBase8sDatasourceFacade extends AbstractDatasourceFacade {

    public GBase8sDatasourceFacade() {
        super("gbase8s");
    }

}
