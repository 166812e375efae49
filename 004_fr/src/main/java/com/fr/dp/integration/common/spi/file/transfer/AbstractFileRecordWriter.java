/*
 * Ties the file record write contract to shared transfer task state.
 */
package com.fr.dp.integration.common.spi.file.transfer;

import com.fr.dp.datasource.record.FileRecord;

public abstract class AbstractFileRecordWriter extends AbstractFileTransferTask implements FileRecordWriter<FileRecord> {

}
