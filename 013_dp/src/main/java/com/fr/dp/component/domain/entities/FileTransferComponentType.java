/*
 * Registers the file transfer component type, tying its type key and display name to the senior
 * license level, FileTransferComponent as its model and FileTransferExecutor as its runner.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.valueobject.AbstractComponentType;
import com.fr.dp.component.infrastructure.executor.FileTransferExecutor;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

/**
 * 文件迁移组件类型
 */

@Component
public class FileTransferComponentType extends AbstractComponentType {

    public FileTransferComponentType() {
        super("FILE_TRANS",
                "文件迁移",
                VT4DP.SENIOR_NODE,
                FileTransferComponent.class,
                FileTransferExecutor.class);
    }
}
