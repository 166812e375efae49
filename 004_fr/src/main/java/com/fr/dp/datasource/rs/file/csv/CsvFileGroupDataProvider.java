/*
 * Reads a list of CSV files as one stream of rows. It creates one CsvDataProvider per file through
 * getDataProviderByName, starting with the first file name.
 */
package com.fr.dp.datasource.rs.file.csv;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.datasource.rs.file.group.AbstractFileGroupDataProvider;
import com.fr.third.v2.org.apache.commons.csv.CSVRecord;

import java.util.List;

public class CsvFileGroupDataProvider extends AbstractFileGroupDataProvider<CSVRecord> {
    private CsvInputConfEntity entity;

    public CsvFileGroupDataProvider(AbstractFileClient client, CsvInputConfEntity entity, List<String> fileNames, List<? extends DPMetaColumn> metaColumns) {
        super(client, fileNames, metaColumns);
        // getDataProviderByName reads entity, so entity must be set before the first file is
        // opened below.
        this.entity = entity;
        this.metaColumns = metaColumns;
        currentDataProvider = getDataProviderByName(fileNames.get(0));
    }

    @Override
    protected FileDataProvider getDataProviderByName(String fileName) {
        CsvDataProvider csvDataProvider = new CsvDataProvider(client.getFileInputStream(fileName, FileType.CSV), fileName, entity, metaColumns);
        // next is called rather than nextRow so the header goes through processException's
        // first-row path, which lets it through unchecked. hasNext applies the start-row skip
        // first, so the header is the record right after the skipped ones.
        if (entity.isFirstIsFieldName() && csvDataProvider.hasNext()) {
            //跳过第一行
            csvDataProvider.next();
        }
        return csvDataProvider;
    }
}
