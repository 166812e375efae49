/*
 * Attachment constants, such as the repository directory that AttachmentFileBase falls back to.
 */
package com.fr.cache.constants;

/**
 * 附件常量
 */
public class AttachmentConstants {

    /**
     * 默认的附件仓库目录
     */
    public static final String DEFAULT_REPO = "attach";

    private AttachmentConstants() {
    }
}
