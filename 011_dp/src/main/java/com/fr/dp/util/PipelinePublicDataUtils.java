/*
 * Asks public dataset listeners to switch a task's tables to database tables, and throws when the
 * listeners do not report success.
 */
package com.fr.dp.util;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.event.PublicDataEvent;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.event.EventDispatcher;

import java.util.List;
import java.util.Objects;

public class PipelinePublicDataUtils {

    public static void trySwitchToDBTable(PipelineTaskStatus status, String connectionName, List<String> tableIdList) {
        // Short-circuit order matters here: the datasource lookup happens only for a non-empty id
        // list and a status other than DRAFT or IDLE.
        boolean needSwitch = CollectionUtil.isNotEmpty(tableIdList)
                && status != PipelineTaskStatus.DRAFT && status != PipelineTaskStatus.IDLE
                && Objects.equals(DatasourceService.INSTANCE.getDatasourceByDbName(connectionName).dsType(), "finepublicdataset");
        if (needSwitch) {
            Configuration configuration = Configuration.newDefault();
            configuration.set("connName", connectionName);
            configuration.set("tableIdList", tableIdList);
            EventDispatcher.fire(PublicDataEvent.SWITCH_TO_DB_TABLE, configuration);
            // Listeners report back by setting success on the same configuration; if none sets it,
            // the default false raises SWITCH_TO_DB_TABLE_FAILED.
            boolean success = configuration.getBool("success", false);
            if (!success) {
                throw FineDPException.asException(PublicDataErrorCode.SWITCH_TO_DB_TABLE_FAILED);
            }
        }
    }

}
