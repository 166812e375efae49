/*
 * Locates attachment content in the resource repository from a repository directory and a file
 * name. It reads, writes, checks and deletes that content through ResourceIOUtils, always using
 * the path from getPath. Backslashes in the file name count as slashes when the directory and path
 * are worked out.
 */
package com.fr.cache;

import com.fr.cache.constants.AttachmentConstants;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.io.Serializable;

/**
 * 附件内容在资源仓库中的存放位置: 仓库目录/文件名. 没有给出仓库目录时,
 * 文件名中的目录部分即为仓库目录, 否则为默认目录.
 */
public class AttachmentFileBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final char SLASH = '/';

    private String repository;

    private String fileName;

    public AttachmentFileBase(String repository, String fileName) {
        this.repository = repository;
        this.fileName = fileName;
    }

    /**
     * A non-empty explicit repository wins. Otherwise the directory part of the file name is used,
     * e.g. "a/b/c.png" gives "a/b". A name with no slash, or whose only slash is the first
     * character, gives the default directory.
     */
    public String getRepository() {
        if (repository != null && !repository.isEmpty()) {
            return repository;
        }
        if (fileName != null) {
            int index = fileName.replace('\\', SLASH).lastIndexOf(SLASH);
            if (index > 0) {
                return fileName.substring(0, index);
            }
        }
        return AttachmentConstants.DEFAULT_REPO;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return 在资源仓库中的路径
     */
    public String getPath() {
        String name = fileName == null ? "" : fileName.replace('\\', SLASH);
        String repo = getRepository();
        // A name that already starts with the repository and a slash is used as it is, so
        // "a/b/c.png" with its derived repository "a/b" does not become "a/b/a/b/c.png". Other
        // names are joined under the repository.
        return name.startsWith(repo + SLASH) ? name : StableUtils.pathJoin(repo, name);
    }

    public boolean exists() {
        return ResourceIOUtils.exist(getPath());
    }

    /**
     * @return 内容, 不存在时为 null
     */
    public byte[] read() {
        // Absent content gives null instead of a failed read.
        return exists() ? ResourceIOUtils.readBytes(getPath()) : null;
    }

    public void write(byte[] bytes) {
        ResourceIOUtils.write(getPath(), bytes);
    }

    public boolean delete() {
        return ResourceIOUtils.delete(getPath());
    }
}
