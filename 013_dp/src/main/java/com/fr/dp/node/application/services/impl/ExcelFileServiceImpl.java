/*
 * Reads the sheet names of an Excel workbook with EasyExcel, in the order the reader lists the
 * sheets.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.dp.node.application.services.ExcelFileService;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.v2.com.alibaba.excel.EasyExcel;
import com.fr.third.v2.com.alibaba.excel.ExcelReader;
import com.fr.third.v2.com.alibaba.excel.read.metadata.ReadSheet;

import java.io.InputStream;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@Service
public class ExcelFileServiceImpl implements ExcelFileService {


    @Override
    public List<String> getSheetNames(Supplier<InputStream> inputStreamSupplier) throws Exception {
        // The supplier is called once per request. Try-with-resources closes both the stream and
        // the reader, whether the read returns or fails.
        try (InputStream inputStream = inputStreamSupplier.get();
             ExcelReader reader = EasyExcel.read(inputStream).build()) {
            return getSheetNames(reader.excelExecutor().sheetList());
        }
    }

    private List<String> getSheetNames(List<ReadSheet> sheets) {
        return sheets.stream().map(ReadSheet::getSheetName).collect(Collectors.toList());
    }
}
