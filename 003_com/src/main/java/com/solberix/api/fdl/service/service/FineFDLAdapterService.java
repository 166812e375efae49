/*
 * Declares the adapter operations as a FineService. Six methods each take a request bean and
 * return the matching response bean, one method reports isIntegrated, and three methods take a
 * UserAuthority and declare FineEngineException. createRealtimeEngineTable returns a
 * RealtimeEngineTableResponseBean for a source schema name. switchRealtimeTable takes one schema
 * name and switchTimedTable takes a list of them, and each returns a boolean.
 * FineFDLAdapterServiceFactory supplies the default implementation.
 */
package com.solberix.api.fdl.service.service;

import com.solberix.api.fdl.service.bean.request.AddTableRequestBean;
import com.solberix.api.fdl.service.bean.request.ConfigTreeRequestBean;
import com.solberix.api.fdl.service.bean.request.DBTableInfoRequestBean;
import com.solberix.api.fdl.service.bean.request.RefreshTableRequestBean;
import com.solberix.api.fdl.service.bean.request.TableDependencyRequestBean;
import com.solberix.api.fdl.service.bean.request.UpdateTableRequestBean;
import com.solberix.api.fdl.service.bean.response.AddTableResponseBean;
import com.solberix.api.fdl.service.bean.response.ConfigTreeResponseBean;
import com.solberix.api.fdl.service.bean.response.DBTableInfoResponseBean;
import com.solberix.api.fdl.service.bean.response.RealtimeEngineTableResponseBean;
import com.solberix.api.fdl.service.bean.response.RefreshTableResponseBean;
import com.solberix.api.fdl.service.bean.response.TableDependencyResponseBean;
import com.solberix.api.fdl.service.bean.response.UpdateTableResponseBean;
import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.exception.FineEngineException;
import com.solberix.service.FineService;

import java.util.List;

public interface FineFDLAdapterService extends FineService {
    AddTableResponseBean addTable(AddTableRequestBean requestBean);

    RefreshTableResponseBean refreshTable(RefreshTableRequestBean requestBean);

    UpdateTableResponseBean updateTrigger(UpdateTableRequestBean requestBean);

    DBTableInfoResponseBean getTableInfo(DBTableInfoRequestBean requestBean);

    ConfigTreeResponseBean getConfigTree(ConfigTreeRequestBean requestBean);

    TableDependencyResponseBean getTableDependency(TableDependencyRequestBean requestBean);

    boolean isIntegrated();

    RealtimeEngineTableResponseBean createRealtimeEngineTable(String sourceSchemaName, UserAuthority userAuthority) throws FineEngineException;

    boolean switchRealtimeTable(String schemaName, UserAuthority userAuthority) throws FineEngineException;

    /**
     * Takes a List even though its parameter name is singular, so several names go in one call.
     */
    boolean switchTimedTable(List<String> schemaName, UserAuthority userAuthority) throws FineEngineException;
}
