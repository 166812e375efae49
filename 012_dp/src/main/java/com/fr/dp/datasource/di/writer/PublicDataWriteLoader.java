/*
 * Moves data-integration output into public dataset tables. createETLTable resolves the target
 * table by display name within a package: it reuses a same-named ETL table or, when the folder is
 * editable, creates one, and reports which happened. writeData then settles the columns to write
 * with before replacing or appending records through the spider connector. It prefers the engine's
 * stored columns, matched by name, and otherwise merges them with the source columns by position.
 * The methods share no state, and each looks up its services on every call.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.interfaces.domain.beans.PublicDatasetCatalogBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.interfaces.domain.valueobjects.PublicTableType;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;
import com.fr.dp.publicdata.bi.write.FDL2BISpiderConnector;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.dp.publicdata.fdl.service.PublicDataTableService;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class PublicDataWriteLoader {

    public static Pair<Boolean, String> createETLTable(String connName, String targetPackageId,
                                                       String tableName, List<DialectMetaColumn> srcDialectMetaColumns) {
        PublicDataService publicDataService = DPServiceFactory.getService(PublicDataService.class);
        // The catalog is read with view permission across all table types and DB modes, so a clash
        // with any existing name is seen.
        PublicDatasetCatalogBean catalogBean = publicDataService.getPublicDatasetCatalog(null, targetPackageId, connName,
                PublicDataPermission.VIEW, PublicTableType.ALL, DBMode.ALL);
        Optional<PublicDatasetTableBean> tableBeanOptional = findTableWithSameName(catalogBean, tableName);
        // The left value is true only when a table was created. An existing ETL table returns
        // false with its id, without checking edit permission.
        if (tableBeanOptional.isPresent()) {
            return Pair.of(false, tableBeanOptional.get().getTableId());
        }
        if (!catalogBean.getFolderBean().isEditable()) {
            throw FineDPException.asException(NRdmsErrorCode.TARGET_DOES_NOT_HAVE_EDIT_PERMISSION, "The directory to be written does not have edit permission");
        }
        PublicDataTableService publicDataTableService = DPServiceFactory.getService(PublicDataTableService.class);
        String tableId = publicDataTableService.createETLTable(targetPackageId, tableName, connName, srcDialectMetaColumns);
        return Pair.of(true, tableId);
    }

    private static Optional<PublicDatasetTableBean> findTableWithSameName(PublicDatasetCatalogBean catalogBean, String tableName) {
        List<PublicDatasetTableBean> beans = catalogBean.getChildrenTables();
        // A catalog without child tables, whether null or empty, cannot clash.
        if (beans == null || beans.isEmpty()) {
            return Optional.empty();
        }
        for (PublicDatasetTableBean publicDatasetTableBean : beans) {
            // The first match on display name decides; a non-ETL table with that name aborts
            // creation instead of being skipped.
            if (StringUtils.equals(tableName, publicDatasetTableBean.getShowName())) {
                if (PublicTableType.ETL != PublicTableType.getPublicTableType(publicDatasetTableBean.getType())) {
                    throw FineDPException.asException(PublicDataErrorCode.CREATE_TABLE_ERROR, "The table name already exists, and the table type is not an etl table type.");
                }
                return Optional.of(publicDatasetTableBean);
            }
        }
        return Optional.empty();
    }

    public static void writeData(String tableId, String connName, boolean replaceTable, Iterator<Record> recordIterator,
                                 List<DialectMetaColumn> metaColumns, List<DialectMetaColumn> targetDialectMetaColumns) {
        List<String> targetFields = targetDialectMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
        PublicDataService publicDataService = DPServiceFactory.getService(PublicDataService.class);
        List<DialectMetaColumn> engineDialectMetaColumn = publicDataService.getColumnMetaData(tableId, connName, true);
        // When the engine already reports columns for the table, they are matched by name;
        // otherwise the source and target columns are merged by position.
        if (!engineDialectMetaColumn.isEmpty()) {
            targetDialectMetaColumns = findRealMetaColumnByEngine(targetFields, engineDialectMetaColumn);
        } else {
            targetDialectMetaColumns = findRealMetaColumnBySource(metaColumns, targetDialectMetaColumns);
        }
        // Both branches receive the resolved columns and the raw engine list, which may be empty.
        if (replaceTable) {
            FDL2BISpiderConnector.replaceRecord(tableId, recordIterator, connName, targetDialectMetaColumns, engineDialectMetaColumn);
        } else {
            FDL2BISpiderConnector.appendRecord(tableId, recordIterator, connName, targetDialectMetaColumns, engineDialectMetaColumn);
        }
    }

    /**
     * The output follows the order of targetFields. Each name must exactly match an engine column,
     * or FIELD_MAPPING_ERROR names the missing field. When engine names repeat, findAny may return
     * any of the duplicates.
     */
    public static List<DialectMetaColumn> findRealMetaColumnByEngine(List<String> targetFields, List<DialectMetaColumn> engineDialectMetaColumns) {
        List<DialectMetaColumn> dialectMetaColumns = new ArrayList<>(targetFields.size());
        for (String field : targetFields) {
            DialectMetaColumn dialectMetaColumn = engineDialectMetaColumns.stream()
                    .filter(engineDialectMetaColumn -> StringUtils.equals(field, engineDialectMetaColumn.getName()))
                    .findAny()
                    .orElseThrow(() -> FineDPException.asException(PublicDataErrorCode.FIELD_MAPPING_ERROR, String.format("column name: %s", field)));
            dialectMetaColumns.add(dialectMetaColumn);
        }
        return dialectMetaColumns;
    }

    /**
     * Pairs columns by index, so the source list needs at least as many entries as the target
     * list. Example: a source column amt and a target column amount with the same business type
     * yield the source column renamed to amount. If the types differ, the target column is kept as
     * it is.
     */
    private static List<DialectMetaColumn> findRealMetaColumnBySource(List<DialectMetaColumn> srcDialectMetaColumns, List<DialectMetaColumn> targetDialectMetaColumn) {
        List<DialectMetaColumn> dialectMetaColumns = new ArrayList<>(targetDialectMetaColumn.size());
        for (int i = 0; i < targetDialectMetaColumn.size(); i++) {
            int srcColumnTypeDes = FDL2BIDataConvertor.convertType2Business(srcDialectMetaColumns.get(i).getColumnType());
            int targetColumnTypeDes = FDL2BIDataConvertor.convertType2Business(targetDialectMetaColumn.get(i).getColumnType());
            if (srcColumnTypeDes != targetColumnTypeDes) {
                dialectMetaColumns.add(targetDialectMetaColumn.get(i));
            } else {
                DialectMetaColumn srcDialectMetaColumn = srcDialectMetaColumns.get(i);
                DialectMetaColumn targetTempDialectMetaColumn = targetDialectMetaColumn.get(i);
                // Renames the caller's source column object in place, so the metaColumns list
                // passed to writeData changes as well.
                srcDialectMetaColumn.setName(targetTempDialectMetaColumn.getName());
                dialectMetaColumns.add(srcDialectMetaColumn);
            }
        }
        return dialectMetaColumns;
    }

    public static void convertTargetMetaColumns(List<DialectMetaColumn> targetDialectMetaColumns){
        // The method returns nothing, so any conversion takes effect on the list it is given.
        FDL2BIDataConvertor.convertTargetMetaColumns(targetDialectMetaColumns);
    }
}
