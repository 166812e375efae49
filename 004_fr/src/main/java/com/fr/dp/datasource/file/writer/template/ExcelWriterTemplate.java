/*
 * Builds Excel writers over streams opened by the base template and takes the header-line flag
 * from the Excel output settings.
 */
package com.fr.dp.datasource.file.writer.template;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.file.writer.impl.DPExcelWriter;
import com.fr.dp.datasource.operator.entity.ExcelOutputConfEntity;
import com.fr.dp.datasource.rs.file.FileExistStrategy;

public class ExcelWriterTemplate extends FileWriterTemplate {
    private ExcelOutputConfEntity entity;

    public ExcelWriterTemplate(DPFileAccessor fileAccessor, ExcelOutputConfEntity entity, FileExistStrategy strategy, String filePath) {
        super(fileAccessor, strategy, filePath);
        this.entity = entity;
    }

    @Override
    public DPFileWriter createDPFileWriter(String filePath) {
        return new DPExcelWriter(createOutputStream(filePath), entity);
    }

    @Override
    public int getBatchSize() {
        // The multi-file writer buffers up to 100 records before each write to the Excel writer
        // and flushes the remainder when a file ends.
        return 100;
    }

    @Override
    public boolean isFirstLineIsColumnName() {
        return entity.isFirstLineIsColumnName();
    }
}
