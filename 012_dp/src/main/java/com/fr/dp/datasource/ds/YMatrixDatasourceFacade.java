/*
 * Registers a component for the ymatrix type key, tied to the VT4DP.DATASOURCE_BIGDATA value from
 * the license package.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class YMatrixDatasourceFacade extends AbstractDatasourceFacade {

    public YMatrixDatasourceFacade() {
        super("ymatrix", VT4DP.DATASOURCE_BIGDATA);
    }

}
