/*
 * Writes records into one sheet of an Excel workbook via EasyExcel. The constructor builds the
 * writer on the stream, fixes the column count from the header and picks the configured sheet name
 * or a localized default. It attaches a one-row header only when the first line should hold column
 * names. Records become string lists of columnSize columns. Iterable input is written in chunks of
 * 100, while a collection is written in one call. finish closes the workbook.
 */
package com.fr.dp.datasource.file.writer.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.operator.entity.ExcelOutputConfEntity;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.v2.com.alibaba.excel.EasyExcel;
import com.fr.third.v2.com.alibaba.excel.ExcelWriter;
import com.fr.third.v2.com.alibaba.excel.write.metadata.WriteSheet;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DPExcelWriter implements DPFileWriter {
    private ExcelWriter excelWriter;
    private WriteSheet sheet;
    private int columnSize;


    public DPExcelWriter(OutputStream outputStream, ExcelOutputConfEntity conf) {
        excelWriter = EasyExcel.write(outputStream).build();
        columnSize = conf.getHeader().size();
        // A null or empty sheet name falls back to the localized default name.
        String sheetName = StringUtils.isEmpty(conf.getSheetName()) ? InterProviderFactory.getProvider().
                getLocText("FDL_Datasource_File_Default_Sheet_Name") : conf.getSheetName();
        if (conf.isFirstLineIsColumnName()) {
            // EasyExcel takes one list of header rows per column, so wrapping each name in a
            // one-element list gives a single header row.
            List<List<String>> head = conf.getHeader().stream().map(Collections::singletonList).collect(Collectors.toList());
            sheet = EasyExcel.writerSheet(sheetName).head(head).build();
        } else {
            sheet = EasyExcel.writerSheet(sheetName).build();
        }
    }

    @Override
    public void prepare(Configuration config, DPFileAccessor fileAccessor) {

    }

    @Override
    public void writeRecord(Record record) {
        // The row is wrapped as a one-row batch for the sheet.
        excelWriter.write(Collections.singletonList(convertRow(record)), sheet);
    }

    @Override
    public void writeRecords(Iterable<? extends Record> data) {
        Iterator<? extends Record> iterator = data.iterator();
        // Buffer reused across chunks to bound how many records are held at once.
        List<Record> records = new ArrayList<>();
        try {
            while (iterator.hasNext()) {
                Record record = iterator.next();
                records.add(record);
                // Flushes at 100, so 250 records are written as 100, 100, then 50 by the finally
                // block.
                if (records.size() >= 100) {
                    writeAndClearRecords(records);
                }
            }
        } finally {
            // Runs even if iteration throws, so records already buffered are still written; an
            // empty buffer is passed too.
            writeAndClearRecords(records);
        }
    }

    private void writeAndClearRecords(Collection<? extends Record> data) {
        // The argument's static type is Collection, so this calls the bulk overload and not the
        // Iterable one, which avoids recursion.
        writeRecords(data);
        // Clearing after the write lets the next chunk start empty in the same list.
        data.clear();
    }

    @Override
    public void writeRecords(Collection<? extends Record> data) {
        excelWriter.write(data.stream().map(this::convertRow).collect(Collectors.toList()), sheet);
    }


    private List<String> convertRow(Record record) {
        return IntStream.range(0, columnSize).mapToObj(i -> record.getColumnByIndex(i).asString())
                .collect(Collectors.toList());
    }

    @Override
    public void commitBatch() {

    }

    @Override
    public String getLoadingPath() {
        return null;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void remove() {

    }

    @Override
    public void finish() {
        // Clears the thread's interrupt flag so the close, which writes the workbook out, runs
        // with no interrupt pending; the flag is not restored afterwards.
        if (Thread.currentThread().isInterrupted()) {
            Thread.interrupted();
        }
        excelWriter.close();
    }
}
