/*
 * Turns a loosely typed configuration map into a file writer for CSV or Excel output. Settings
 * shared by both formats are read first, then the "type" entry picks which format settings to read
 * and which writer template to build. The template is handed the file accessor, the file-exist
 * strategy and the path. If splitting is on, it is wrapped in a MultiFileWriter with a row count
 * per file; otherwise it directly creates one writer for the configured path.
 */
package com.fr.dp.datasource.operator.factory;

import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.file.writer.multi.MultiFileWriter;
import com.fr.dp.datasource.file.writer.template.CsvWriterTemplate;
import com.fr.dp.datasource.file.writer.template.ExcelWriterTemplate;
import com.fr.dp.datasource.operator.entity.CsvOutputConfEntity;
import com.fr.dp.datasource.operator.entity.ExcelOutputConfEntity;
import com.fr.dp.datasource.rs.file.FileExistStrategy;
import com.fr.dp.exception.FineDPException;
import com.fr.third.v2.org.apache.commons.csv.QuoteMode;

import java.util.List;
import java.util.Map;

public class NRdmsOperatorFactory {

    /**
     * Keys read before the switch must be present for every type: a missing "type" or
     * "fileExistStrategy" fails on toString, and missing "rowNumberPerFile", "split" or
     * "firstIsFieldName" fail on unboxing.
     */
    public static DPFileWriter createFileWriter(Map<String, Object> conf, DPFileAccessor fileAccessor, List<String> columnNames) {
        String type = conf.get("type").toString();
        String filepath = (String) conf.get("filePath");
        // The stored text must match a FileExistStrategy constant name exactly, or valueOf throws
        // IllegalArgumentException.
        FileExistStrategy strategy = FileExistStrategy.valueOf(conf.get("fileExistStrategy").toString());
        // These casts need boxed Integer and Boolean values; a number stored as Long or as a
        // string throws ClassCastException.
        int rowNumberPerFile = (int) conf.get("rowNumberPerFile");
        boolean split = (boolean) conf.get("split");
        boolean firstLineIsColumnName = (boolean) conf.get("firstIsFieldName");

        switch (type) {
            case "csv":
                // The CSV-only keys recordSeparator, delimiter, quote, quoteMode and charset are
                // required only in this branch.
                String recordSeparator = conf.get("recordSeparator").toString();
                // Only the first character of "quote" is used, so "''" becomes a single quote and
                // an empty string throws StringIndexOutOfBoundsException; quoteMode must be a
                // commons-csv QuoteMode constant name such as "MINIMAL".
                CsvOutputConfEntity csvOutputConfEntity = new CsvOutputConfEntity.Builder()
                        .delimiter(conf.get("delimiter").toString())
                        .quote(conf.get("quote").toString().charAt(0))
                        .quoteMode(QuoteMode.valueOf(conf.get("quoteMode").toString()))
                        .charset(conf.get("charset").toString())
                        .recordSeparator(recordSeparator)
                        .firstLineIsColumnName(firstLineIsColumnName)
                        .header(columnNames)
                        .build();

                CsvWriterTemplate csvWriterTemplate = new CsvWriterTemplate(csvOutputConfEntity, fileAccessor, strategy, filepath);
                // With split on, rowNumberPerFile is passed to MultiFileWriter; with it off, that
                // value is read but not used.
                return split ? new MultiFileWriter(csvWriterTemplate, rowNumberPerFile) :
                        csvWriterTemplate.createDPFileWriter(filepath);
            case "excel":
                // Cast without a conversion, so a missing sheetName passes null into the Excel
                // settings.
                String sheetName = (String) conf.get("sheetName");
                ExcelOutputConfEntity excelOutputConfEntity = new ExcelOutputConfEntity(firstLineIsColumnName, sheetName, columnNames);

                ExcelWriterTemplate excelWriterTemplate = new ExcelWriterTemplate(fileAccessor, excelOutputConfEntity, strategy, filepath);
                return split ? new MultiFileWriter(excelWriterTemplate, rowNumberPerFile) :
                        excelWriterTemplate.createDPFileWriter(filepath);
            // Any type other than the lowercase strings "csv" and "excel" ends in a
            // FineDPException carrying NRdmsErrorCode.FILE_EXISTS_WRITE_ERROR.
            default:
                throw FineDPException.asException(NRdmsErrorCode.FILE_EXISTS_WRITE_ERROR);
        }
    }
}
