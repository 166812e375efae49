/*
 * Static helpers shared by the FDL helpers. They map the numeric engine types 1 and 2 to the names
 * "direct" and "spider" and back, fetch engine table services and user authorities, and translate
 * between table names and update ids. They also recognise FDL tables by type 16 and map node-type
 * codes.
 */
package com.solberix.impl.fdl.utils;

import com.solberix.common.api.cell.CellManager;
import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.service.conf.engine.FineEngineTableService;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.common.exception.conf.table.FineTableAbsentException;
import com.solberix.common.impl.service.conf.EngineServiceProvider;
import com.solberix.update.core.UpdateCoreService;
import com.solberix.utils.CompareUtils;

import java.util.Optional;

public class FDLTableUtils {

    /**
     * Compares, with CompareUtils.isEqual, the schema that FineTableConnectionHelper reports for
     * connection dbName against the given schema name.
     */
    public static boolean isMatchSchema(String dbName, String schemaName) {
        return CompareUtils.isEqual(FineTableConnectionHelper.getInstance().getSchema(dbName), schemaName);
    }

    public static UserAuthority getUser(String userId) {
        return CellManager.getCell().userCell().construct(userId);
    }

    /**
     * Inverse of getFDLEngineType; any number other than 1 or 2 throws, and so does
     * getEngineService, which calls this method.
     */
    public static String getBusinessEngineType(int engineType) {
        switch (engineType) {
            case 1:
                return "direct";
            case 2:
                return "spider";
            default:
                throw new RuntimeException("unknown engine");
        }
    }

    /**
     * Switching on a null string throws NullPointerException; any unknown name throws the
     * RuntimeException below.
     */
    public static int getFDLEngineType(String engineType) {
        switch (engineType) {
            case "direct":
                return 1;
            case "spider":
                return 2;
            default:
                throw new RuntimeException("unknown engine");
        }
    }

    public static FineEngineTableService getEngineService(int engineType) {
        return EngineServiceProvider.INSTANCE.getTableServiceByEngineType(getBusinessEngineType(engineType));
    }

    /**
     * The checked FineTableAbsentException is rethrown wrapped in an unchecked RuntimeException,
     * so callers need no throws clause.
     */
    public static FineEngineTableService getEngineServiceByTableName(String tableName) {
        try {
            return EngineServiceProvider.INSTANCE.getTableServiceByTableName(tableName);
        } catch (FineTableAbsentException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty when the update core knows no id for the name; FDLTableUpdateHelper reports that as
     * code 2 or skips the table.
     */
    public static Optional<String> tableId(String tableName) {
        return UpdateCoreService.bundle().common().getTableIdByName(tableName);
    }

    public static String tableName(String tableId) {
        return UpdateCoreService.bundle().common().getTableName(tableId);
    }

    /**
     * A table counts as an FDL table only when its type equals 16.
     */
    public static boolean isFDLTable(TableVO tableVO) {
        return CompareUtils.isEqual(tableVO.getType(), 16);
    }

    /**
     * Maps 3 to 1, 33 to 4, 34 to 3 and 49 to 2; any other code throws a RuntimeException with no
     * message.
     */
    public static int translateNodeType(int biNodeType) {
        switch (biNodeType) {
            case 3:
                return 1;
            case 33:
                return 4;
            case 34:
                return 3;
            case 49:
                return 2;
            default:
                throw new RuntimeException();
        }
    }
}
