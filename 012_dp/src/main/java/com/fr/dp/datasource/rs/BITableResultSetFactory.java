/*
 * Builds paged result sets over public BI tables. A public dataset id is resolved to its table and
 * connection info, and the table's declared BI parameters are given values. A direct table-data
 * result set is then created with the paging settings. The three shorter overloads only fix some
 * of those settings and delegate to the seven-argument method, which holds all the lookup and
 * parameter logic.
 */
package com.fr.dp.datasource.rs;

import com.solberix.burger.api.response.publicdata.Parameter;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.container.PublicDatasetContainer;
import com.fr.dp.interfaces.domain.beans.BIParamBean;
import com.fr.dp.interfaces.domain.beans.BITableConnectionInfoBean;
import com.fr.dp.publicdata.bi.rs.AbstractBITableResultSet;
import com.fr.dp.publicdata.bi.rs.BIDirectTableDataResultSet;
import com.fr.dp.publicdata.fdl.service.PublicDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BITableResultSetFactory {


    public static AbstractBITableResultSet getBiTableResultSet(String id, String connName, int pageSize, int pageIndex, boolean needNextPage, int maxQueryNumber, boolean isExecute) {
        PublicDatasetContainer.PublicDataEntity publicDataEntity = PublicDatasetContainer.INSTANCE.getPublicDataEntity(id);
        String tableId = publicDataEntity.getTableId();
        PublicDataService publicDataService = DPServiceFactory.getService(PublicDataService.class);
        BITableConnectionInfoBean connectionInfo = publicDataService.getDBTableConnectionInfo(tableId, connName);
        List<Parameter> parameters = new ArrayList<>();
        // Parameters are built only when the connection info lists BI parameters; otherwise an
        // empty list is passed, so FDL-side values are ignored for a table that declares no
        // parameters.
        if (!connectionInfo.getBiParamList().isEmpty()) {
            parameters = convertParams(publicDataEntity, connectionInfo);
        }

        return new BIDirectTableDataResultSet(tableId, connName, pageSize, pageIndex, maxQueryNumber, isExecute, needNextPage, parameters);
    }

    /**
     * Shortcut for a full read: it starts at page 1, asks for following pages, places no cap on
     * the row count (Integer.MAX_VALUE) and runs with isExecute true.
     */
    public static AbstractBITableResultSet getBiTableResultSet(String id, String connName, int pageSize) {
        int pageIndex = 1;
        boolean needNextPage = true;
        int maxQueryNumber = Integer.MAX_VALUE;
        boolean isExecute = true;
        return getBiTableResultSet(id, connName, pageSize, pageIndex, needNextPage, maxQueryNumber, isExecute);
    }

    /**
     * Same start as the three-argument form, but the row cap comes from the caller and isExecute
     * is false.
     */
    public static AbstractBITableResultSet getBiTableResultSet(String id, String connName, int pageSize, int maxQueryNumber) {
        int pageIndex = 1;
        boolean needNextPage = true;
        boolean isExecute = false;
        return getBiTableResultSet(id, connName, pageSize, pageIndex, needNextPage, maxQueryNumber, isExecute);
    }

    /**
     * Lets the caller choose the page and whether to continue; the row cap is lifted and isExecute
     * is true.
     */
    public static AbstractBITableResultSet getBiTableResultSet(String id, String connName, int pageSize, int pageIndex, boolean needNextPage) {
        int maxQueryNumber = Integer.MAX_VALUE;
        boolean isExecute = true;
        return getBiTableResultSet(id, connName, pageSize, pageIndex, needNextPage, maxQueryNumber, isExecute);

    }

    /**
     * 参数值以FDL为准 如果没有 则取BI的
     * @param publicDataEntity
     * @param biTableConnectionInfoBean
     * @return
     */
    private static List<Parameter> convertParams(PublicDatasetContainer.PublicDataEntity publicDataEntity, BITableConnectionInfoBean biTableConnectionInfoBean) {
        List<Parameter> parameters = new ArrayList<>();
        Map<String, Object> fdlParams = publicDataEntity.getParams();
        // The output follows the BI list's order with one entry per BI parameter, and FDL
        // parameters with no matching BI name are dropped. Example: BI declares a (default 5) and
        // b (default 7) and FDL holds a=1 and c=2, which gives a=1 and b=7.
        for (BIParamBean biParam : biTableConnectionInfoBean.getBiParamList()) {
            //以FDL为准
            if (fdlParams.containsKey(biParam.getName())) {
                parameters.add(buildParameter(biParam.getName(), biParam.getType(), fdlParams.get(biParam.getName())));
            } else {
                //BI
                parameters.add(buildParameter(biParam.getName(), biParam.getType(), biParam.getValue()));
            }
        }
        return parameters;
    }

    /**
     * Callers pass the BI declaration's type in both branches, so a value taken from FDL still
     * carries the BI type.
     */
    private static Parameter buildParameter(String name, String type, Object value) {
        Parameter parameter = new Parameter();
        parameter.setName(name);
        parameter.setType(type);
        parameter.setValue(value);
        return parameter;
    }
}
