/*
 * Finds the engine table that corresponds to a DBTableBean by matching the connection name, the
 * database table name and the schema, using a lazily created singleton that the other FDL helpers
 * share.
 */
package com.solberix.impl.fdl.utils;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.solberix.common.api.service.conf.engine.FineEngineTableService;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.TaskExceptionHandler;

import java.util.ArrayList;
import java.util.Optional;

public class FDLTableVOHelper {

    private static volatile FDLTableVOHelper INSTANCE;

    private FDLTableVOHelper() {
    }

    public static FDLTableVOHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FDLTableVOHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FDLTableVOHelper();
                }
            }
        }
        return INSTANCE;
    }

    public boolean exist(DBTableBean dbTableBean) {
        return getBITable(dbTableBean).isPresent();
    }

    /**
     * A null bean gives empty. Otherwise every table in the engine's package is scanned on each
     * call. The schema check calls getSchema once for each candidate that passes the first two
     * filters. With several matches, findAny may return any of them.
     */
    public Optional<TableVO> getBITable(DBTableBean dbTableBean) {
        if (dbTableBean == null) {
            return Optional.empty();
        }
        FineEngineTableService engineService = FDLTableUtils.getEngineService(dbTableBean.getEngineType());
        return TaskExceptionHandler.log()
                .<java.util.List<TableVO>>run(engineService::getAllTableVOsInPackage, ArrayList::new)
                .stream()
                .filter(tableVO -> CompareUtils.isEqual(tableVO.getConnectionName(), dbTableBean.getDbName()))
                .filter(tableVO -> CompareUtils.isEqual(tableVO.getDbTableName(), dbTableBean.getTableName()))
                .filter(tableVO -> FDLTableUtils.isMatchSchema(tableVO.getConnectionName(), dbTableBean.getSchemaName()))
                .findAny();
    }
}
