/*
 * Facade for KingbaseES, built with the same "kingbase" key that KingBaseDatasource passes to its
 * base class.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

@Component
public class KingBaseDatasourceFacade extends AbstractDatasourceFacade {

    public KingBaseDatasourceFacade() {
        super("kingbase");
    }
}
