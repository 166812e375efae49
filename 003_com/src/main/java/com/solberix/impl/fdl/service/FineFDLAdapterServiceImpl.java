/*
 * Answers the FDL adapter calls by handing table add, refresh, update and dependency work to
 * helper singletons and lookups to CellManager cells, then copying the results into response
 * beans. getTableInfo works out a table's location through getTablePath, which chooses the package
 * or subject route and then calls getPackagePath or getSubjectPath. getConfigTree converts the
 * package tree recursively through transform. The realtime methods log the table names and hand
 * off to the lake table service. The class has no fields, so calls share no state.
 */
package com.solberix.impl.fdl.service;

import com.solberix.api.fdl.common.bean.bi.BITableActionResultBean;
import com.solberix.api.fdl.common.bean.bi.config.BIConfigNodeBean;
import com.solberix.api.fdl.common.bean.bi.config.BIConfigPathBean;
import com.solberix.api.fdl.common.bean.bi.config.BIConfigTreeBean;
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
import com.solberix.api.fdl.service.service.FineFDLAdapterService;
import com.solberix.burger.api.response.configuration.table.RealtimeEngineTableInfoBean;
import com.solberix.common.api.cell.CellManager;
import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.cell.user.authority.structure.PointNode;
import com.solberix.common.api.vo.pack.FinePackageTreeVO;
import com.solberix.common.api.vo.pack.FinePackageVO;
import com.solberix.common.api.vo.position.FinePositionVO;
import com.solberix.common.api.vo.position.FinePositionWrapperVO;
import com.solberix.common.api.vo.table.TableBelongType;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.impl.service.conf.EngineServiceProvider;
import com.solberix.impl.fdl.utils.FDLTableConfigHelper;
import com.solberix.impl.fdl.utils.FDLTableUpdateHelper;
import com.solberix.impl.fdl.utils.FDLTableUtils;
import com.solberix.impl.fdl.utils.FDLTableVOHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.TaskExceptionHandler;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@Service
public class FineFDLAdapterServiceImpl implements FineFDLAdapterService {

    @Override
    public AddTableResponseBean addTable(AddTableRequestBean requestBean) {
        // The success flag, error code and resulting table name are copied straight from the
        // helper result; refreshTable follows the same shape.
        BITableActionResultBean result = FDLTableConfigHelper.getInstance().addTable(requestBean);
        return new AddTableResponseBean()
                .setSuccess(result.isSuccess())
                .setErrorCode(result.getErrorCode())
                .setBiTableName(result.getTableName());
    }

    @Override
    public RefreshTableResponseBean refreshTable(RefreshTableRequestBean requestBean) {
        BITableActionResultBean result = FDLTableConfigHelper.getInstance().refreshTable(requestBean);
        return new RefreshTableResponseBean()
                .setSuccess(result.isSuccess())
                .setErrorCode(result.getErrorCode())
                .setBiTableName(result.getTableName());
    }

    @Override
    public UpdateTableResponseBean updateTrigger(UpdateTableRequestBean requestBean) {
        List<BITableActionResultBean> resultList = FDLTableUpdateHelper.getInstance().updateTrigger(requestBean);
        // Success is set to true whatever the per-table results say, so callers must inspect each
        // child result to detect failures.
        return new UpdateTableResponseBean().setChildren(resultList).setSuccess(true);
    }

    @Override
    public DBTableInfoResponseBean getTableInfo(DBTableInfoRequestBean requestBean) {
        UserAuthority userAuthority = FDLTableUtils.getUser(requestBean.getUserId());
        Optional<TableVO> table = FDLTableVOHelper.getInstance().getBITable(requestBean.getTable());
        // A missing table returns at once with exist set to false, leaving fdlTable, editable and
        // path unset.
        if (!table.isPresent()) {
            return new DBTableInfoResponseBean().setExist(false);
        }
        boolean isFDLTable = FDLTableUtils.isFDLTable(table.get());
        return new DBTableInfoResponseBean().setExist(true)
                .setFdlTable(isFDLTable)
                .setEditable(userAuthority.isManageablePoint(PointNode.table(table.get().getName())))
                .setPath(
                        new BIConfigPathBean().setList(getTablePath(table.get(), userAuthority))
                );
    }

