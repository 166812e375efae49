/*
 * Describes one .dp file found in a restored backup: where it sits in the backup, the path it maps
 * to under the current version's environment root, and its bare file name. Instances come only
 * from valueOfPath.
 */
package com.fr.dp.activator.backup;

import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.file.DecisionIOFile;
import com.fr.stable.StableUtils;

import java.io.File;

/**
 * 保存所有的dp文件绝对路径及相对路径
 */
public class DPFileBackBean {

    private String path;

    private String dpName;

    private String absolutePath;

    private static final int separatorSize=DecisionIOFile.separator.length();

    private DPFileBackBean(String path, String dpName, String absolutePath) {
        this.path = path;
        this.dpName = dpName;
        this.absolutePath = absolutePath;
    }


    /**
     * Removes srcDir from the front of absolutePath, so absolutePath must start with srcDir. The
     * rest is joined to the environment root, and the text after its last separator, minus .dp,
     * becomes dpName. With separator / and srcDir /bak/dp, the file /bak/dp/a/dev.dp gives
     * /a/dev.dp; the last separator is at 2, so dpName is substring(3, 9-3), which is dev.
     */
    public static DPFileBackBean valueOfPath(String absolutePath,String srcDir){
        String filePath=absolutePath.substring(srcDir.length());
        int index= Math.max(filePath.lastIndexOf(DecisionIOFile.separator),0);
        return new DPFileBackBean(StableUtils.pathJoin(FilePathAdaptor.getEnvRootPathOfCurrentVersion(),filePath),
                filePath.substring(index+separatorSize,filePath.length()-".dp".length()),
                absolutePath);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /**
     * Swaps only the last path segment for dpName plus .dp, so /r/a/dev.dp with dpName prod
     * becomes /r/a/prod.dp. A path with no separator past index 0 stays as it is.
     */
    public void renameFileFromName() {
        final int index = path.lastIndexOf(File.separator);
        if (index > 0) {
            this.path = String.format("%s%s%s", path.substring(0, index), DecisionIOFile.separator, dpName + ".dp");
        }
    }

}
