/*
 * Reuses the database writer setup but gives the step its own name and adds an identification
 * parameter.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.ds.DPDatasource;

public class RedshiftCopyBuilder extends DBWriterBuilder {

    @Override
    public RedshiftCopyBuilder newWriter(String id, DPDatasource datasource) {
        // The name is set after super.newWriter, so it overrides any name the parent set.
        super.newWriter(id, datasource);
        writer.set("name", "redshiftcopy_writer");
        return this;
    }

    public RedshiftCopyBuilder wIdentification(String identification) {
        writer.set("parameter.identification", identification);
        return this;
    }
}
