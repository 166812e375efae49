/*
 * Converts BI public-data responses into this module's beans and filters catalog tables. A catalog
 * becomes its current folder, its child folders and the child tables that pass the permission,
 * type and database-mode filters. Table configs become connection info with converted parameters.
 * The overloaded convert methods are resolved by argument type, so folder, table and parameter
 * conversion are reused by the catalog and config conversions.
 */
package com.fr.dp.publicdata.fdl.utils;

import com.solberix.burger.api.response.publicdata.Parameter;
import com.solberix.burger.api.response.publicdata.TableConfigBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataCatalogBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataFolderBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataTableBean;
import com.fr.dp.interfaces.domain.beans.BIParamBean;
import com.fr.dp.interfaces.domain.beans.BITableConnectionInfoBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetCatalogBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetFolderBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.interfaces.domain.valueobjects.PublicTableType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BIResponseBeanUtil {
    public static PublicDatasetTableBean convert(PublicDataTableBean publicDataTableBean) {
        return new PublicDatasetTableBean(
                publicDataTableBean.getTableId(),
                publicDataTableBean.getShowName(),
                publicDataTableBean.getType(),
                publicDataTableBean.getEngineType(),
                publicDataTableBean.getDbMode(),
                publicDataTableBean.isCanSwitchRealtime()
        );
    }

    /**
     * The folder bean's third argument is always null here; only the id, name and editable flag
     * are carried over.
     */
    private static PublicDatasetFolderBean convert(PublicDataFolderBean publicDataFolderBean) {
        return new PublicDatasetFolderBean(
                publicDataFolderBean.getId(),
                publicDataFolderBean.getName(),
                null,
                publicDataFolderBean.isEditable()
        );
    }

    /**
     * The catalog's current folder, child folders and child tables are read directly without null
     * checks, so all three must be present.
     */
    public static PublicDatasetCatalogBean convert(PublicDataCatalogBean publicDataCatalogBean, PublicTableType tableType, DBMode dbMode, PublicDataPermission permission) {
        return new PublicDatasetCatalogBean(
                convert(publicDataCatalogBean.getCurrentFolder()),
                convertFolders(publicDataCatalogBean.getChildrenFolders()),
                filterAndConvertTables(publicDataCatalogBean.getChildrenTables(),tableType,dbMode,permission)
        );
    }

    private static List<PublicDatasetFolderBean> convertFolders(List<PublicDataFolderBean> folders) {
        return folders.stream().map(BIResponseBeanUtil::convert).collect(Collectors.toList());
    }

    private static List<PublicDatasetTableBean> filterAndConvertTables(List<PublicDataTableBean> tables, PublicTableType tableType, DBMode dbMode,PublicDataPermission permission) {
        // EDITOR narrows the list to editable tables before the type and mode filter, and every
        // other permission keeps all tables. Example: with three tables of which one is editable,
        // EDITOR leaves one candidate and VIEW leaves three.
        if (permission == PublicDataPermission.EDITOR) {
            tables = tables.stream().filter(PublicDataTableBean::isEditable).collect(Collectors.toList());
        }
        return tables.stream()
                .filter(table -> isTableMatch(table, tableType, dbMode))
                .map(BIResponseBeanUtil::convert)
                .collect(Collectors.toList());
    }

    private static boolean isTableMatch(PublicDataTableBean table, PublicTableType tableType, DBMode dbMode) {
        // ALL on either filter acts as a wildcard for that filter. Example: tableType ALL with a
        // concrete dbMode keeps only tables whose dbMode equals dbMode.getType(); with both
        // filters concrete, both must match.
        if (tableType == PublicTableType.ALL && dbMode == DBMode.ALL) {
            return true;
        }

        if (tableType == PublicTableType.ALL && dbMode.getType() == table.getDbMode()) {
            return true;
        }

        // A table's raw type is mapped through PublicTableType.getPublicTableType before it is
        // compared with the requested type.
        if (tableType == PublicTableType.getPublicTableType(table.getType()) && dbMode == DBMode.ALL) {
            return true;
        }

        return tableType == PublicTableType.getPublicTableType(table.getType()) &&
                dbMode.getType() == table.getDbMode();
    }

    public static BITableConnectionInfoBean convert(TableConfigBean tableConfigBean) {
        List<Parameter> parameters = tableConfigBean.getParameters();
        List<BIParamBean> biParamBeans = new ArrayList<>();
        // A null parameter list yields an empty list rather than null in the connection info.
        if(parameters != null){
            for(Parameter parameter:parameters){
                biParamBeans.add(convert(parameter));
            }
        }

        return new BITableConnectionInfoBean(
                tableConfigBean.getTableId(),
                tableConfigBean.getConnectionName(),
                tableConfigBean.getSql(),
                biParamBeans
        );
    }

    private static BIParamBean convert(Parameter parameter) {
        return new BIParamBean(
                parameter.getName(),
                parameter.getType(),
                parameter.getValue()
        );
    }
}
