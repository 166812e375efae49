/*
 * Builds CSV writers over streams opened by the base template and takes the header-line flag from
 * the CSV output settings.
 */
package com.fr.dp.datasource.file.writer.template;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.file.writer.impl.DPCsvWriter;
import com.fr.dp.datasource.operator.entity.CsvOutputConfEntity;
import com.fr.dp.datasource.rs.file.FileExistStrategy;

public class CsvWriterTemplate extends FileWriterTemplate {
    private CsvOutputConfEntity entity;

    public CsvWriterTemplate(CsvOutputConfEntity entity, DPFileAccessor fileAccessor, FileExistStrategy strategy, String filePath) {
        super(fileAccessor, strategy, filePath);
        this.entity = entity;
    }

    @Override
    public DPFileWriter createDPFileWriter(String filePath) {
        return new DPCsvWriter(entity, createOutputStream(filePath));
    }

    @Override
    public int getBatchSize() {
        // A batch size of 1 makes the multi-file writer hand each record to the CSV writer as soon
        // as it is read.
        return 1;
    }

    @Override
    public boolean isFirstLineIsColumnName() {
        return entity.isFirstLineIsColumnName();
    }
}
