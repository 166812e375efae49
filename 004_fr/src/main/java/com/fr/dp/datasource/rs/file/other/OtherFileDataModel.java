/*
 * Describes a set of Other-type files as a data model. It keeps the client, file names, settings
 * and columns. Each getDataProvider call builds a fresh OtherFileGroupDataProvider over them, so
 * every reader starts from the first file.
 */
package com.fr.dp.datasource.rs.file.other;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.file.AbstractFileDataModel;
import com.fr.dp.datasource.rs.file.FileDataProvider;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

public class OtherFileDataModel extends AbstractFileDataModel<String> {
    private AbstractFileClient client;
    private List<String> fileNames;
    private OtherConfEntity entity;
    private List<DialectMetaColumn> metaColumns;

    public OtherFileDataModel(AbstractFileClient client, List<String> fileNames, OtherConfEntity entity, List<DialectMetaColumn> metaColumns) {
        this.client = client;
        this.fileNames = fileNames;
        this.entity = entity;
        this.metaColumns = metaColumns;
        // When CollectionUtils reports the given columns empty, each record is described as one
        // VARCHAR(255) column named "column".
        if (CollectionUtils.isEmpty(metaColumns)) {
            this.metaColumns = initMetaColumns();
        }
    }


    @Override
    public FileDataProvider getDataProvider() {
        return new OtherFileGroupDataProvider(client, entity, fileNames, metaColumns);
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    private List<DialectMetaColumn> initMetaColumns() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove columns from this
        // default.
        return Arrays.asList(DialectMetaColumn.of("column", Types.VARCHAR, "VARCHAR", "", 255, 0, "varchar(255)"));
    }
}
