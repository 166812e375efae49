/*
 * Collects the merged-cell ranges of one Excel sheet and caches them per file, modification time
 * and sheet name. getMergeCells looks the sheet up in a static cache that holds up to 1024 entries
 * and drops each one an hour after its last access. On a miss, it builds an EasyExcel reader with
 * this object as listener and merge extras enabled, and parsing calls extra once per merged block
 * to fill the mergeCells field. Because that field is per-instance state written by callbacks,
 * getInstance hands out a new instance for each use. Callers always receive a newly built map,
 * never the cached one.
 */
package com.fr.dp.datasource.rs.file.excel;

import com.fr.dp.datasource.rs.file.excel.bean.CellCoordinate;
import com.fr.dp.datasource.rs.file.excel.bean.CellRange;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.excel.ExcelUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.v2.com.alibaba.excel.EasyExcel;
import com.fr.third.v2.com.alibaba.excel.ExcelReader;
import com.fr.third.v2.com.alibaba.excel.context.AnalysisContext;
import com.fr.third.v2.com.alibaba.excel.enums.CellExtraTypeEnum;
import com.fr.third.v2.com.alibaba.excel.event.AnalysisEventListener;
import com.fr.third.v2.com.alibaba.excel.metadata.CellExtra;
import com.fr.third.v2.com.alibaba.excel.read.builder.ExcelReaderBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class ExcelMergeCellProvider extends AnalysisEventListener<Map<Integer, String>> {

    private static final int CONTAINER_SIZE = 1024;

    private static final Cache<SheetInfo, Map<CellCoordinate, CellRange>> CONTAINER = CacheBuilder.newBuilder()
            .maximumSize(CONTAINER_SIZE)
            .expireAfterAccess(1, TimeUnit.HOURS)
            .build();

    /**
     * Filled by extra during parsing; after a cache hit or a successful parse it is the same map
     * that the cache holds.
     */
    private Map<CellCoordinate, CellRange> mergeCells;

    public static ExcelMergeCellProvider getInstance() {
        return new ExcelMergeCellProvider();
    }

    /**
     * Row values are ignored here and in doAfterAllAnalysed; only the merge extras are needed.
     */
    @Override
    public void invoke(Map<Integer, String> integerStringMap, AnalysisContext analysisContext) {
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
    }

    /**
     * 记录合并单元格的范围
     *
     * @param extra   解析数据
     * @param context 上下文
     */
    @Override
    public void extra(CellExtra extra, AnalysisContext context) {
        // Each block is keyed by its top-left cell. For example, a block spanning rows 2–3 and
        // columns 0–1 is stored under (2, 0) with range rows 2..3 and columns 0..1, so a reader
        // can find the whole block from its anchor cell.
        Integer firstRowIndex = extra.getFirstRowIndex();
        Integer firstColumnIndex = extra.getFirstColumnIndex();
        mergeCells.put(new CellCoordinate(firstRowIndex, firstColumnIndex), new CellRange(firstRowIndex, extra.getLastRowIndex(), firstColumnIndex, extra.getLastColumnIndex()));
    }

    public Map<CellCoordinate, CellRange> getMergeCells(Supplier<InputStream> inputStreamSupplier, long lastModifiedTime, String fileAddress, String sheetName) {
        SheetInfo sheetInfo = new SheetInfo(fileAddress, lastModifiedTime, sheetName);
        // A cache hit returns without opening the file at all.
        mergeCells = CONTAINER.getIfPresent(sheetInfo);
        if (mergeCells == null) {
            try {
                mergeCells = new HashMap<>();
                // The supplier is called twice, once to detect the format and once for the reader,
                // so it must yield a new stream on each call.
                boolean xls = ExcelUtil.isXls(inputStreamSupplier.get());
                ExcelReader excelReader = getExcelReader(inputStreamSupplier.get(), xls);
                // The sheet name is checked before parsing, and parse drives the listener so that
                // extra fills mergeCells.
                ExcelUtil.checkSheetName(sheetName, excelReader);
                ExcelUtil.parse(excelReader, sheetName);
                // The map is stored only after parsing succeeds; on failure nothing is cached, so
                // the next call reads the file again.
                CONTAINER.put(sheetInfo, mergeCells);
            } catch (Exception e) {
                // The error is logged, then rethrown as GET_MERGE_CELL_ERROR with the file address
                // in the message.
                DPLogger.getLogger().error(e.getMessage(), e);
                throw FineDPException.asException(FileInputErrorCode.GET_MERGE_CELL_ERROR, InterProviderFactory.getProvider().getLocText
                        ("Dec-Fdl_File_Input_Error_Info", new String[]{fileAddress, e.toString()}));
            }
        }
        return copyMergeCell(mergeCells);
    }

    private Map<CellCoordinate, CellRange> copyMergeCell(Map<CellCoordinate, CellRange> originalMergeCell) {
        // A new map is built here, so a caller's put or remove never reaches the cached map; keys
        // and ranges go through their own copy() methods.
        Map<CellCoordinate, CellRange> mergeCell = new HashMap<>(originalMergeCell.size());
        for (CellCoordinate coordinate : originalMergeCell.keySet()) {
            mergeCell.put(coordinate.copy(), originalMergeCell.get(coordinate).copy());
        }
        return mergeCell;
    }

    private ExcelReader getExcelReader(InputStream inputStream, boolean isXls) {
        try {
            // extraRead(MERGE) is what makes the reader call extra for merged blocks, and
            // useDefaultTagHandler follows the detected xls flag.
            return EasyExcel.read(inputStream)
                    .registerReadListener(this)
                    .useDefaultTagHandler(isXls)
                    .extraRead(CellExtraTypeEnum.MERGE)
                    .autoTrim(false)
                    .build();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                DPLogger.getLogger().error(e.getMessage());
            }
        }
    }

    class SheetInfo {
        String fileName;
        long lastModifiedTime;
        String sheetName;

        public SheetInfo(String fileName, long lastModifiedTime, String sheetName) {
            this.fileName = fileName;
            this.lastModifiedTime = lastModifiedTime;
            this.sheetName = sheetName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SheetInfo sheetInfo = (SheetInfo) o;
            // 名称、最后修改时间任意一个不相同即不相同
            if (!fileName.equals(sheetInfo.fileName)) {
                return false;
            }
            // With an unknown time of -1, a key equals no other key, so such sheets miss the cache
            // and are parsed again on every call.
            if (lastModifiedTime == -1L) {
                // 修改时间未知时不视为相同
                return false;
            }
            if (lastModifiedTime != sheetInfo.lastModifiedTime) {
                return false;
            }
            // A null sheet name and an empty one count as the same sheet in this comparison.
            if (StringUtils.isEmpty(sheetName)) {
                return StringUtils.isEmpty(sheetInfo.sheetName);
            }
            return sheetName.equals(sheetInfo.sheetName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fileName, lastModifiedTime, sheetName);
        }
    }
}