    @Override
    public ConfigTreeResponseBean getConfigTree(ConfigTreeRequestBean requestBean) {
        // Unlike getTableInfo, the authority here is built directly through userCell().construct.
        UserAuthority userAuthority = CellManager.getCell().userCell().construct(requestBean.getUserId());
        // When the tree lookup yields the empty fallback, the response is returned with no tree
        // set instead of an error.
        Optional<FinePackageTreeVO> optional = TaskExceptionHandler.log().run(() -> CellManager.getCell().packageCell().getPackageTree(userAuthority), Optional::empty);
        if (!optional.isPresent()) {
            return new ConfigTreeResponseBean();
        }
        return new ConfigTreeResponseBean().setTree(transform(optional.get()));
    }

    @Override
    public TableDependencyResponseBean getTableDependency(TableDependencyRequestBean requestBean) {
        // The requested table list goes straight to FDLTableUpdateHelper.group, and its result
        // becomes the dependencies.
        return new TableDependencyResponseBean().setDependencies(FDLTableUpdateHelper.getInstance().group(requestBean.getTables()));
    }

    /**
     * 获取表在bi中的路径
     */
    private List<BIConfigNodeBean> getTablePath(TableVO table, UserAuthority user) {
        // Type 1 marks a table node, while transform uses 2 for package nodes and position nodes
        // take their type from translateNodeType; the id is the internal name and the label is the
        // show name.
        BIConfigNodeBean tableNode = new BIConfigNodeBean().setType(1).setName(table.getShowName()).setId(table.getName());
        // The route is looked up for this single table, with an empty map as the fallback
        // supplier.
        Map<TableBelongType, List<String>> belongMap = TaskExceptionHandler.log().run(() -> CellManager.getCell().tableRouteCell().getBelongType(CollectionUtils.list(table.getName())), HashMap::new);
        // The first belong type whose name list contains this table is chosen; an empty or
        // non-matching map makes orElseThrow raise a bare RuntimeException.
        TableBelongType belongType = belongMap.entrySet().stream()
                .filter(entry -> entry.getValue().contains(table.getName()))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow(RuntimeException::new);
        switch (belongType) {
            // 包内表
            case PACKAGE:
                // A package id that cannot be found, including the empty fallback, also throws;
                // the table node is appended after the positions returned for the package.
                String packageId = TaskExceptionHandler.log().run(() -> CellManager.getCell().packageCell().getPackageIdByTableName(table.getName()), Optional::<String>empty).orElseThrow(RuntimeException::new);
                return CollectionUtils.merge(getPackagePath(packageId, user), CollectionUtils.list(tableNode));
            // 自助分析表
            case SUBJECT:
                String subjectId = TaskExceptionHandler.log().run(() -> CellManager.getCell().subjectCell().getSubjectIdByTableName(table.getName()), Optional::<String>empty).orElseThrow(RuntimeException::new);
                // The subject route mirrors the package route, so the same throwing rules apply to
                // the subject id.
                return CollectionUtils.merge(getSubjectPath(subjectId, user), CollectionUtils.list(tableNode));
            default:
                // Belong types other than PACKAGE and SUBJECT have no path and throw.
                throw new RuntimeException();
        }
    }

    /**
     * 包内路径
     */
    private List<BIConfigNodeBean> getPackagePath(String packageId, UserAuthority user) {
        // Only one package id is requested, so only the first wrapper is read; an empty result or
        // the empty fallback gives an empty prefix, leaving the table node as the whole path.
        List<FinePositionWrapperVO> positions = TaskExceptionHandler.log().run(() -> CellManager.getCell().packageCell().getPositions(CollectionUtils.list(packageId)), ArrayList::new);
        if (CollectionUtils.isEmpty(positions)) {
            return new ArrayList<>();
        }
        List<BIConfigNodeBean> list = new ArrayList<>();
        for (FinePositionVO positionVO : CollectionUtils.ensureNotNull(positions.get(0).getPositions())) {
            // Each position becomes one node with a translated type, its show name and its id,
            // kept in the order returned.
            list.add(new BIConfigNodeBean().setType(FDLTableUtils.translateNodeType(positionVO.getType()))
                    .setName(positionVO.getShowName())
                    .setId(positionVO.getId()));
        }
        return list;
    }

