/*
 * Builds the column metadata for an Excel file source and hands out a provider that reads rows
 * across every listed file. When no metadata is supplied, the constructor infers it from the first
 * file only. An optional header row gives the names, and up to the monitor's parse limit of
 * following rows gives the types, widened cell by cell. Names and types are then padded to the
 * same width, duplicate names are renamed, and each pair becomes a DialectMetaColumn. The
 * resulting list is passed to every provider returned by getDataProvider.
 */
package com.fr.dp.datasource.rs.file.excel;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.connect.file.FileType;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.file.AbstractFileDataModel;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.datasource.rs.file.FileInputUtils;
import com.fr.dp.datasource.rs.file.excel.bean.ExcelCellData;
import com.fr.dp.datasource.rs.file.excel.bean.ExcelFileRow;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.excel.ExcelUtil;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.ListUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class ExcelFileDataModel extends AbstractFileDataModel<ExcelFileRow> {

    private static final String COLUMN = "column";
    private final ExcelConfigEntity entity;
    private List<DialectMetaColumn> metaColumns;
    private AbstractFileClient client;
    private List<String> fileNames;

    public ExcelFileDataModel(AbstractFileClient client, ExcelConfigEntity entity, List<DialectMetaColumn> metaColumns, List<String> fileNames) {
        this.client = client;
        this.entity = entity;
        this.fileNames = fileNames;
        this.metaColumns = metaColumns;
        // Null or empty metadata triggers inference, which opens fileNames.get(0), so fileNames
        // must then be non-empty.
        if (CollectionUtils.isEmpty(this.metaColumns)) {
            this.metaColumns = initMetaColumns();
        }
    }

    @Override
    public FileDataProvider<ExcelFileRow> getDataProvider() {
        // A fresh group provider is made on each call, so each caller starts again from the first
        // file.
        return new ExcelFileGroupDataProvider(client, entity, metaColumns, fileNames);
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    private List<DialectMetaColumn> initMetaColumns() {
        List<String> columnNames = new ArrayList<>();
        List<Integer> columnTypes = new ArrayList<>();
        String fileName = fileNames.get(0);
        try (final FileDataProvider<ExcelFileRow> excelDataProvider = ExcelDataProvider.of(() -> client.getFileInputStream(fileName, FileType.EXCEL), fileName, client.getLastModifiedTime(fileName), entity, metaColumns)) {
            // The header row is consumed before the type loop, so it does not count toward the
            // parse limit and does not affect any type.
            if (entity.isFirstIsFieldName() && excelDataProvider.hasNext()) {
                initColumnNames(columnNames, excelDataProvider.nextRow());
            }
            // Types come from at most getParseNumber() data rows; later rows are never inspected.
            for (int i = 0; i < ResourcesMonitor.get().getParseNumber() && excelDataProvider.hasNext(); i++) {
                ExcelFileRow fileRow = excelDataProvider.nextRow();
                updateTypes(columnTypes, fileRow);
            }
        } catch (Exception e) {
            // The catch also covers opening and closing the provider, so any failure surfaces as
            // GET_META_COLUMN_ERROR naming the file.
            throw FineDPException.asException(FileInputErrorCode.GET_META_COLUMN_ERROR,
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info",
                            new String[]{fileName, e.toString()}), e);
        }
        // Header and data rows may differ in width. For example, a 2-cell header with 3-cell data
        // rows gives columnSize 3, so the third column is named column and both lists line up by
        // index.
        int columnSize = Math.max(columnNames.size(), columnTypes.size());
        // 重复字段去重
        columnNames = postHandleColumnNames(columnNames, columnSize);
        // Columns seen only in the header get VARCHAR; a column whose sampled cells were all empty
        // keeps type 0.
        postHandleColumnTypes(columnTypes, columnSize);
        return getColumnMetaData(columnNames, columnTypes);
    }

    private void initColumnNames(List<String> columnNames, ExcelFileRow fileRow) {
        for (int columnIndex = 0; columnIndex < fileRow.size(); columnIndex++) {
            ExcelCellData value = fileRow.get(columnIndex);
            // A missing or blank header cell becomes the placeholder name column, which is later
            // deduplicated with the rest.
            columnNames.add((value == null || StringUtils.isEmpty(value.getFormattedData())) ? COLUMN : value.getFormattedData());
        }
    }

    private void updateTypes(List<Integer> columnTypes, ExcelFileRow fileRow) {
        for (int columnIndex = 0; columnIndex < fileRow.size(); columnIndex++) {
            updateType(columnTypes, columnIndex, getType(fileRow.get(columnIndex)));
        }
    }

    /**
     * 0 stands for no known type, so a null cell contributes nothing to its column's type.
     */
    private int getType(ExcelCellData cellData) {
        if (cellData == null) {
            return 0;
        }
        return cellData.getType();
    }

    private void updateType(List<Integer> columnTypes, int columnIndex, int newType) {
        // Cells are visited left to right from index 0, so at most one slot is missing here, and
        // appending keeps index and position aligned.
        if (columnIndex >= columnTypes.size()) {
            columnTypes.add(0);
        }
        // An empty cell leaves the stored type untouched, so blank cells never reset a column.
        if (newType == 0) {
            return;
        }
        int oldType = columnTypes.get(columnIndex);
        // The first typed cell sets the type; later cells are merged with it through
        // ExcelUtil.getCompatibleType, so the result depends on every sampled row, not just the
        // last.
        if (oldType == 0) {
            columnTypes.set(columnIndex, newType);
        } else {
            columnTypes.set(columnIndex, ExcelUtil.getCompatibleType(oldType, newType));
        }
    }

    /**
     * 需要过滤重复相同的列名
     *
     * @param columnNames 列名
     * @return 结果
     */
    private List<String> postHandleColumnNames(List<String> columnNames, int size) {
        // Padding happens before renaming, so the padded placeholder names are deduplicated too.
        for (int i = columnNames.size(); i < size; i++) {
            columnNames.add(COLUMN);
        }
        return ListUtil.renameDupColumns(columnNames, false);
    }

    private void postHandleColumnTypes(List<Integer> columnTypes, int size) {
        for (int i = columnTypes.size(); i < size; i++) {
            columnTypes.add(Types.VARCHAR);
        }
    }

    private List<DialectMetaColumn> getColumnMetaData(List<String> columnNames, List<Integer> columnTypes) {
        List<DialectMetaColumn> dialectMetaColumns = new ArrayList<>(columnNames.size());
        // Both lists have columnSize entries by now, so index i pairs each name with its type.
        for (int i = 0; i < columnNames.size(); i++) {
            dialectMetaColumns.add(FileInputUtils.convertToDialectMetaColumn(columnNames.get(i), columnTypes.get(i)));
        }
        return dialectMetaColumns;
    }
}
