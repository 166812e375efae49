/*
 * Reads a list of Other-type files as one stream, opening an OtherDataProvider for each file
 * through the client.
 */
package com.fr.dp.datasource.rs.file.other;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.datasource.rs.file.group.AbstractFileGroupDataProvider;

import java.util.List;

public class OtherFileGroupDataProvider extends AbstractFileGroupDataProvider<String> {
    private OtherConfEntity entity;

    public OtherFileGroupDataProvider(AbstractFileClient client, OtherConfEntity entity, List<String> fileNames, List<? extends DPMetaColumn> metaColumns) {
        super(client, fileNames, metaColumns);
        this.entity = entity;
        // The first file is opened here because the base hasNext reads currentDataProvider at
        // once; an empty fileNames list makes get(0) throw IndexOutOfBoundsException.
        currentDataProvider = getDataProviderByName(fileNames.get(0));
    }

    @Override
    protected FileDataProvider<String> getDataProviderByName(String fileName) {
        // Each call opens a new input stream for the named file with FileType.Other; the new
        // provider then owns that stream and closes it.
        return new OtherDataProvider(client.getFileInputStream(fileName, FileType.Other), fileName, entity, metaColumns);
    }
}
