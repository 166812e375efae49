/*
 * Base for executors that check, while being constructed, that their datasource type is supported
 * before any query can run.
 */
package com.fr.dp.service.instance.domain.executor;

import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.facade.DatasourceFacades;

public abstract class AbstractDataSourceExecutor implements DataSourceExecutor {
    protected String dsType;

    /**
     * Subclass fields are assigned only after this returns, so dsTypeCheck runs before any of them
     * are set.
     */
    public AbstractDataSourceExecutor(String dsType){
        this.dsType = dsType;
        dsTypeCheck();
    }

    protected void dsTypeCheck(){
        DatasourceFacade datasourceFacade = DatasourceFacades.getInstance().getFacade(dsType);
        datasourceFacade.checkSupport();
    }
}
