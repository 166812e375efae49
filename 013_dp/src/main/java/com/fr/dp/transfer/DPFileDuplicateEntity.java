/*
 * Classifies how an existing resource and an imported one collide by comparing their ids and file
 * names once, in the constructor, and storing the result as one of four codes; the remaining
 * fields are only kept to be read back.
 */
package com.fr.dp.transfer;

import com.fr.third.org.apache.commons.io.FilenameUtils;

/**
 * 记录当前存在和导入的资源重复情况的Entity
 */
public class DPFileDuplicateEntity {
    public static final int NAME_DIFF_ID_DIFF = 0;  //id、name都不相同
    public static final int NAME_SAME_ID_DIFF = 1;  //id不同、name相同
    public static final int NAME_DIFF_ID_SAME = 2;  //id相同、name不同
    public static final int NAME_SAME_ID_SAME = 3;  //id、name都相同
    private final int duplicateCode;    //代表当前存在和当前导入文件的重复情况
    private final String existId;
    private final String importId;
    private final String existPath;
    private final String importName;

    public DPFileDuplicateEntity(String existId, String importId, String existPath, String importName) {
        this.existId = existId;
        this.importId = importId;
        this.existPath = existPath;
        this.importName = importName;
        // Only the last path segment is compared with importName, not the whole path; for example,
        // "dir/a/t1" gives "t1".
        String existName = FilenameUtils.getName(existPath);
        // existId and importName must not be null. For example, existId "x", importId "x",
        // existPath "dir/t1" and importName "t2" give NAME_DIFF_ID_SAME (2).
        if (existId.equals(importId)) {
            if (importName.equals(existName)) {
                this.duplicateCode = NAME_SAME_ID_SAME;
            } else {
                this.duplicateCode = NAME_DIFF_ID_SAME;
            }
        } else {
            if (importName.equals(existName)) {
                this.duplicateCode = NAME_SAME_ID_DIFF;
            } else {
                this.duplicateCode = NAME_DIFF_ID_DIFF;
            }
        }
    }

    public int getDuplicateCode() {
        return duplicateCode;
    }

    public String getExistId() {
        return existId;
    }

    public String getImportId() {
        return importId;
    }

    public String getExistPath() {
        return existPath;
    }


    public String getImportName() {
        return importName;
    }
}
