/*
 * Registers the "finepublicdataset" type key using the facade base constructor that takes no
 * license item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class RemotePublicDatasetDatasourceFacade extends AbstractDatasourceFacade {


    public RemotePublicDatasetDatasourceFacade() {
        super("finepublicdataset");
    }
}
