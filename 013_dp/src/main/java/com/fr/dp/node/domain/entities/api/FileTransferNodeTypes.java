/*
 * Indexes the FileTransferNodeType beans that Spring injects by their id. getInstance hands out
 * the instance fetched from DPServiceFactory, and getType resolves a type by its id.
 */
package com.fr.dp.node.domain.entities.api;

import com.fr.dp.context.DPServiceFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class FileTransferNodeTypes {
    private Map<String, FileTransferNodeType> fileTransferNodeTypeMap;

    @Autowired
    private FileTransferNodeTypes( List<FileTransferNodeType> nodeTypeList) {
        // A repeated id makes toMap throw IllegalStateException while this component is being
        // built.
        this.fileTransferNodeTypeMap = nodeTypeList.
                stream().
                collect(Collectors.toMap(FileTransferNodeType::id, fileTransferNodeType -> fileTransferNodeType));
    }

    private static class SingletonHolder {
        private static final FileTransferNodeTypes INSTANCE = DPServiceFactory.getService(FileTransferNodeTypes.class);
    }

    public static FileTransferNodeTypes getInstance() {
        return FileTransferNodeTypes.SingletonHolder.INSTANCE;
    }

    /**
     * Gives null when no type has this id.
     */
    public FileTransferNodeType getType(String type){
        return this.fileTransferNodeTypeMap.get(type);
    }


}
