/*
 * Base facade bound to the key publicdataset, with no behaviour of its own.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PublicDatasetDatasourceFacade extends AbstractDatasourceFacade {

    public PublicDatasetDatasourceFacade() {
        super("publicdataset");
    }
}
