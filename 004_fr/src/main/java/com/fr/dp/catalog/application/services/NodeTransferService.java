/*
 * Declares import and export of catalog nodes through attachments. uploadNode stores the uploaded
 * file and returns an attachment map. checkVersion, checkConnection and checkName each examine a
 * stored attachment by id, and cancelImport discards it. exportNode writes directly to the servlet
 * response.
 */
package com.fr.dp.catalog.application.services;

import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.ConnectionCheckResult;
import com.fr.dp.catalog.interfaces.dto.NameCheckResult;
import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;
import com.fr.dp.catalog.interfaces.dto.VersionCheckResult;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface NodeTransferService {

    void exportNode(String userId, String id, HttpServletResponse response) throws Exception;

    AuthNodeDTO importNode(String userId, NodeTransferImportDTO transferImportDTO) throws Exception;

    Map<String, Object> uploadNode(HttpServletRequest request, String packageId, String fileName) throws Exception;

    VersionCheckResult checkVersion(String attachId) throws Exception;

    ConnectionCheckResult checkConnection(String attachId) throws Exception;

    NameCheckResult checkName(String attachId) throws Exception;

    void cancelImport(String attachId);
}