    /**
     * 自助分析路径
     */
    private List<BIConfigNodeBean> getSubjectPath(String subjectId, UserAuthority user) {
        // The same as getPackagePath, but the positions come from subjectCell for the single
        // subject id.
        List<FinePositionWrapperVO> positions = TaskExceptionHandler.log().run(() -> CellManager.getCell().subjectCell().getPositions(CollectionUtils.list(subjectId)), ArrayList::new);
        if (CollectionUtils.isEmpty(positions)) {
            return new ArrayList<>();
        }
        List<BIConfigNodeBean> list = new ArrayList<>();
        for (FinePositionVO positionVO : CollectionUtils.ensureNotNull(positions.get(0).getPositions())) {
            list.add(new BIConfigNodeBean().setType(FDLTableUtils.translateNodeType(positionVO.getType()))
                    .setName(positionVO.getShowName())
                    .setId(positionVO.getId()));
        }
        return list;
    }

    private BIConfigTreeBean transform(FinePackageTreeVO treeVO) {
        // A null package VO is replaced with a newly constructed one, so a node is still emitted
        // using that object's id and name.
        FinePackageVO packageVO = treeVO.getVo() == null ? new FinePackageVO() : treeVO.getVo();
        return new BIConfigTreeBean().setCurrent(
                new BIConfigNodeBean().setId(packageVO.getId())
                        .setName(packageVO.getName())
                        .setType(2))
                .setChildren(CollectionUtils.ensureNotNull(treeVO.getChildTrees())
                        .stream()
                        .map(this::transform)
                        .collect(Collectors.toList()));
    }

    /**
     * 是否整合
     */
    @Override
    public boolean isIntegrated() {
        try {
            // Class.forName loads and initialises the named class, and its presence on the
            // classpath is the only test; ClassNotFoundException means not integrated, while
            // errors raised while initialising the class are not caught.
            Class.forName("com.fr.dp.constants.FdlBIConstants");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 创建实时数据引擎对应的表
     *
     * @param tableName     表名
     * @param userAuthority 操作者
     * @return com.solberix.api.fdl.service.bean.response.RealtimeEngineTableResponseBean
     */
    @Override
    public RealtimeEngineTableResponseBean createRealtimeEngineTable(String tableName, UserAuthority userAuthority) throws FineEngineException {
        FineLoggerFactory.getLogger().info("[realtime][table] create realtime engine table : {}", tableName);
        // The lake table service creates the table, and its tablespace, schema and table names are
        // copied into the response; the declared FineEngineException passes to the caller.
        RealtimeEngineTableInfoBean lakeTable = EngineServiceProvider.INSTANCE.getLakeTableService().createRealtimeEngineTable(tableName, userAuthority);
        return new RealtimeEngineTableResponseBean().setTableSpaceName(lakeTable.getTableSpaceName())
                .setSchemaName(lakeTable.getSchemaName())
                .setTableName(lakeTable.getTableName());
    }

    /**
     * 切换到实时表
     *
     * @param tableName 表名
     * @param user      操作者
     * @return boolean  是否转换成功
     */
    @Override
    public boolean switchRealtimeTable(String tableName, UserAuthority user) throws FineEngineException {
        FineLoggerFactory.getLogger().info("[realtime][table] switch to realtime table : {}", tableName);
        // The log line is written before the switch runs, so its presence does not mean the switch
        // succeeded; the boolean comes straight from the lake table service.
        return EngineServiceProvider.INSTANCE.getLakeTableService().switchRealtimeTable(tableName, user);
    }

    /**
     * 切换到定时表
     *
     * @param user       操作者
     * @return boolean  是否转换成功
     */
    @Override
    public boolean switchTimedTable(List<String> tableNames, UserAuthority user) throws FineEngineException {
        FineLoggerFactory.getLogger().info("[realtime][table] switch to timed table : {}", tableNames);
        // Unlike switchRealtimeTable, this takes the whole list of names in a single service call.
        return EngineServiceProvider.INSTANCE.getLakeTableService().switchTimedTable(tableNames, user);
    }

}
