/*
 * Streams the rows of one CSV file through an Apache Commons CSV parser. It skips a configured
 * number of leading records and checks each returned row against the expected column types. The
 * constructor opens the parser; hasNext performs the skip lazily; next returns a checked row as an
 * array of strings; nextRow hands back the raw record with no checks. currentIndex counts every
 * record consumed by any of these paths and serves as the row number in error messages.
 */
package com.fr.dp.datasource.rs.file.csv;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.v2.org.apache.commons.csv.CSVFormat;
import com.fr.third.v2.org.apache.commons.csv.CSVParser;
import com.fr.third.v2.org.apache.commons.csv.CSVRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

class CsvDataProvider implements FileDataProvider<CSVRecord> {
    private CSVParser csvParser;
    private Iterator<CSVRecord> iterator;
    /**
     * Number of leading records that hasNext discards. For example, 2 consumes the first two
     * records, so the third is the first one callers see.
     */
    private int startIndex;
    private int currentIndex;
    private List<? extends DPMetaColumn> metaColumns;
    /**
     * Cleared by the first call to next, so processException can let the first returned row
     * through when it holds field names.
     */
    private boolean firstRow = true;
    private boolean firstIsFieldName;
    private String fileName;

    public CsvDataProvider(InputStream inputStream,
                           String fileName,
                           CsvInputConfEntity csvInputConfEntity,
                           List<? extends DPMetaColumn> metaColumns) {
        try {
            this.csvParser = createParser(inputStream, csvInputConfEntity);
        } catch (Exception e) {
            // The parser never reached the caller, so nothing else would close the stream. It is
            // closed here before the failure is rethrown, which includes an unknown charset name
            // or a bad format setting.
            try {
                inputStream.close();
            } catch (IOException ex) {
                DPLogger.getLogger().error(e.getMessage());
            }
            throw FineDPException.asException(FileInputErrorCode.GET_CSV_DATA_PARSER_ERROR,
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info",
                            new String[]{fileName, e.toString()}), e);
        }
        this.fileName = fileName;
        this.iterator = csvParser.iterator();
        this.startIndex = csvInputConfEntity.getStartRowIndex();
        this.currentIndex = 0;
        this.metaColumns = metaColumns;
        this.firstIsFieldName = csvInputConfEntity.isFirstIsFieldName();
        DPLogger.getLogger().info(InterProviderFactory.getProvider()
                .getLocText("Dec-Fdl_File_Read_Start"), fileName);
    }

    /**
     * 数据解析器
     *
     * @param inputStream
     * @param csvInputConfEntity
     * @return
     * @throws Exception
     */
    private CSVParser createParser(InputStream inputStream,
                                   CsvInputConfEntity csvInputConfEntity) throws Exception {
        // The escape character comes from the global CsvEscapeConfig, not from the per-file
        // settings. A null escape leaves escaping off.
        InputStreamReader reader = new InputStreamReader(inputStream, csvInputConfEntity.getCharset());
        CSVFormat csvFormat = CSVFormat.Builder.create()
                .setRecordSeparator(csvInputConfEntity.getRecordSeparator())
                .setDelimiter(csvInputConfEntity.getDelimiter())
                .setQuote(csvInputConfEntity.getQuote())
                .setEscape(CsvEscapeConfig.getInstance().getEscape())
                .build();
        return csvFormat.parse(reader);
    }

    @Override
    public boolean hasNext() {
        // The skip only does work on the first call, because afterwards currentIndex is at or
        // above startIndex. It stops early if the file has fewer records than startIndex.
        while (currentIndex < startIndex && iterator.hasNext()) {
            nextRow();
        }
        return iterator.hasNext();
    }

    @Override
    public Object[] next() {
        CSVRecord csvRecord = nextRow();
        // Checking happens before the values are returned, so a bad cell throws instead of
        // yielding the row. The values are not converted and stay strings.
        processException(csvRecord.toList());
        return csvRecord.stream().toArray();
    }

    private void processException(List<String> rows) {
        if (firstRow) {
            firstRow = false;
            if (firstIsFieldName) {
                return;
            }
        }
        // A row with more cells than declared columns fails. A shorter row passes, and its missing
        // trailing cells are not checked.
        if (metaColumns.size() < rows.size()) {
            throw FineDPException.asException(FileInputErrorCode.FIELD_AND_FILE_COLUMN_NUMBER_NOT_MATCH,
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info",
                            new String[]{fileName, String.format("there are %s field, but %s column", metaColumns.size(), rows.size())}));
        }
        for (int i = 0; i < rows.size(); i++) {
            String row = rows.get(i);
            if (StringUtils.isEmpty(row)) {
                continue;
            }
            // Each parse is done only for its exception. For example, "3000000000" in an INTEGER
            // column makes Integer.parseInt throw, and the error reports currentIndex as the row
            // and i + 1 as the one-based column. Types other than the four listed are not checked.
            try {
                switch (metaColumns.get(i).getColumnType()) {
                    case Types.BIGINT:
                        new BigInteger(row);
                        break;
                    case Types.INTEGER:
                        Integer.parseInt(row);
                        break;
                    case Types.DOUBLE:
                        Double.parseDouble(row);
                        break;
                    case Types.FLOAT:
                        Float.parseFloat(row);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                throw FineDPException.asException(FileInputErrorCode.DATA_TRANSFORM_ERROR,
                        InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Detail_Error_Info",
                                new String[]{fileName, String.valueOf(currentIndex), String.valueOf(i + 1), e.toString()}), e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        DPLogger.getLogger().info(InterProviderFactory.getProvider()
                .getLocText("Dec-Fdl_File_Read_Finish", new String[]{fileName}));
        // Closing the parser also closes its reader and the underlying input stream.
        csvParser.close();
    }

    @Override
    public CSVRecord nextRow() {
        // nextRow does no type checking, which is why CsvFileDataModel samples with it while the
        // column list is still empty.
        currentIndex++;
        return iterator.next();
    }

}
