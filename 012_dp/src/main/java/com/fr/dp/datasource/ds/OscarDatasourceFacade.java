/*
 * Spring component that exposes the Oscar datasource through the shared facade base class, keyed
 * by "oscar".
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.third.springframework.stereotype.Component;

/**
 * oscar数据源门面类
 */
@Component
public class OscarDatasourceFacade extends AbstractDatasourceFacade {

    public OscarDatasourceFacade() {
        super("oscar");
    }
}
