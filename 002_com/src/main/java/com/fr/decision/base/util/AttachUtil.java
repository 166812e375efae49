/*
 * Moves cached attachments into the resource repository. saveAttach looks the attachment up by id
 * and writes its bytes to a path. deleteAttach removes that file and then evicts the attachment
 * from the cache.
 */
package com.fr.decision.base.util;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StringUtils;

/**
 * 把缓存中的附件保存为资源仓库中的文件, 以及删除
 */
public class AttachUtil {

    private AttachUtil() {
    }

    /**
     * 把附件写到路径上; 附件不存在时不写
     *
     * @param attachId 附件id
     * @param suffix   追加到路径后的后缀, 可以为null
     * @param path     资源仓库中的路径
     * @return 是否写入
     */
    public static boolean saveAttach(String attachId, String suffix, String path) {
        // An empty or null id returns false before any cache lookup.
        if (StringUtils.isEmpty(attachId)) {
            return false;
        }
        Attachment attachment = AttachmentSource.getAttachment(attachId);
        if (attachment == null) {
            return false;
        }
        // With path "a/b" and suffix ".png" the file lands at "a/b.png"; a null suffix writes to
        // the path as given.
        ResourceIOUtils.write(suffix == null ? path : path + suffix, attachment.getBytes());
        return true;
    }

    /**
     * 删除附件保存的文件, 并从缓存中移除附件
     */
    public static void deleteAttach(String attachId, String path) {
        // The file is deleted even when attachId is empty; only the cache eviction depends on the
        // id.
        ResourceIOUtils.delete(path);
        if (StringUtils.isNotEmpty(attachId)) {
            AttachmentSource.removeAttachment(attachId);
        }
    }
}
