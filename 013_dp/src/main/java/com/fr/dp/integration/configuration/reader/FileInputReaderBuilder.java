/*
 * Builds the reader configuration for a file input step. It takes a file connection name, a file
 * address, whether the first row holds field names, column metadata, a read type, a condition
 * entity and a recursive flag. Each setter writes one key under parameter. build performs no
 * availability check and returns reader as it is.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.file.FileInputReadType;
import com.fr.dp.util.Configuration;

import java.util.List;

public class FileInputReaderBuilder extends AbstractReaderBuilder {


    public FileInputReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public FileInputReaderBuilder newReader() {
        super.newReader();
        return this;
    }

    @Override
    public Configuration build() {
        // Unlike the API and dataset builders, this build validates nothing; keys that were never
        // set are simply absent from the result.
        return reader;
    }

    public FileInputReaderBuilder rFileConnectionName(String fromConnectionName) {
        reader.set("parameter.fileConnectionName", fromConnectionName);
        return this;
    }

    public FileInputReaderBuilder rFileAddress(String fileAddress) {
        reader.set("parameter.fileAddress", fileAddress);
        return this;
    }

    public FileInputReaderBuilder rFirstIsFieldName(boolean firstIsFieldName) {
        reader.set("parameter.firstIsFieldName", firstIsFieldName);
        return this;
    }

    public FileInputReaderBuilder rMetaColumns(List<DialectMetaColumn> mongoColumns) {
        reader.set("parameter.metaColumns", mongoColumns);
        return this;
    }

    public FileInputReaderBuilder rReadType(FileInputReadType readType) {
        // The enum value itself is stored, not its name.
        reader.set("parameter.readType", readType);
        return this;
    }

    public FileInputReaderBuilder rConditionEntity(String entity) {
        reader.set("parameter.conditionEntity", entity);
        return this;
    }

    public FileInputReaderBuilder rRecursive(boolean recursive) {
        reader.set("parameter.recursive", recursive);
        return this;
    }


}
