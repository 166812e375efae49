/*
 * Declares reading the sheet names of an Excel file, where the caller supplies how the input
 * stream is opened.
 */
package com.fr.dp.node.application.services;

import java.io.InputStream;
import java.util.List;
import java.util.function.Supplier;

public interface ExcelFileService {

    /**
     * 获取excel文件表单名称
     * @param inputStreamSupplier
     * @return
     * @throws Exception
     */
    List<String> getSheetNames(Supplier<InputStream> inputStreamSupplier) throws Exception;

}
