/*
 * Moves development work files into per-id folders instead of rewriting any file data. doAction is
 * overridden so that only this move runs, and updateWorkFileData does nothing.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.version.DPVersion;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.springframework.stereotype.Component;

import java.io.File;
import java.util.Map;

@Component
public class AdaptorActionV32 extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V32;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        // do nothing
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        // sourceVersion is ignored; the move runs the same way whatever version is being upgraded
        // from.
        updateWorkPath();
    }

    /**
     * 把 root 下的 .dp 文件移动到以 id 命名的文件夹中
     */
    private void updateWorkPath() {
        String rootPath = FilePathAdaptor.getEnvRootPathOfCurrentVersion();
        String[] files = ResourceIOUtils.list(rootPath);
        for (String file : files) {
            if (file.endsWith(".dp")) {
                String path = rootPath + File.separator + file;
                // Example: "abc.dp" under the root gives id "abc". The folder root/abc is created
                // if it is missing, and the file is renamed to the development path for that id.
                String id = file.substring(0, file.lastIndexOf(".dp"));
                String newFolder = rootPath + File.separator + id;
                String newPath = FilePathAdaptor.getAbsolutePath(id, WorkVersion.DEVELOPMENT.getName());
                if (!ResourceIOUtils.exist(newFolder)) {
                    ResourceIOUtils.createDirectory(newFolder);
                }
                ResourceIOUtils.renameTo(path, newPath);
            }
        }
    }
}
