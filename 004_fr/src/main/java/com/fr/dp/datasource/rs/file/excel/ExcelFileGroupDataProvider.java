/*
 * Reads rows from several Excel files in turn as one stream, starting with the first file; each
 * file gets its own ExcelDataProvider built from the shared entity and column metadata.
 */
package com.fr.dp.datasource.rs.file.excel;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.file.excel.bean.ExcelFileRow;
import com.fr.dp.datasource.rs.file.group.AbstractFileGroupDataProvider;

import java.util.List;

/**
 * excel文件分组合并数据
 */
public class ExcelFileGroupDataProvider extends AbstractFileGroupDataProvider<ExcelFileRow> {
    private ExcelConfigEntity entity;

    public ExcelFileGroupDataProvider(AbstractFileClient client, ExcelConfigEntity entity, List<DialectMetaColumn> metaColumns, List<String> fileNames) {
        super(client, fileNames, metaColumns);
        this.entity = entity;
        currentDataProvider = getDataProviderByName(fileNames.get(0));
    }

    @Override
    protected ExcelDataProvider getDataProviderByName(String fileName) {
        ExcelDataProvider dataProvider = ExcelDataProvider.of(() -> client.getFileInputStream(fileName, FileType.EXCEL),
                fileName, client.getLastModifiedTime(fileName), entity, metaColumns);
        // Every file, not only the first, skips its first row when that row holds field names, so
        // headers from later files never appear as data.
        if (entity.isFirstIsFieldName() && dataProvider.hasNext()) {
            // 第一行为字段名
            dataProvider.next();
        }
        return dataProvider;
    }
}
