/*
 * Declares the export of a data service document as a Word file, written to an HTTP response.
 */
package com.fr.dp.document.application.service;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public interface DataServiceDocumentService {
    /**
     * 根据文档id下载word版的服务单据
     */
    void exportWordDoc(String nodeId, HttpServletResponse response) throws IOException;
}
