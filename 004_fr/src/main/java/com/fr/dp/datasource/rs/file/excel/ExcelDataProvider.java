/*
 * Reads one sheet on a pool thread and turns its rows into typed value arrays for a consumer that
 * iterates with hasNext and next. The constructor builds the reader and starts parsing at once.
 * The parser callbacks invokeHead and invoke expand merged cells, cut each row to the configured
 * row and column window, and put it into an ExcelChannel; an end marker follows the last row. On
 * the consumer side, rows are taken from the channel, a header row is skipped if configured, and
 * cells are converted by each column's SQL type. A parse failure shuts the channel down so a
 * waiting consumer throws, while close clears the channel and stops the parser.
 */
package com.fr.dp.datasource.rs.file.excel;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.datasource.rs.file.excel.bean.CellCoordinate;
import com.fr.dp.datasource.rs.file.excel.bean.CellRange;
import com.fr.dp.datasource.rs.file.excel.bean.DefaultExcelFileRow;
import com.fr.dp.datasource.rs.file.excel.bean.ExcelCellData;
import com.fr.dp.datasource.rs.file.excel.bean.ExcelFileRow;
import com.fr.dp.datasource.rs.file.excel.bean.TerminateFileRow;
import com.fr.dp.datasource.rs.file.excel.converter.Number2StringConverter;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.excel.ExcelUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.PoolThreadFactory;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.third.v2.com.alibaba.excel.EasyExcel;
import com.fr.third.v2.com.alibaba.excel.ExcelReader;
import com.fr.third.v2.com.alibaba.excel.context.AnalysisContext;
import com.fr.third.v2.com.alibaba.excel.enums.CellDataTypeEnum;
import com.fr.third.v2.com.alibaba.excel.event.AnalysisEventListener;
import com.fr.third.v2.com.alibaba.excel.metadata.Cell;
import com.fr.third.v2.com.alibaba.excel.metadata.data.DataFormatData;
import com.fr.third.v2.com.alibaba.excel.metadata.data.ReadCellData;
import com.fr.third.v2.com.alibaba.excel.util.ConverterUtils;
import com.fr.third.v2.org.apache.poi.ss.usermodel.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Excel类型的数据提供者
 * <p>
 * 用于获取Excel原始数据
 */
class ExcelDataProvider extends AnalysisEventListener<Map<Integer, String>> implements FileDataProvider<ExcelFileRow> {

    /**
     * 合并单元格的范围集合
     */
    private final Map<CellCoordinate, CellRange> mergeCells;

    /**
     * 合并单元格的值集合
     */
    private final Map<CellCoordinate, ExcelCellData> mergeCellValues = new HashMap<>();

    /**
     * 当前解析行索引
     */
    private final AtomicInteger currentRowIndex = new AtomicInteger(0);

    /**
     * 消费行数
     */
    private int consumeRowCount = 0;

    /**
     * 开始行索引
     */
    private final int startRowIndex;
    /**
     * 开始列索引
     */
    private final int startColumnIndex;
    /**
     * 结束行索引
     */
    private final int endRowIndex;
    /**
     * 结束列索引
     */
    private final int endColumnIndex;
    /**
     * 字段元数据
     */
    private final List<? extends DPMetaColumn> metaColumns;
    /**
     * 首行是否为字段
     */
    private final boolean firstIsFieldName;

    /**
     * 是否是第一行
     */
    private boolean isFirstRow = true;

    /**
     * 当前行
     */
    private ExcelFileRow currentRow;

    /**
     * 通道
     */
    private final ExcelChannel excelChannel = new ExcelChannel();

    /**
     * 文件名
     */
    private String fileName;

    /**
     * Core size 0 with a SynchronousQueue gives each parse its own thread, up to 20 at once, and
     * idle threads end after 60 seconds. With the default rejection policy a further execute
     * throws, and startParse wraps that as EXCEL_PARSE_ERROR.
     */
    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(
            0,
            20,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new PoolThreadFactory("excelParse")
    );

