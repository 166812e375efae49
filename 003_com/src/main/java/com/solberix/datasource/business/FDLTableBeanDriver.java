/*
 * Converts between the stored FDLBusinessTableBean and the view objects used to read, edit and
 * save tables of type 16. The read paths (toFullConfigVO, toFullConfigVOWithCreatorId,
 * toModifyInputVO) build an FDLDataSourceConfigVO from the bean, copying the table location, the
 * steps and the operators. The write paths (toBusinessTableBean and its creator-id variant)
 * rebuild the bean from a TableFullConfigVO and then call setFDLConfig to fetch the step list and
 * status from the FDL provider. The inherited AbstractTableBeanDriver helpers fill the basic table
 * fields. Inputs are cast to the FDL types without checks, so any other bean or data-source class
 * throws ClassCastException.
 */
package com.solberix.datasource.business;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.solberix.api.fdl.common.bean.fdl.FDLNodeStep;
import com.solberix.api.fdl.provider.FDLProvider;
import com.solberix.api.fdl.provider.FDLProviderFactory;
import com.solberix.api.fdl.provider.bean.request.FDLTableInfoRequestBean;
import com.solberix.api.fdl.provider.bean.response.FDLTableInfoResponseBean;
import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.common.api.vo.table.TableFullConfigVO;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;
import com.solberix.common.impl.table.AbstractTableBeanDriver;
import com.solberix.datasource.business.bean.FDLBusinessStepBean;
import com.solberix.datasource.business.bean.FDLBusinessTableBean;
import com.solberix.datasource.conf.vo.FDLDataSourceConfigVO;
import com.solberix.datasource.conf.vo.FDLDataSourceStepVO;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.impl.fdl.utils.FDLTableUtils;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class FDLTableBeanDriver extends AbstractTableBeanDriver {

    /**
     * Builds the data-source VO from the bean. Steps are converted one by one, and a null step
     * list leaves the VO's step list unset.
     */
    public TableDataSourceConfigVO toDatasourceConfigVO(BusinessTableBean bean) {
        FDLBusinessTableBean tableBean = cast(bean);
        FDLDataSourceConfigVO vo = new FDLDataSourceConfigVO();
        vo.setDbTableName(tableBean.getDbTableName());
        vo.setDbName(tableBean.getDbName());
        vo.setSchema(tableBean.getSchemaName());
        List<FDLBusinessStepBean> stepList = tableBean.getStepList();
        if (stepList != null) {
            vo.setStepList(stepList.stream().map(this::translate).collect(Collectors.toList()));
        }
        // Operators pass through BeanCloneUtils.cloneBeans, and a null result becomes an immutable
        // empty list, so the VO never holds a null operator list.
        List<OperatorBean> operatorBeans = BeanCloneUtils.cloneBeans(tableBean.getOperators());
        vo.setOperatorBeans(null == operatorBeans ? Collections.emptyList() : operatorBeans);
        return vo;
    }

    /**
     * Copies the six work, node and step fields from bean to VO. The overload below copies the
     * same six fields back, so a round trip keeps them intact.
     */
    private FDLDataSourceStepVO translate(FDLBusinessStepBean bean) {
        FDLDataSourceStepVO stepVO = new FDLDataSourceStepVO();
        stepVO.setWorkId(bean.getWorkId());
        stepVO.setNodeId(bean.getNodeId());
        stepVO.setStepId(bean.getStepId());
        stepVO.setWorkName(bean.getWorkName());
        stepVO.setNodeName(bean.getNodeName());
        stepVO.setStepName(bean.getStepName());
        return stepVO;
    }

    private FDLBusinessStepBean translate(FDLDataSourceStepVO stepVO) {
        FDLBusinessStepBean stepBean = new FDLBusinessStepBean();
        stepBean.setWorkId(stepVO.getWorkId());
        stepBean.setNodeId(stepVO.getNodeId());
        stepBean.setStepId(stepVO.getStepId());
        stepBean.setWorkName(stepVO.getWorkName());
        stepBean.setNodeName(stepVO.getNodeName());
        stepBean.setStepName(stepVO.getStepName());
        return stepBean;
    }

    /**
     * Read view: the inherited helper fills the basic table fields, then this sets the database
     * table name, uses the database name as the connection name and attaches the data-source VO.
     */
    public TableFullConfigVO toFullConfigVO(BusinessTableBean bean) {
        FDLBusinessTableBean tableBean = cast(bean);
        TableVO tableVO = initBasicTableVO(tableBean);
        tableVO.setDbTableName(tableBean.getDbTableName());
        tableVO.setConnectionName(tableBean.getDbName());
        return new TableFullConfigVO().setTable(tableVO).setDataSource(toDatasourceConfigVO(tableBean));
    }

    /**
     * Same as toFullConfigVO, except that the basic table VO comes from
     * initBasicTableVOWithCreatorId.
     */
    public TableFullConfigVO toFullConfigVOWithCreatorId(BusinessTableBean bean) {
        FDLBusinessTableBean tableBean = cast(bean);
        TableVO tableVO = initBasicTableVOWithCreatorId(tableBean);
        tableVO.setDbTableName(tableBean.getDbTableName());
        tableVO.setConnectionName(tableBean.getDbName());
        return new TableFullConfigVO().setTable(tableVO).setDataSource(toDatasourceConfigVO(tableBean));
    }

    /**
     * Edit view: the inherited basic modify fields plus the same data-source VO that the read
     * views use.
     */
    @Override
    public TableModifyInputVO toModifyInputVO(BusinessTableBean bean) {
        FDLBusinessTableBean tableBean = cast(bean);
        TableModifyInputVO vo = initBasicModifyVO(tableBean);
        vo.setDataSourceConfig(toDatasourceConfigVO(tableBean));
        return vo;
    }

    /**
     * Rebuilds a bean from a full config VO. The location fields and cloned operators come from
     * the data-source VO and the basic properties from the table VO. The VO's step list is never
     * read: steps and status come only from setFDLConfig. The table VO and its engine type must be
     * non-null.
     */
    public BusinessTableBean toBusinessTableBean(TableFullConfigVO vo) {
        TableVO tableVO = vo.getTable();
        FDLDataSourceConfigVO configVO = (FDLDataSourceConfigVO) vo.getDataSource();
        FDLBusinessTableBean bean = new FDLBusinessTableBean();
        bean.setDbName(configVO.getDbName());
        bean.setSchemaName(configVO.getSchema());
        bean.setDbTableName(configVO.getDbTableName());
        List<OperatorBean> operatorBeans = BeanCloneUtils.cloneBeans(configVO.getOperatorBeans());
        bean.setOperators(null == operatorBeans ? Collections.emptyList() : operatorBeans);
        setBasicProperties(tableVO, bean);
        // The provider is looked up with the same database, schema and table names, plus the
        // table's engine type value mapped through FDLTableUtils.
        setFDLConfig(bean, new DBTableBean()
                .setDbName(configVO.getDbName())
                .setSchemaName(configVO.getSchema())
                .setTableName(configVO.getDbTableName())
                .setEngineType(FDLTableUtils.getFDLEngineType(vo.getTable().getEngineType().getValue())));
        return bean;
    }

    /**
     * Sets steps and status in one of three ways. Status starts at 1. If the integration class is
     * present but no provider is registered, the steps become an empty list and the status becomes
     * 0. If a provider exists, both come from its table info. If neither holds, the status stays 1
     * and the step list is left as it was, which is null on a new bean.
     */
    private void setFDLConfig(FDLBusinessTableBean tableBean, DBTableBean dbTableBean) {
        FDLProvider provider = FDLProviderFactory.INSTANCE.getProvider();
        tableBean.setStatus(1);
        if (isIntegrated() && provider == null) {
            tableBean.setStepList(Collections.emptyList());
            tableBean.setStatus(0);
            return;
        }
        if (provider != null) {
            FDLTableInfoResponseBean tableInfo = provider.getTableInfo(new FDLTableInfoRequestBean()
                    .setDbTableBean(dbTableBean));
            // The table info and its operator list must be non-null. Each FDLNodeStep maps to a
            // step bean through the FDLNodeStep overload of translate.
            tableBean.setStepList(tableInfo.getOperators().stream().map(this::translate).collect(Collectors.toList()));
            tableBean.setStatus(tableInfo.getStatus());
        }

    }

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

    /**
     * Sets only the basic properties. Location, operators and steps stay unset, status keeps its
     * default 0, and the provider is not called.
     */
    public BusinessTableBean toSimplifiedTableBean(TableFullConfigVO vo) {
        TableVO tableVO = vo.getTable();
        FDLBusinessTableBean bean = new FDLBusinessTableBean();
        setBasicProperties(tableVO, bean);
        return bean;
    }

    /**
     * Same as toBusinessTableBean, except that the basic properties are set with the given creator
     * id.
     */
    public BusinessTableBean toBusinessTableBeanWithCreatorId(TableFullConfigVO vo, String creatorId) {
        TableVO tableVO = vo.getTable();
        FDLDataSourceConfigVO configVO = (FDLDataSourceConfigVO) vo.getDataSource();
        FDLBusinessTableBean bean = new FDLBusinessTableBean();
        bean.setDbName(configVO.getDbName());
        bean.setSchemaName(configVO.getSchema());
        bean.setDbTableName(configVO.getDbTableName());
        List<OperatorBean> operatorBeans = BeanCloneUtils.cloneBeans(configVO.getOperatorBeans());
        bean.setOperators(null == operatorBeans ? Collections.emptyList() : operatorBeans);
        setBasicPropertiesWithCreatorId(tableVO, bean, creatorId);
        setFDLConfig(bean,
                new DBTableBean()
                        .setDbName(configVO.getDbName())
                        .setSchemaName(configVO.getSchema())
                        .setTableName(configVO.getDbTableName())
                        .setEngineType(FDLTableUtils.getFDLEngineType(vo.getTable().getEngineType().getValue())));
        return bean;
    }

    /**
     * Returns the same type code 16 as FDLJsonTableBeanDriver and FDLBusinessTableBean.
     */
    public int getType() {
        return 16;
    }

    /**
     * Unchecked cast: a bean of another class throws ClassCastException here.
     */
    private FDLBusinessTableBean cast(BusinessTableBean bean) {
        return (FDLBusinessTableBean) bean;
    }

    /**
     * Treats the deployment as integrated when the named class can be loaded. The lookup runs on
     * every call and its result is not cached.
     */
    private boolean isIntegrated() {
        try {
            Class.forName("com.fr.dp.constants.FdlBIConstants");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
