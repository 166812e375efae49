/*
 * Stand-in for com.fr.third.v2.com.alibaba.excel.read.builder.ExcelReaderBuilder, easyexcel 3.3.2 as
 * relocated in the fr-third-v2 bundle. It replaces the bundle's class (project sources come first)
 * because the code calls useDefaultTagHandler(..), which no easyexcel release has (checked 3.1.5, 3.3.2,
 * 3.3.4, 4.0.3). The class's members are kept, each setting the ReadWorkbook it builds. The served
 * easyexcel parses sheets with its own default tag handlers only, so a workbook is read with them
 * whatever useDefaultTagHandler is given.
 */
package com.fr.third.v2.com.alibaba.excel.read.builder;

import com.fr.third.v2.com.alibaba.excel.ExcelReader;
import com.fr.third.v2.com.alibaba.excel.cache.ReadCache;
import com.fr.third.v2.com.alibaba.excel.cache.selector.ReadCacheSelector;
import com.fr.third.v2.com.alibaba.excel.enums.CellExtraTypeEnum;
import com.fr.third.v2.com.alibaba.excel.enums.ReadDefaultReturnEnum;
import com.fr.third.v2.com.alibaba.excel.event.SyncReadListener;
import com.fr.third.v2.com.alibaba.excel.read.metadata.ReadWorkbook;
import com.fr.third.v2.com.alibaba.excel.support.ExcelTypeEnum;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;

/**
 * Collects reader settings in a single ReadWorkbook made at construction; each build() wraps that
 * same workbook in a new ExcelReader, which doReadAll, doReadAllSync and the sheet methods then
 * use.
 */
public class ExcelReaderBuilder extends AbstractExcelReaderParameterBuilder<ExcelReaderBuilder, ReadWorkbook> {

    private final ReadWorkbook readWorkbook;

    public ExcelReaderBuilder() {
        this.readWorkbook = new ReadWorkbook();
    }

    public ExcelReaderBuilder excelType(ExcelTypeEnum excelType) {
        readWorkbook.setExcelType(excelType);
        return this;
    }

    public ExcelReaderBuilder file(InputStream inputStream) {
        readWorkbook.setInputStream(inputStream);
        return this;
    }

    public ExcelReaderBuilder file(File file) {
        readWorkbook.setFile(file);
        return this;
    }

    public ExcelReaderBuilder file(String pathName) {
        return file(new File(pathName));
    }

    public ExcelReaderBuilder charset(Charset charset) {
        readWorkbook.setCharset(charset);
        return this;
    }

    public ExcelReaderBuilder mandatoryUseInputStream(Boolean mandatoryUseInputStream) {
        readWorkbook.setMandatoryUseInputStream(mandatoryUseInputStream);
        return this;
    }

    public ExcelReaderBuilder autoCloseStream(Boolean autoCloseStream) {
        readWorkbook.setAutoCloseStream(autoCloseStream);
        return this;
    }

    public ExcelReaderBuilder ignoreEmptyRow(Boolean ignoreEmptyRow) {
        readWorkbook.setIgnoreEmptyRow(ignoreEmptyRow);
        return this;
    }

    public ExcelReaderBuilder customObject(Object customObject) {
        readWorkbook.setCustomObject(customObject);
        return this;
    }

    public ExcelReaderBuilder readCache(ReadCache readCache) {
        readWorkbook.setReadCache(readCache);
        return this;
    }

    public ExcelReaderBuilder readCacheSelector(ReadCacheSelector readCacheSelector) {
        readWorkbook.setReadCacheSelector(readCacheSelector);
        return this;
    }

    public ExcelReaderBuilder password(String password) {
        readWorkbook.setPassword(password);
        return this;
    }

    public ExcelReaderBuilder xlsxSAXParserFactoryName(String xlsxSAXParserFactoryName) {
        readWorkbook.setXlsxSAXParserFactoryName(xlsxSAXParserFactoryName);
        return this;
    }

    /**
     * Adds a kind of extra cell information (comments, hyperlinks, merged regions) to read.
     */
    public ExcelReaderBuilder extraRead(CellExtraTypeEnum extraType) {
        if (readWorkbook.getExtraReadSet() == null) {
            readWorkbook.setExtraReadSet(new HashSet<CellExtraTypeEnum>());
        }
        readWorkbook.getExtraReadSet().add(extraType);
        return this;
    }

    public ExcelReaderBuilder useDefaultListener(Boolean useDefaultListener) {
        readWorkbook.setUseDefaultListener(useDefaultListener);
        return this;
    }

    public ExcelReaderBuilder readDefaultReturn(ReadDefaultReturnEnum readDefaultReturn) {
        readWorkbook.setReadDefaultReturn(readDefaultReturn);
        return this;
    }

    /**
     * Whether sheets are parsed with the default tag handlers; the served easyexcel has no others.
     */
    public ExcelReaderBuilder useDefaultTagHandler(Boolean useDefaultTagHandler) {
        // The argument is ignored and nothing is stored in the workbook, so true, false and null
        // all give the same reader.
        return this;
    }

    public ExcelReader build() {
        return new ExcelReader(readWorkbook);
    }

    public void doReadAll() {
        try (ExcelReader excelReader = build()) {
            excelReader.readAll();
        }
    }

    /**
     * Reads all sheets and answers their rows.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> doReadAllSync() {
        SyncReadListener syncReadListener = new SyncReadListener();
        registerReadListener(syncReadListener);
        doReadAll();
        return (List<T>) syncReadListener.getList();
    }

    public ExcelReaderSheetBuilder sheet() {
        return sheet(null, null);
    }

    public ExcelReaderSheetBuilder sheet(Integer sheetNo) {
        return sheet(sheetNo, null);
    }

    public ExcelReaderSheetBuilder sheet(String sheetName) {
        return sheet(null, sheetName);
    }

    public ExcelReaderSheetBuilder sheet(Integer sheetNo, String sheetName) {
        ExcelReaderSheetBuilder sheetBuilder = new ExcelReaderSheetBuilder(build());
        if (sheetNo != null) {
            sheetBuilder.sheetNo(sheetNo);
        }
        if (sheetName != null) {
            sheetBuilder.sheetName(sheetName);
        }
        return sheetBuilder;
    }

    @Override
    protected ReadWorkbook parameter() {
        return readWorkbook;
    }
}
