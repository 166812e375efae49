package com.solberix.common.impl.service.conf;

import com.solberix.burger.api.response.configuration.table.RealtimeEngineTableInfoBean;
import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.service.conf.engine.FineEngineTableService;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.exception.conf.table.FineTableAbsentException;
import com.solberix.exception.UnsupportedEngineException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table services of the engines, by engine type ("direct", "spider"), and the lake table
 * service. Each engine registers its service when it starts.
 */
public enum EngineServiceProvider {
    INSTANCE;

    private final Map<String, FineEngineTableService> tableServices = new ConcurrentHashMap<>();
    private volatile LakeTableService lakeTableService;

    public void registerTableService(String engineType, FineEngineTableService service) {
        tableServices.put(engineType, service);
    }

    public void registerLakeTableService(LakeTableService service) {
        this.lakeTableService = service;
    }

    /**
     * @throws UnsupportedEngineException when no engine of the type has registered
     */
    public FineEngineTableService getTableServiceByEngineType(String engineType) {
        FineEngineTableService service = tableServices.get(engineType);
        if (service == null) {
            throw new UnsupportedEngineException("engine table service not exist: " + engineType);
        }
        return service;
    }

    /**
     * The service of the engine that has the table.
     */
    public FineEngineTableService getTableServiceByTableName(String tableName) throws FineTableAbsentException {
        for (FineEngineTableService service : tableServices.values()) {
            try {
                if (service.getTableVOByNameWithoutAuth(tableName) != null) {
                    return service;
                }
            } catch (FineEngineException ignore) {
                // this engine cannot tell; ask the next one
            }
        }
        throw new FineTableAbsentException(tableName);
    }

    /**
     * @throws UnsupportedEngineException when no lake table service has registered
     */
    public LakeTableService getLakeTableService() {
        LakeTableService service = lakeTableService;
        if (service == null) {
            throw new UnsupportedEngineException("lake table service not exist");
        }
        return service;
    }

    /**
     * Switches tables between real-time (lake) and timed update.
     */
    public interface LakeTableService {

        RealtimeEngineTableInfoBean createRealtimeEngineTable(String tableName, UserAuthority userAuthority) throws FineEngineException;

        boolean switchRealtimeTable(String tableName, UserAuthority userAuthority) throws FineEngineException;

        boolean switchTimedTable(List<String> tableNames, UserAuthority userAuthority) throws FineEngineException;
    }
}
