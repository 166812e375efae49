/*
 * Handles the upload side of node import. The multipart request body is stored as an attachment,
 * then parsed back through the subclass into a DTO whose type must equal getType, and a mismatch
 * deletes the attachment again. Later calls such as checkVersion and cancelImport work on an
 * attachment id. checkRecycleBinResource deletes a resource's recycle-bin record when one exists
 * and fails if that delete reports failure.
 */
package com.fr.dp.catalog.application.services;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.cache.Attachment;
import com.fr.cache.type.AttachmentScope;
import com.fr.decision.webservice.v10.security.SecurityService;
import com.fr.dp.catalog.interfaces.dto.CheckResult;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.catalog.interfaces.dto.VersionCheckResult;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.recyclebin.error.RecycleBinError;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.stable.CodeUtils;
import com.fr.web.AttachmentHelper;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

/**
 * R is the DTO a subclass parses from a stored attachment; its type drives checkFileFormat and its
 * version drives checkVersion.
 */
public abstract class AbstractNodeTransferService<R extends NodeTransferDTO> implements NodeTransferService {

    /**
     * 换行符
     */
    private static final byte[] NEW_LINE_BYTES = new byte[]{(byte) 13, (byte) 10};
    /**
     * 边界结束符
     */
    private static final byte[] BOUNDARY_END = new byte[]{(byte) 45, (byte) 45};

    @Override
    public Map<String, Object> uploadNode(HttpServletRequest request, String packageId, String fileName) throws Exception {
        // The decoded file name is checked before it is used as the attachment name.
        SecurityService.checkXss(CodeUtils.cjkDecode(fileName));
        // Try-with-resources closes the request stream whether the upload succeeds or throws.
        try (InputStream inputStream = request.getInputStream()) {
            // Parsing reads from the same stream object, so the decorator below continues from
            // wherever the parse stopped.
            ParseResult parseResult = PostParseUtils.parse(inputStream, request.getCharacterEncoding());
            // The byte sequence handed to the decorator is the newline bytes, then the parsed
            // boundary, then the boundary-end bytes; a 3-byte boundary gives 2 + 3 + 2 = 7 bytes.
            InputStream fileDecorator = new IgnoreBytesInputStream(
                    inputStream,
                    concat(concat(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END));
            Attachment attach = AttachmentHelper.addAttachment(
                    "other",
                    CodeUtils.cjkDecode(fileName),
                    fileDecorator,
                    0,
                    0,
                    AttachmentScope.DEFAULT);
            // Whether the type differs or parsing the attachment throws, the stored attachment is
            // removed before the exception is rethrown, so a rejected upload does not keep its
            // attachment.
            try {
                checkFileFormat(attach.getID());
            } catch (Exception e) {
                AttachmentHelper.removeAttachment(attach.getID());
                throw e;
            }
            return attach.toConfig().getMap();
        }
    }

    private void checkFileFormat(String attachId) throws Exception {
        // Objects.equals counts two null types as a match; any mismatch throws
        // UnsupportedOperationException to uploadNode.
        if (!Objects.equals(getNodeTransferDTO(attachId).getType(), getType())) {
            throw new UnsupportedOperationException("Unsupported file format");
        }
    }

    protected abstract String getType();

    /**
     * Builds a new array of length a.length + b.length with a first and b right after it, leaving
     * both inputs untouched.
     */
    private byte[] concat(byte[] a, byte[] b) {
        byte[] c= new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    @Override
    public void cancelImport(String attachId) {
        AttachmentHelper.removeAttachment(attachId);
    }

    @Override
    public VersionCheckResult checkVersion(String attachId) throws Exception{
        R r = getNodeTransferDTO(attachId);
        DPVersion dpVersion = DPVersion.fromVersion(r.getVersion());
        VersionCheckResult checkResult = new VersionCheckResult();
        if (dpVersion.isLater(VersionManager.CURRENT_VERSION)) {
            checkResult.setStatus(CheckResult.Status.WARNING);
        }
        return checkResult;
    }

    protected abstract R getNodeTransferDTO(String attachId) throws Exception;
    protected abstract void checkAuth(String userId, String packageId);
    protected abstract RecycleBinService getRecycleBinService();

    /**
     * Acts only when a recycle-bin record exists for the id. Only the first delete response is
     * inspected, and an empty response list does not count as failure.
     */
    protected void checkRecycleBinResource(String userId, String resourceId) {
        if (getRecycleBinService().getRecycleBinRecordEntity(resourceId) != null) {
            List<NodeOperateResponse> deleteResult = getRecycleBinService().delete(userId, Collections.singleton(resourceId));
            if (CollectionUtil.isNotEmpty(deleteResult) && !deleteResult.get(0).isSuccess()) {
                throw FineDPException.asException(RecycleBinError.DELETE_ERROR);
            }
        }
    }
}
