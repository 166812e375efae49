/*
 * Converts an FDL data source between its info form and its view object form. toVO and toInfo copy
 * the database name, schema, table name, SQL, steps and parameters. Steps go through the translate
 * overloads and parameters through DataSourceVOConvertHelper. toInfo also passes the built info
 * and the VO's operator beans to that helper. updateDataSourceProperties merges an import result
 * into a copy of an existing info.
 */
package com.solberix.datasource.conf;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.datasource.DataSourceVODriver;
import com.solberix.common.api.datasource.DatabaseTableImportResult;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;
import com.solberix.common.impl.datasource.DataSourceVOConvertHelper;
import com.solberix.datasource.FDLDriverType;
import com.solberix.datasource.conf.info.FDLDataSourceInfo;
import com.solberix.datasource.conf.info.FDLDataSourceStepInfo;
import com.solberix.datasource.conf.vo.FDLDataSourceConfigVO;
import com.solberix.datasource.conf.vo.FDLDataSourceStepVO;

import java.util.stream.Collectors;

/**
 * @description: VO 结构转译驱动
 */
public class FDLDataSourceVODriver implements DataSourceVODriver {

    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }

    public int getTypeValue() {
        return 0b10000;
    }

    /**
     * A non-FDL info yields null. Otherwise the step list is built fresh, one new step VO per step
     * info, in the same order.
     */
    public TableDataSourceConfigVO toVO(DataSourceInfo dataSourceInfo) {
        FDLDataSourceConfigVO vo = null;
        if (dataSourceInfo instanceof FDLDataSourceInfo) {
            FDLDataSourceInfo info = ((FDLDataSourceInfo) dataSourceInfo);
            vo = new FDLDataSourceConfigVO();
            vo.setDbName(info.getDbName());
            vo.setSchema(info.getSchema());
            vo.setDbTableName(info.getDbTableName());
            vo.setStepList(info.getStepList()
                    .stream().map(this::translate)
                    .collect(Collectors.toList()));
            vo.setSql(info.getSql());
            vo.setParamSetting(DataSourceVOConvertHelper.list(info.getParamSetting(), DataSourceVOConvertHelper::toVO));
        }
        return vo;
    }

    /**
     * Returns null for any non-FDL VO. Otherwise it returns whatever
     * parseConfAnalysisDataSourceInfo builds from info1 and the VO's operator beans, which is not
     * info1 itself unless that helper hands it back.
     */
    public DataSourceInfo toInfo(TableDataSourceConfigVO tableDataSourceConfigVO) {
        DataSourceInfo info = null;
        if (tableDataSourceConfigVO instanceof FDLDataSourceConfigVO) {
            FDLDataSourceConfigVO vo = ((FDLDataSourceConfigVO) tableDataSourceConfigVO);
            FDLDataSourceInfo info1 = new FDLDataSourceInfo();
            info1.setDbName(vo.getDbName());
            info1.setSchema(vo.getSchema());
            info1.setDbTableName(vo.getDbTableName());
            info1.setStepList(vo.getStepList()
                    .stream().map(this::translate)
                    .collect(Collectors.toList()));
            info1.setSql(vo.getSql());
            info1.setParamSetting(DataSourceVOConvertHelper.list(vo.getParamSetting(), DataSourceVOConvertHelper::toInfo));
            info = DataSourceVOConvertHelper.parseConfAnalysisDataSourceInfo(info1, vo.getOperatorBeans());
        }
        return info;
    }

    /**
     * Copies the same six fields as the persistence driver, here from step info to step VO; the
     * reverse overload below lets map(this::translate) choose the direction by element type.
     */
    private FDLDataSourceStepVO translate(FDLDataSourceStepInfo bean) {
        FDLDataSourceStepVO stepInfo = new FDLDataSourceStepVO();
        stepInfo.setWorkId(bean.getWorkId());
        stepInfo.setNodeId(bean.getNodeId());
        stepInfo.setStepId(bean.getStepId());
        stepInfo.setWorkName(bean.getWorkName());
        stepInfo.setNodeName(bean.getNodeName());
        stepInfo.setStepName(bean.getStepName());
        return stepInfo;
    }

    private FDLDataSourceStepInfo translate(FDLDataSourceStepVO bean) {
        FDLDataSourceStepInfo stepInfo = new FDLDataSourceStepInfo();
        stepInfo.setWorkId(bean.getWorkId());
        stepInfo.setNodeId(bean.getNodeId());
        stepInfo.setStepId(bean.getStepId());
        stepInfo.setWorkName(bean.getWorkName());
        stepInfo.setNodeName(bean.getNodeName());
        stepInfo.setStepName(bean.getStepName());
        return stepInfo;
    }

    /**
     * Works on a clone, so the info passed in is not modified. Schema, SQL and parameters take the
     * import result's values when those are non-null and keep the old ones otherwise. Steps,
     * database name and table name come unchanged from the clone. Example: an import result with
     * SQL "select 1" and a null schema gives the new SQL with the old schema. A non-FDL input is
     * returned as is, and a non-null parameter list from the import is assigned by reference.
     */
    public DataSourceInfo updateDataSourceProperties(DataSourceInfo tableDataSourceConfigVO, DatabaseTableImportResult databaseTableImportResult) {
        if (tableDataSourceConfigVO instanceof FDLDataSourceInfo) {
            FDLDataSourceInfo dataSourceInfo = (FDLDataSourceInfo) tableDataSourceConfigVO;
            FDLDataSourceInfo result = dataSourceInfo.clone();
            result.setSchema(null != databaseTableImportResult.getSchema() ? databaseTableImportResult.getSchema() : dataSourceInfo.getSchema());
            result.setSql(null != databaseTableImportResult.getSql() ? databaseTableImportResult.getSql() : dataSourceInfo.getSql());
            result.setParamSetting(null != databaseTableImportResult.getParameterInfos() ? databaseTableImportResult.getParameterInfos() : dataSourceInfo.getParamSetting());
            return result;
        }
        return tableDataSourceConfigVO;
    }
}
