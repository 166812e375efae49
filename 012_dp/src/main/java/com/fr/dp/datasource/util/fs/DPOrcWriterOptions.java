/*
 * Extends the ORC writer options with a public constructor taking table properties and a Hadoop
 * configuration, plus a switch that pins the writer version.
 */
package com.fr.dp.datasource.util.fs;

import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.orc.OrcFile;

public class DPOrcWriterOptions extends OrcFile.WriterOptions {

    public DPOrcWriterOptions(Properties tableProperties, Configuration conf) {
        super(tableProperties, conf);
    }

    /**
     * Mutates these options in place, so it must run before they are handed to a writer.
     */
    public void setAdaptorVersion(){
        writerVersion(OrcFile.WriterVersion.HIVE_4243);
    }
}
