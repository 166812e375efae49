/*
 * Deprecated contract for an in-memory tree node that acts as a directory or a file. Directories
 * expose children through listFiles and listIOFiles and change them with addFile and removeFile.
 * Files take content through save(byte[]) and return it through read(). Each node also carries an
 * id, env and absolute paths, a creation time, a NodeType, and a CheckState that updateCheckState
 * changes.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.NodeType;

import java.io.InputStream;
import java.util.List;

/**
 * 根据任务路径、语义将目录和文件（不是真实的，是指内存对象）统一，进而可以映射到Windows的目录和文件
 * 方便进行目录树更新，文件读取等操作
 */
@Deprecated
public interface DPFile {
    /**
     * Interface constant, so it is implicitly public static final.
     */
    String DP_SUFFIX = ".dp";
    /**
     * 将文件的节点id映射到数据库里记录，作为授权系统使用的id
     * @return uuid
     */
    String getId();

    String getName();

    String getEnvPath();
    /**
     *  envPath去掉root后，再加上sourcePath
     * @return /xxxEnv/xxxSource/ 类似于自然目录路径
     */
    String getAbsolutePath();

    long getCreateTime();

    CheckState getCheckState();

    List<DPFile> listIOFiles();

    List<DPFile> listFiles();

    NodeType getType();

    //添加自己为directory
    void addFile(DPFile file);
    //移除自己为directory
    void removeFile(DPFile file);
    // 自己本身就是一个目录
    boolean isDirectory();

    boolean createNewFile();

    boolean delete();

    void rename(String newName);

    void updateCheckState(CheckState state);

    boolean save(byte[] bytes);

    InputStream read();

    boolean exists();

}
