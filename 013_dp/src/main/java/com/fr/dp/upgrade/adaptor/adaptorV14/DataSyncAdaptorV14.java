/*
 * Upgrades one data-sync job configuration so that its writer matches the V14 format. The kind of
 * change is chosen by WriteNodeAdaptorV14 from the writer's nodeContent. Three kinds edit that
 * nodeContent in place, write it back under value.writer.nodeContent and return the same
 * dataSyncConf. The incremental kind instead replaces the job with a new dataflow configuration of
 * four nodes (source reader, target reader, comparison, writer) joined by three lines. Any other
 * kind throws IllegalArgumentException.
 */
package com.fr.dp.upgrade.adaptor.adaptorV14;

import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSyncAdaptorV14 {

    /**
     * The job configuration is updated in place and returned for every kind except incremental.
     */
    private final Configuration dataSyncConf;
    private final Configuration originalReader;
    /**
     * Taken from value.writer.nodeContent. The upgrade branches modify it and then store it back
     * at the same path.
     */
    private final Configuration originalWriterContent;


    /**
     * Localised display name given to the source reader node in the incremental layout. It is
     * resolved once, when the class loads.
     */
    private static final String DEFAULT_SOURCE_READER_NAME = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Data_Comparison_Source_Reader_Name");


    public DataSyncAdaptorV14(Configuration dataSyncConf) {
        this.dataSyncConf = dataSyncConf;
        this.originalReader = dataSyncConf.getConfiguration("value.reader");
        Configuration originalWriter = dataSyncConf.getConfiguration("value.writer");
        this.originalWriterContent = originalWriter.getConfiguration("nodeContent");
    }

    public Configuration upgrade() {
        WriteNodeAdaptorV14 writeNodeAdaptorV14 = new WriteNodeAdaptorV14(originalWriterContent);
        // The upgrade kind is decided by WriteNodeAdaptorV14 from the writer content alone.
        WriteNodeAdaptorV14.UpgradeWriteType upgradeWriteType = writeNodeAdaptorV14.getUpgradeWriteType();
        // Read before any branch overwrites writeType with 5, so updateStrategy is derived from
        // the original value.
        int writeType = originalWriterContent.getInt("writeType");
        switch (upgradeWriteType) {
            case DELETE_WRITE: {
                // A delete-write keeps its writeType and only has writeConfig cleared and
                // compareColumns dropped.
                originalWriterContent.set("writeConfig", null);
                originalWriterContent.remove("compareColumns");
                dataSyncConf.set("value.writer.nodeContent", originalWriterContent);
                return dataSyncConf;
            }
            case APPEND: {
                // The logical primary key is computed before compareColumns is removed from the
                // content.
                List<List<String>> logicalPks = NodeBuildUtilV14.getWriteLogicalPrimaryKey(originalWriterContent);
                originalWriterContent.remove("compareColumns");
                originalWriterContent.set("writeType", 5);
                Configuration writeConfig = Configuration.newDefault();

                // updateStrategy is 4 for a gaussdb target; otherwise 0 when the old writeType was
                // 5, else the old writeType. For example, a mysql writer with writeType 3 gets
                // strategy 3 and its writeType becomes 5.
                writeConfig.set("updateStrategy", "gaussdb".equals(originalWriterContent.getString("toDatasourceType")) ? 4 : (writeType == 5 ? 0 : writeType));
                writeConfig.set("logicalPrimaryKey", logicalPks);
                originalWriterContent.set("writeConfig", writeConfig);
                dataSyncConf.set("value.writer.nodeContent", originalWriterContent);
                return dataSyncConf;
            }
            case GP_LOAD: {
                originalWriterContent.set("openGpload", true);
                originalWriterContent.set("writeConfig", null);
                // Only writeTypes 3 and 5 receive a writeConfig. Other writeTypes keep their value
                // and have writeConfig left null.
                if (writeType == 3 || writeType == 5) {
                    originalWriterContent.set("writeType", 5);
                    Configuration writeConfig = Configuration.newDefault();
                    writeConfig.set("updateStrategy", writeType == 5 ? 0 : writeType);
                    originalWriterContent.set("writeConfig", writeConfig);
                }
                dataSyncConf.set("value.writer.nodeContent", originalWriterContent);
                // The GP load writer becomes an ordinary DB_WRITE node with openGpload set to
                // true.
                dataSyncConf.set("value.writer.nodeType", "DB_WRITE");
                return dataSyncConf;
            }
            case INCREMENTAL: {
                // The source reader is renamed and placed at fixed canvas coordinates (220,80).
                // The target reader goes below it at (220,200), the comparison node at (370,140)
                // and the writer at (510,140).
                originalReader.set("nodeContent.name", DEFAULT_SOURCE_READER_NAME);
                originalReader.set("x", 220);
                originalReader.set("y", 80);
                /*
                 * 增量写会转成三个节点
                 * targetReader 从目标端读取数据
                 * comparison 比对
                 * writer 写到目标库
                 */

                Configuration targetReader = writeNodeAdaptorV14.getTargetReader();

                targetReader.set("x", 220);
                targetReader.set("y", 200);

                //比较节点
                Configuration comparisonNode = writeNodeAdaptorV14.getComparisonNode(originalReader, targetReader);
                comparisonNode.set("x", 370);
                comparisonNode.set("y", 140);

                // writer 写到目标库
                Configuration targetWriterConf = writeNodeAdaptorV14.getTargetWriterConf();
                targetWriterConf.set("x", 510);
                targetWriterConf.set("y", 140);

                //线 reader->comparison, targetReader->comparison, comparison->writer
                List<Configuration> lines = new ArrayList<>();
                // Adds three lines: source reader to comparison, target reader to comparison,
                // comparison to writer.
                lines.add(NodeBuildUtilV14.buildLine(originalReader, comparisonNode));
                lines.add(NodeBuildUtilV14.buildLine(targetReader, comparisonNode));
                lines.add(NodeBuildUtilV14.buildLine(comparisonNode, targetWriterConf));
                //dataflow节点
                Configuration configuration = NodeBuildUtilV14.buildDataflowNodeConf(
                        dataSyncConf.getString("value.id"),
                        dataSyncConf.getString("value.name"),
                        dataSyncConf.getString("value.note"),
                        Arrays.asList(originalReader, targetReader, comparisonNode, targetWriterConf),
                        lines);
                // Copies the job's own canvas position so the dataflow appears where the sync job
                // was. Unlike the other branches, this returns a new configuration rather than
                // dataSyncConf.
                configuration.set("x", dataSyncConf.get("x"));
                configuration.set("y", dataSyncConf.get("y"));
                return configuration;
            }
            default:
                throw new IllegalArgumentException("Unknown dataSync upgrade write type " + upgradeWriteType);
        }
    }

}