    /**
     * @param inputStream 输入流
     * @param fileName    文件名
     * @param entity      文件配置
     * @param mergeCells  合并单元格数据
     * @param metaColumns 字段元数据
     */
    public ExcelDataProvider(InputStream inputStream, String fileName, ExcelConfigEntity entity, Map<CellCoordinate, CellRange> mergeCells, List<? extends DPMetaColumn> metaColumns) {
        this.startRowIndex = entity.getStartRowIndex();
        this.endRowIndex = entity.getEndRowIndex();
        this.startColumnIndex = entity.getStartColumnIndex();
        this.endColumnIndex = entity.getEndColumnIndex();
        // A null column list is treated as empty; next then returns zero-length arrays, and
        // checkFieldNumber fails any row that has cells.
        this.metaColumns = metaColumns == null ? new ArrayList<>() : metaColumns;
        this.firstIsFieldName = entity.isFirstIsFieldName();
        // This map is changed in place by updateMergeCellInfo as parsing moves down through merged
        // ranges.
        this.mergeCells = mergeCells;
        this.fileName = fileName;
        DPLogger.getLogger().info(InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Read_Start", fileName));
        // Parsing starts before the constructor returns, so rows may already be in the channel
        // when the first hasNext runs.
        startParse(inputStream, entity.getSheetName());
    }

    /**
     * Merge ranges are looked up first, using the file's last-modified time, and then the supplier
     * is asked again for the stream that is parsed. Any failure, including one thrown by the
     * constructor, is rethrown as EXCEL_PARSE_ERROR with the file name and cause.
     */
    public static ExcelDataProvider of(Supplier<InputStream> inputStreamSupplier, String fileName, long lastModifiedTime,
                                       ExcelConfigEntity entity, List<? extends DPMetaColumn> metaColumns) {
        try {
            Map<CellCoordinate, CellRange> mergeCells = ExcelMergeCellProvider.getInstance().getMergeCells(inputStreamSupplier, lastModifiedTime, fileName, entity.getSheetName());
            return new ExcelDataProvider(inputStreamSupplier.get(), fileName, entity, mergeCells, metaColumns);
        } catch (Throwable e) {
            throw FineDPException.asException(FileInputErrorCode.EXCEL_PARSE_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info", fileName, e.toString()), e);
        }
    }

    @Override
    public void invoke(Map<Integer, String> data, AnalysisContext context) {
        Map<Integer, Cell> cellMap = context.readRowHolder().getCellMap();
        // Runs on the parse thread for each data row. Only columns below the smaller of the row's
        // entry count and endColumnIndex are walked, and the raw cells from the row holder supply
        // type and number data alongside the formatted strings.
        initAndAddRow(Math.min(data.size(), endColumnIndex), data, cellMap);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
        // no-op
    }

    /**
     * The parameter shadows the field: it is the per-row column limit, while isInColumnRange still
     * uses the configured endColumnIndex. Columns are walked from 0, so a merge range that starts
     * left of startColumnIndex still fills its cells; a merged cell fills every column up to its
     * end column, and the walk jumps past them.
     */
    private void initAndAddRow(int endColumnIndex, Map<Integer, String> data, Map<Integer, Cell> cellMap) {
        List<ExcelCellData> row = new ArrayList<>();
        for (int columnIndex = 0; columnIndex < endColumnIndex; ) {
            String formattedData = data.get(columnIndex);
            Cell cell = cellMap.get(columnIndex);
            CellCoordinate cellCoordinate = new CellCoordinate(currentRowIndex.get(), columnIndex);
            CellRange cellRange = mergeCells.get(cellCoordinate);
            // A value carried down from a merged range above takes precedence over this cell's own
            // data. Empty cells give null, which is still added to the row.
            ExcelCellData cellData = mergeCellValues.getOrDefault(cellCoordinate, constructExcelCellData(formattedData, cell));
            if (cellRange != null) {
                // For example, a range over columns 1 to 3 with a row limit of 10 gives 4, so
                // columns 1, 2 and 3 all get the top cell's value.
                int mergeCellEndColumnIndex = Math.min(cellRange.getEndColumn() + 1, endColumnIndex);
                for (; columnIndex < mergeCellEndColumnIndex; columnIndex++) {
                    addCellValue(columnIndex, row, cellData);
                }
                updateMergeCellInfo(cellCoordinate, cellRange, cellData);
            } else {
                addCellValue(columnIndex, row, cellData);
                columnIndex++;
            }
        }
        // Rows outside the window are still parsed so that merge values and the row index stay
        // correct; only rows from startRowIndex up to, but not including, endRowIndex are sent.
        if (isInRowRange()) {
            excelChannel.put(new DefaultExcelFileRow(row));
        }
        // Every parsed row is counted, including header rows delivered to invokeHead, so they
        // count toward the window as well.
        currentRowIndex.incrementAndGet();
    }

    /**
     * Moves a merge entry one row down. The entry is removed and, until the range's last row is
     * reached, re-added under the next row at the range's start column with the same value. For
     * example, a range over rows 2 to 4 starting at column 1 is keyed (3,1) after row 2 and (4,1)
     * after row 3, and is dropped after row 4.
     */
    private void updateMergeCellInfo(CellCoordinate cellCoordinate, CellRange cellRange, ExcelCellData cellData) {
        mergeCells.remove(cellCoordinate);
        mergeCellValues.remove(cellCoordinate);
        if (currentRowIndex.get() < cellRange.getEndRow()) {
            cellCoordinate = new CellCoordinate(currentRowIndex.get() + 1, cellRange.getStartColumn());
            mergeCells.put(cellCoordinate, cellRange);
            mergeCellValues.put(cellCoordinate, cellData);
        }
    }

    private boolean isInRowRange() {
        // Start row is inclusive and end row exclusive; for example, 1 and 5 keep rows 1 through
        // 4.
        return currentRowIndex.get() >= startRowIndex && currentRowIndex.get() < endRowIndex;
    }

    private boolean isInColumnRange(int columnIndex) {
        // Start column is inclusive and end column exclusive, matching the row window.
        return columnIndex >= startColumnIndex && columnIndex < endColumnIndex;
    }

    private void addCellValue(int columnIndex, List<ExcelCellData> row, ExcelCellData cellValue) {
        if (isInColumnRange(columnIndex)) {
            row.add(cellValue);
        }
    }

    /**
     * Excel解析异常
     *
     * @param e               扔到上层让上层捕获
     * @param analysisContext 解析上下文
     */
    @Override
    public void onException(Exception e, AnalysisContext analysisContext) {
        // The error is logged and rethrown with the file name; if it leaves ExcelUtil.parse, the
        // pool task shuts the channel down so a waiting consumer fails instead of blocking.
        DPLogger.getLogger().error(e.getMessage(), e);
        throw FineDPException.asException(FileInputErrorCode.EXCEL_PARSE_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info", fileName, e.toString()), e);
    }

    @Override
    public void invokeHead(Map<Integer, ReadCellData<?>> headMap, AnalysisContext context) {
        // Head rows arrive here rather than in invoke. The size is the highest cell index plus
        // one, so keys {0, 2, 5} give 6, an empty key set gives 0, and missing or empty cells
        // become null.
        int size = this.rowSize(headMap.keySet());
        Map<Integer, String> data = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Non-empty cells are converted to text with the sheet's converters, which include the
            // registered Number2StringConverter.
            String value = isNullCellData(headMap.get(i)) ? null : ConverterUtils.convertToJavaObject(headMap.get(i), null, null, context.readSheetHolder().converterMap(), context, context.readRowHolder().getRowIndex(), i).toString();
            data.put(i, value);
        }
        // The head cells double as the cell map, so header rows go through the same merge and
        // window logic as data rows.
        initAndAddRow(Math.min(size, endColumnIndex), data, new HashMap<>(headMap));
    }

    private boolean isNullCellData(ReadCellData<?> cellData) {
        return cellData == null || cellData.getType() == CellDataTypeEnum.EMPTY;
    }

    private ExcelCellData constructExcelCellData(String formattedData, Cell cell) {
        // Empty or null text gives null for the cell whatever its type; cells that are not
        // ReadCellData keep the STRING type, an empty format and no number or boolean.
        if (StringUtils.isEmpty(formattedData)) {
            return null;
        }
        String format = "";
        CellDataTypeEnum type = CellDataTypeEnum.STRING;
        Short index = null;
        Boolean booleanValue = null;
        BigDecimal numberValue = null;

        if (cell instanceof ReadCellData) {
            ReadCellData readCellData = (ReadCellData) cell;
            DataFormatData dataFormatData = readCellData.getDataFormatData();
            if (dataFormatData != null) {
                format = dataFormatData.getFormat();
                index = dataFormatData.getIndex();
            }

            type = readCellData.getType();
            booleanValue = readCellData.getBooleanValue();
            numberValue = readCellData.getNumberValue();
        }
        return new ExcelCellData(formattedData, index, format, type, numberValue, booleanValue);
    }

    private boolean isFinished() {
        // Parsing stops once the row index reaches the window's end or the consumer has closed the
        // channel.
        return currentRowIndex.get() >= endRowIndex || excelChannel.isClosed();
    }

    @Override
    public boolean hasNext(AnalysisContext context) {
        // Returning false tells the reader to stop parsing at this point.
        return !this.isFinished();
    }

    @Override
    public boolean hasNext() {
        if (excelChannel.isClosed()) {
            return false;
        }
        // A peeked row is kept in currentRow so that the next call to next returns it instead of
        // taking another; getting it may block until the parser supplies a row.
        if (currentRow == null) {
            currentRow = excelChannel.get();
        }
        // The end marker is one shared instance compared by identity; reaching it closes the
        // channel, so later calls return false at once.
        boolean hasNext = currentRow != TerminateFileRow.get();
        if (!hasNext) {
            excelChannel.close();
        }
        return hasNext;
    }

    @Override
    public Object[] next() {
        // Counted before the header check; convertCellData adds this count to startRowIndex when
        // it reports a failing row.
        consumeRowCount++;
        ExcelFileRow row = getNextRow();
        // With firstIsFieldName set, the first row taken is the header and comes back as an empty
        // array rather than as data.
        if (isFirstRow && firstIsFieldName) {
            isFirstRow = false;
            return new Object[0];
        }
        checkFieldNumber(row);
        Object[] curRow = new Object[metaColumns.size()];
        for (int i = 0; i < this.metaColumns.size(); i++) {
            // Rows shorter than the column list are padded with null, and the column number passed
            // on is 1-based for error messages.
            curRow[i] = convertCellData(i < row.size() ? row.get(i) : null, this.metaColumns.get(i).getColumnType(), i + 1);
        }
        return curRow;
    }

    private void checkFieldNumber(ExcelFileRow row) {
        // Extra cells fail the read, for example 3 fields with a 4-cell row; rows with fewer cells
        // are allowed.
        if (metaColumns.size() < row.size()) {
            throw FineDPException.asException(FileInputErrorCode.FIELD_AND_FILE_COLUMN_NUMBER_NOT_MATCH, InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info", fileName, String.format("there are %s field, but %s column", metaColumns.size(), row.size())));
        }
    }

    @Override
    public ExcelFileRow nextRow() {
        return getNextRow();
    }

    private ExcelFileRow getNextRow() {
        // After close, reading fails with EXCEL_FILE_PARSE_STREAM_CLOSED instead of blocking on a
        // cleared channel.
        if (excelChannel.isClosed()) {
            throw FineDPException.asException(FileInputErrorCode.EXCEL_FILE_PARSE_STREAM_CLOSED, InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info", fileName, ""));
        }
        ExcelFileRow next = currentRow;
        currentRow = null;
        if (next == null) {
            next = excelChannel.get();
        }
        // Reading past the end marker closes the channel and throws HAS_NOT_NEXT_ROW, so callers
        // are expected to check hasNext first.
        if (next == TerminateFileRow.get()) {
            excelChannel.close();
            throw FineDPException.asException(FileInputErrorCode.HAS_NOT_NEXT_ROW, InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info", fileName, ""));
        }
        return next;
    }

    @Override
    public void close() {
        DPLogger.getLogger().info(InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Read_Finish", fileName));
        // Closing the channel also makes hasNext(context) false, so a parse still running stops at
        // its next row; after a shutdown this has no effect.
        excelChannel.close();
    }

    private Object convertCellData(ExcelCellData cellData, Integer type, int index) {
        // type is a java.sql.Types code, and any other code returns the formatted text. Numeric
        // cases prefer the parsed number over the text.
        if (cellData == null || type == null) {
            return null;
        }
        try {
            String formattedData = cellData.getFormattedData();
            switch (type) {
                case Types.BIGINT:
                    return new BigDecimal(getNumberValue(cellData)).toString();
                case Types.INTEGER:
                    // INTEGER goes through a double and truncates, so 3.7 gives 3.
                    return (int) Double.parseDouble(getNumberValue(cellData));
                case Types.FLOAT:
                    return new Float(getNumberValue(cellData));
                case Types.DOUBLE:
                    return new Double(getNumberValue(cellData));
                case Types.DATE:
                    // DATE and TIMESTAMP read the number as an Excel date serial through POI's
                    // DateUtil; text that is not a number fails.
                    return new Date(DateUtil.getJavaDate(new Double(getNumberValue(cellData))).getTime());
                case Types.TIMESTAMP:
                    return new Timestamp(DateUtil.getJavaDate(new Double(getNumberValue(cellData))).getTime());
                default:
                    return formattedData;
            }
        } catch (Throwable e) {
            // Any conversion error is reported with the row as consumeRowCount plus startRowIndex,
            // and the column as the 1-based index plus startColumnIndex.
            throw FineDPException.asException(FileInputErrorCode.DATA_TRANSFORM_ERROR, InterProviderFactory.getProvider()
                    .getLocText("Dec-Fdl_File_Input_Detail_Error_Info", fileName, String.valueOf(consumeRowCount + startRowIndex),
                            String.valueOf(index + startColumnIndex), e.toString()), e);
        }
    }

    /**
     * Falls back to the formatted text when the cell has no parsed number.
     */
    private String getNumberValue(ExcelCellData cellData) {
        if (cellData.getNumberValue() != null) {
            return cellData.getNumberValue().toString();
        } else {
            return cellData.getFormattedData();
        }
    }

    private void startParse(InputStream inputStream, String sheetName) {
        ExcelReader builtReader = null;
        try {
            DPLogger.getLogger().info("{} parse start", fileName);
            ExcelReader excelReader = this.getExcelReader(inputStream);
            builtReader = excelReader;
            // The sheet name is checked on the caller's thread so that a bad name fails the
            // constructor; only the parse itself runs on the pool.
            ExcelUtil.checkSheetName(sheetName, excelReader);
            THREAD_POOL.execute(() -> {
                try {
                    ExcelUtil.parse(excelReader, sheetName);
                    // terminate after a normal parse sends the end marker and the last partial
                    // batch; without it the consumer would keep waiting for rows.
                    excelChannel.terminate();
                    DPLogger.getLogger().info("{} parse finished", fileName);
                } catch (Exception e) {
                    // On failure the channel is shut down so a blocked consumer or producer
                    // throws, and the exception is rethrown on the pool thread.
                    excelChannel.shutdown();
                    throw e;
                }
            });
        } catch (Throwable e) {
            // The reader is finished only if it was built, and a failure while finishing is
            // attached as suppressed to the original error.
            if (builtReader != null) {
                try {
                    builtReader.finish();
                } catch (Throwable t) {
                    e.addSuppressed(t);
                }
            }
            throw FineDPException.asException(FileInputErrorCode.EXCEL_PARSE_ERROR, InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info", fileName, e.toString()), e);
        }
    }

    private int rowSize(Set<Integer> indexs) {
        int size = 0;
        for (int index : indexs) {
            if (index + 1 > size) {
                size = index + 1;
            }
        }
        return size;
    }

    private ExcelReader getExcelReader(InputStream inputStream) {
        try {
            // Empty rows are still delivered and counted by currentRowIndex, and cell text is not
            // trimmed.
            return EasyExcel.read(inputStream).registerReadListener(ExcelDataProvider.this)
                    .registerConverter(new Number2StringConverter()).ignoreEmptyRow(false).autoTrim(false).build();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // A failure to close the stream is logged and not rethrown.
                DPLogger.getLogger().error(e.getMessage());
            }
        }
    }
}
