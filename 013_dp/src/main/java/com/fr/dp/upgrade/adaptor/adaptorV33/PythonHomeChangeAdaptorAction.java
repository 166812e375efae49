/*
 * Copies the workspace's assist/python directory into plugins/fdl_python during the V33 upgrade.
 * Before copying, it creates the target if needed and scans the source tree recursively. It
 * refuses to copy anything if any source file already exists at the same relative path in the
 * target. Each outcome, including an IOException, is logged rather than thrown.
 */
package com.fr.dp.upgrade.adaptor.adaptorV33;

import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.stable.StableUtils;
import com.fr.third.springframework.stereotype.Component;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

@Component
public class PythonHomeChangeAdaptorAction extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V33;
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        updatePythonHomePath();
    }

    /**
     * 将assist/python目录复制到plugins/fdl_python，目标目录已有同名文件时停止复制
     */
    private void updatePythonHomePath() {
        String oldPythonHome = StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "assist", "python");
        String newPythonHome = StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "plugins", "fdl_python");
        File oldPythonHomeDir = new File(oldPythonHome);
        File newPythonHomeDir = new File(newPythonHome);
        try {
            if (!oldPythonHomeDir.exists()) {
                DPLogger.getLogger().warn("Old python home directory not exists, skip copy");
                return;
            }
            if (!newPythonHomeDir.exists()) {
                //创建目录
                if (!newPythonHomeDir.mkdirs()) {
                    DPLogger.getLogger().error("Failed to create new python home directory, failed to copy python home directory from assist to assets");
                    return;
                }
                DPLogger.getLogger().info("Create new python home directory");
            }
            // The whole tree is checked before any copying, so a clash leaves the target untouched
            // instead of half merged.
            if (hasDuplicateFile(oldPythonHomeDir, newPythonHomeDir)) {
                DPLogger.getLogger().error("assets/python directory already has the same file, stop copy, please handle it manually.");
                return;
            }
            // copyDirectory merges into the existing target directory; directories already present
            // there are fine, since only same-named files were ruled out above.
            FileUtils.copyDirectory(oldPythonHomeDir, newPythonHomeDir);
            DPLogger.getLogger().info("Copy python home directory from assist to assets successfully");
        } catch (IOException e) {
            DPLogger.getLogger().error("Failed to copy python home directory from assist to assets", e);
        }
    }

    /**
     * Returns true when a regular file under sourceDir has a counterpart at the same relative path
     * under targetDir, e.g. assist/python/lib/a.py against plugins/fdl_python/lib/a.py; matching
     * directory names alone never count.
     */
    private static boolean hasDuplicateFile(File sourceDir, File targetDir) {
        File[] sourceFiles = sourceDir.listFiles();
        // listFiles returns null when sourceDir is not a directory or cannot be read, and that
        // case is treated as no clash.
        if(sourceFiles == null){
            DPLogger.getLogger().warn("{} is not a dir", sourceDir);
            return false;
        }
        for (File sourceFile : sourceFiles) {
            File targetFile = new File(targetDir, sourceFile.getName());
            if (sourceFile.isDirectory()) {
                if (hasDuplicateFile(sourceFile, targetFile)) {
                    return true;
                }
            }else{
                if(targetFile.exists()){
                    DPLogger.getLogger().error("A file with the same name already exists in the target directory: " + sourceFile.getAbsolutePath());
                    return true;
                }
            }

        }
        return false;
    }
}
