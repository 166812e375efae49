package com.solberix.adapt.query;

import com.lorbenex.polars.api.QueryTaskConfig;
import com.solberix.adapt.utils.Constants;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.ExecContext;

/**
 * Picks a QueryTaskConfig by exec type; every branch keeps the same core memory cap. The map
 * threshold is read from the row limit on every call, so a row limit of 10000 gives 10001.
 */
public class QueryConfigFactory {

    public static String DIRECT = "direct";

    public static boolean isDashBoardQuery(ExecContext execContext) {
        // Exec type 0 means dashboard; a null context is never one.
        return null != execContext && execContext.getExecType() == 0;
    }

    public static boolean isDirectExcelQuery(ExecContext execContext) {
        // Exec type 2 means direct Excel; a null context is never one.
        return null != execContext && execContext.getExecType() == 2;
    }

    public static QueryTaskConfig config(ExecContext execContext) {
        if (isDashBoardQuery(execContext)) {
            // 看板查询：设置聚合、关联、窗口的map阈值
            // 结果集行数上限加一
            int mapThreshold = SystemConfigManager.getSystemConfig().getResultSetRowLimit() + 1;
            return new QueryTaskConfig.Builder().aggregateMapThreshold(mapThreshold).joinMapThreshold(mapThreshold)
                    .windowMapThreshold(mapThreshold).setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP).createQueryTaskConfig();
        }
        if (isDirectExcelQuery(execContext)) {
            // 直连Excel查询：使用direct函数翻译方式
            return new QueryTaskConfig.Builder().functionTranslatorType(DIRECT).setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP).createQueryTaskConfig();
        }
        // A null context and any other exec type get the plain config.
        return new QueryTaskConfig.Builder().setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP).createQueryTaskConfig();
    }

}
