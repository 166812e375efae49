/*
 * Describes an attachment whose content lives at the location held by its AttachmentFileBase, and
 * all reads and deletion go through that location. The fields are fixed at construction. toConfig
 * gives the front end the id, type and file name. When the file base is missing, reads return null
 * and removal does nothing.
 */
package com.fr.cache;

import com.fr.cache.type.AttachmentScope;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 附件: 标识, 类型(扩展名), 原始文件名, 内容的存放位置和生存范围
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private final String type;

    private final String filename;

    private final AttachmentFileBase fileBase;

    private final AttachmentScope attachmentScope;

    public Attachment(String id, String type, String filename, AttachmentFileBase fileBase, AttachmentScope attachmentScope) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.fileBase = fileBase;
        // A null scope is stored as DEFAULT, so getAttachmentScope never returns null and the
        // RESTART check in remove compares a real value.
        this.attachmentScope = attachmentScope == null ? AttachmentScope.DEFAULT : attachmentScope;
    }

    public String getID() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFilename() {
        return filename;
    }

    public AttachmentFileBase getFileBase() {
        return fileBase;
    }

    public AttachmentScope getAttachmentScope() {
        return attachmentScope;
    }

    /**
     * @return 内容, 不存在时为 null
     */
    public byte[] getBytes() {
        return fileBase == null ? null : fileBase.read();
    }

    /**
     * @return 内容的输入流, 不存在时为 null
     */
    public InputStream getInputStream() {
        // Existence is checked first, so missing content gives null without relying on what the
        // resource read does for an absent path.
        return fileBase == null || !fileBase.exists() ? null : ResourceIOUtils.read(fileBase.getPath());
    }

    /**
     * 删除内容. 重启后仍保留的附件不删除内容.
     */
    public void remove() {
        // Content of RESTART-scoped attachments is kept; for other scopes the result of the delete
        // is ignored.
        if (fileBase != null && attachmentScope != AttachmentScope.RESTART) {
            fileBase.delete();
        }
    }

    /**
     * @return 给前端的描述: attach_id, attach_type, filename
     */
    public JSONObject toConfig() {
        // Only the id, type and file name go to the front end; the scope and storage location stay
        // on the server.
        JSONObject config = JSONObject.create();
        config.put("attach_id", id);
        config.put("attach_type", type);
        config.put("filename", filename);
        return config;
    }
}
