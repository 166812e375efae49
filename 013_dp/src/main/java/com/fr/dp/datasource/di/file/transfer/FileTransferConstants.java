/*
 * Configuration key names shared by the file transfer reader and writer, grouped into API settings
 * and file settings.
 */
package com.fr.dp.datasource.di.file.transfer;

public interface FileTransferConstants {

    /**
     * When the writer's configured fileName equals this marker, each written file keeps the name
     * carried by its record.
     */
    String DEFAULT_FILE_NAME = "@__ORIGINAL_FILE_NAME__";

    interface Api {
        String REQUEST_CONF = "requestConf";
        String RESPONSE_CONF = "responseConf";
    }

    interface File {
        String FILE_CONNECTION_NAME = "fileConnectionName";
        String FILE_ADDRESS = "fileAddress";
        String RECURSIVE = "recursive";
        String READ_TYPE = "readType";
        String FILE_NAME = "fileName";
        String CONDITION_ENTITY = "conditionEntity";
        String FILE_EXIST_STRATEGY = "fileExistStrategy";
        String FOLDER_ADDRESS = "folderAddress";
        String SUPPORTED_SUFFIXES = "supportedSuffixes";
    }
}
