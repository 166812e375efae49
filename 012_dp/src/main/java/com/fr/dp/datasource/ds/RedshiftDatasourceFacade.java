/*
 * Binds the "redshift" type key to the DATASOURCE_BIGDATA license item through the facade base
 * constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * 亚马逊Redshift门面类
 */
@Component
public class RedshiftDatasourceFacade extends AbstractDatasourceFacade {

    public RedshiftDatasourceFacade() {
        super("redshift", VT4DP.DATASOURCE_BIGDATA);
    }
}
