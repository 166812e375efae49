/*
 * Translates an FDL data source between its in-memory info form and its persisted PO form, field
 * by field. Both directions copy the table name, schema, database name and SQL unchanged. Each
 * rebuilds the step list with the matching overload of translate and maps parameters through
 * ConvertHelper, using the entry helper's toInfo or toPO. Input of any other data source type
 * yields null rather than an exception.
 */
package com.solberix.datasource.conf;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.datasource.FDLDriverType;
import com.solberix.datasource.conf.info.FDLDataSourceInfo;
import com.solberix.datasource.conf.info.FDLDataSourceStepInfo;
import com.solberix.datasource.conf.po.FDLDataSourcePO;
import com.solberix.datasource.conf.po.FDLDataSourceStepPO;
import com.solberix.persist.api.datasource.DataSourceConvertDriver;
import com.solberix.persist.api.po.table.datasource.DataSourcePO;
import com.solberix.persist.impl.convert.helper.ConvertHelper;
import com.solberix.persist.impl.convert.helper.EntryConvertHelper;

import java.util.stream.Collectors;

public class FDLDataSourceConvertDriver implements DataSourceConvertDriver {
    /**
     * The PO must carry a non-null step list, because that list is streamed directly; an empty
     * list gives an empty info list.
     */
    public DataSourceInfo toInfo(DataSourcePO dataSourcePO) {
        if (dataSourcePO instanceof FDLDataSourcePO) {
            FDLDataSourcePO from = (FDLDataSourcePO) dataSourcePO;
            FDLDataSourceInfo to = new FDLDataSourceInfo();
            to.setDbTableName(from.getDbTableName());
            to.setSchema(from.getSchema());
            to.setDbName(from.getDbName());
            to.setSql(from.getSql());
            // map(this::translate) picks the PO-to-info overload because the setter expects step
            // infos, so the elements must be step POs.
            to.setStepList(from.getStepList()
                    .stream().map(this::translate)
                    .collect(Collectors.toList()));
            to.setParamSetting(ConvertHelper.list(from.getParamSetting(), EntryConvertHelper::toInfo));
            return to;
        }
        return null;
    }

    public DataSourcePO toPO(DataSourceInfo dataSourceInfo) {
        if (dataSourceInfo instanceof FDLDataSourceInfo) {
            FDLDataSourceInfo from = (FDLDataSourceInfo) dataSourceInfo;
            FDLDataSourcePO to = new FDLDataSourcePO();
            to.setDbTableName(from.getDbTableName());
            to.setSchema(from.getSchema());
            to.setDbName(from.getDbName());
            to.setSql(from.getSql());
            to.setStepList(from.getStepList()
                    .stream().map(this::translate)
                    .collect(Collectors.toList()));
            to.setParamSetting(ConvertHelper.list(from.getParamSetting(), EntryConvertHelper::toPO));
            return to;
        }
        return null;
    }

    /**
     * Copies all six ids and names of one step from info to PO. The overloads are chosen by
     * argument type, which lets both directions share the name translate.
     */
    private FDLDataSourceStepPO translate(FDLDataSourceStepInfo bean) {
        FDLDataSourceStepPO stepInfo = new FDLDataSourceStepPO();
        stepInfo.setWorkId(bean.getWorkId());
        stepInfo.setNodeId(bean.getNodeId());
        stepInfo.setStepId(bean.getStepId());
        stepInfo.setWorkName(bean.getWorkName());
        stepInfo.setNodeName(bean.getNodeName());
        stepInfo.setStepName(bean.getStepName());
        return stepInfo;
    }

    private FDLDataSourceStepInfo translate(FDLDataSourceStepPO bean) {
        FDLDataSourceStepInfo stepInfo = new FDLDataSourceStepInfo();
        stepInfo.setWorkId(bean.getWorkId());
        stepInfo.setNodeId(bean.getNodeId());
        stepInfo.setStepId(bean.getStepId());
        stepInfo.setWorkName(bean.getWorkName());
        stepInfo.setNodeName(bean.getNodeName());
        stepInfo.setStepName(bean.getStepName());
        return stepInfo;
    }

    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }

    /**
     * Gives the same driver type as getType, reduced to its name.
     */
    public String getTypeValue() {
        return FDLDriverType.INSTANCE.getName();
    }
}
