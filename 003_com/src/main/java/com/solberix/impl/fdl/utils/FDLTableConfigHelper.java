/*
 * Creates or updates an engine table for a database table and reports the outcome as a
 * BITableActionResultBean with a numeric error code. addTable and refreshTable both look up an
 * existing engine table through FDLTableVOHelper. Each then passes the engine service for the
 * table's engine type a FDLBusinessTableBean built from the request's table and FDLNodeStep list.
 * addTable checks the schema and that no matching table exists, then creates the table as the
 * requesting user. refreshTable requires an existing table of the FDL type and updates it as a
 * constructed administrator.
 */
package com.solberix.impl.fdl.utils;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.solberix.api.fdl.common.bean.bi.BITableActionResultBean;
import com.solberix.api.fdl.common.bean.fdl.FDLNodeStep;
import com.solberix.api.fdl.service.bean.request.AddTableRequestBean;
import com.solberix.api.fdl.service.bean.request.RefreshTableRequestBean;
import com.solberix.burger.api.response.configuration.table.TableSaveResultBean;
import com.solberix.common.api.cell.CellManager;
import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.datasource.business.bean.FDLBusinessStepBean;
import com.solberix.datasource.business.bean.FDLBusinessTableBean;
import com.solberix.utils.TaskExceptionHandler;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FDLTableConfigHelper {

    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully built instance to other threads.
     */
    private static volatile FDLTableConfigHelper INSTANCE;

    private FDLTableConfigHelper() {
    }

    public static FDLTableConfigHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FDLTableConfigHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FDLTableConfigHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Error codes: 20 when the schema differs from the connection's schema, 19 when a matching FDL
     * table already exists, 17 when a matching table of another type exists, 18 when the engine
     * returns no save result. Any exception thrown in the body is logged and null is returned
     * instead of a result bean.
     */
    public BITableActionResultBean addTable(AddTableRequestBean requestBean) {
        try {
            UserAuthority userAuthority = FDLTableUtils.getUser(requestBean.getUserId());
            DBTableBean table = requestBean.getTable();
            // The schema check runs before any engine lookup, so a mismatched table costs no scan
            // of the engine's tables.
            if (!FDLTableUtils.isMatchSchema(table.getDbName(), table.getSchemaName())) {
                return new BITableActionResultBean().setSuccess(false).setDbTableBean(table).setErrorCode(20);
            }
            Optional<TableVO> biTable = FDLTableVOHelper.getInstance().getBITable(table);
            if (biTable.isPresent()) {
                return new BITableActionResultBean().setSuccess(false).setDbTableBean(table)
                        .setErrorCode(FDLTableUtils.isFDLTable(biTable.get()) ? 19 : 17);
            }
            // The engine call is wrapped in TaskExceptionHandler.log().run, and a null from it is
            // reported as code 18 below; only this variant passes the package id, which becomes
            // the new table's parent.
            TableSaveResultBean resultBean = TaskExceptionHandler.log().run(() ->
                    FDLTableUtils.getEngineService(table.getEngineType())
                            .addNewTable(buildTableBean(requestBean.getTable(), requestBean.getOperators(), requestBean.getPackageId()), userAuthority));
            if (resultBean == null) {
                return new BITableActionResultBean().setSuccess(false).setDbTableBean(table).setErrorCode(18);
            }
            // The table name reported back is the one from the engine's save result, not the
            // request's database table name.
            return new BITableActionResultBean().setSuccess(true).setDbTableBean(table).setTableName(resultBean.getName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("FDLTableConfig Add table failed.", e);
            return null;
        }
    }

    /**
     * Codes: 33 when no matching engine table exists, 34 when it exists but is not of the FDL
     * type, 18 when the engine returns no result. Unlike addTable, there is no schema check, and
     * exceptions outside the wrapped engine call are not caught here.
     */
    public BITableActionResultBean refreshTable(RefreshTableRequestBean requestBean) {
        DBTableBean table = requestBean.getTable();
        Optional<TableVO> biTable = FDLTableVOHelper.getInstance().getBITable(table);
        if (!biTable.isPresent()) {
            return new BITableActionResultBean().setSuccess(false).setDbTableBean(table).setErrorCode(33);
        }
        if (!FDLTableUtils.isFDLTable(biTable.get())) {
            return new BITableActionResultBean().setSuccess(false).setDbTableBean(table).setErrorCode(34);
        }
        // The update runs with an administrator authority built by the user cell, not with a
        // request user, and no parent id is set.
        TableSaveResultBean resultBean = TaskExceptionHandler.log().run(() ->
                FDLTableUtils.getEngineService(table.getEngineType())
                        .updateTable(buildTableBean(requestBean.getTable(), requestBean.getOperators()), CellManager.getCell().userCell().constructAdministrator()));
        if (resultBean == null) {
            return new BITableActionResultBean().setSuccess(false).setDbTableBean(table).setErrorCode(18);
        }
        return new BITableActionResultBean().setSuccess(true).setDbTableBean(table).setTableName(resultBean.getName());
    }

    /**
     * Shared by both entry points; getBusinessEngineType throws for any engine type other than 1
     * or 2, and stepList must be non-null because it is streamed directly.
     */
    private FDLBusinessTableBean buildTableBean(DBTableBean table, List<FDLNodeStep> stepList) {
        FDLBusinessTableBean tableBean = new FDLBusinessTableBean();
        tableBean.setDbName(table.getDbName());
        tableBean.setSchemaName(table.getSchemaName());
        tableBean.setEngineType(FDLTableUtils.getBusinessEngineType(table.getEngineType()));
        tableBean.setDbTableName(table.getTableName());
        tableBean.setStepList(stepList.stream().map(this::translate).collect(Collectors.toList()));
        return tableBean;
    }

    /**
     * Only addTable uses this overload; it sets the package id as the parent on top of the common
     * fields.
     */
    private FDLBusinessTableBean buildTableBean(DBTableBean table, List<FDLNodeStep> stepList, String packageId) {
        FDLBusinessTableBean tableBean = buildTableBean(table, stepList);
        tableBean.setParentId(packageId);
        return tableBean;
    }

    /**
     * Copies the work, node and step ids and names one for one into the business step bean.
     */
    private FDLBusinessStepBean translate(FDLNodeStep step) {
        FDLBusinessStepBean stepBean = new FDLBusinessStepBean();
        stepBean.setWorkId(step.getWorkId());
        stepBean.setWorkName(step.getWorkName());
        stepBean.setNodeId(step.getNodeId());
        stepBean.setNodeName(step.getNodeName());
        stepBean.setStepId(step.getStepId());
        stepBean.setStepName(step.getStepName());
        return stepBean;
    }
}
