/*
 * Registers as a component the datasource facade for the swift key, which CommonDatasource also
 * maps.
 */
package com.fr.dp.datasource.ds.common;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class SwiftDatasourceFacade extends AbstractDatasourceFacade {
    public SwiftDatasourceFacade() {
        super("swift");
    }
}
