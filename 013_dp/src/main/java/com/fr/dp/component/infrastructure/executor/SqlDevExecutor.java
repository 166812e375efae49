/*
 * Runs the component's database configuration. Configurations of type "SQL" first write their SQL
 * text to the job log, then every configuration builds an executor for the component's database
 * name and runs it.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.SqlComponent;
import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;

public class SqlDevExecutor extends AbstractJobExecutor<SqlComponent> {

    @Override
    protected void doExecute(Configuration jobConf, SqlComponent component, JobContext context) {
        DataBaseConfig dataBaseConfig = component.getDataBaseConfig();

        if ("SQL".equals(dataBaseConfig.getType())) {
            // The cast relies on type "SQL" meaning an SQLConfig; other types skip this logging
            // but still execute.
            log(context, ExecuteLogUtils.formatScriptLog(((SQLConfig) dataBaseConfig).getSql(), null));
        }
        dataBaseConfig.createDataBaseExecutor(component.getDbName()).execute();
    }

    public String name() {
        return "SqlScript";
    }

    public String preferPool() {
        return "ScriptJobPool";
    }

    @Override
    protected Class<SqlComponent> componentClass() {
        return SqlComponent.class;
    }

}
