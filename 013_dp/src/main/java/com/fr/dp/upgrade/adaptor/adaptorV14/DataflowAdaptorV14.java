/*
 * Upgrades one dataflow configuration by rewriting its DB_WRITE, GPLOAD_WRITE and DELETE nodes
 * into the V14 form. For each such node, the first line pointing at it identifies its upstream
 * node. A writer with an upstream node is handled like the data-sync upgrade. Incremental writers
 * and deletes with an upstream node are replaced by a target reader, a comparison node and a
 * writer, and the lines are rewired around them. Nodes with no upstream node are converted in
 * place. The helpers mutate the shared nodes and lines lists, which upgrade writes back into
 * value.nodes and value.lines.
 */
package com.fr.dp.upgrade.adaptor.adaptorV14;

import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public class DataflowAdaptorV14 {
    private final Configuration dataflowConf;
    /**
     * Shared, mutable node list. Upgrade helpers remove replaced nodes and append new ones, and
     * getNodeById searches it.
     */
    private final List<Configuration> nodes;
    /**
     * Shared, mutable line list. Incremental and delete upgrades remove the upstream-to-node line
     * and add three new lines.
     */
    private final List<Configuration> lines;

    public DataflowAdaptorV14(Configuration dataflowConf) {
        this.dataflowConf = dataflowConf;
        this.nodes = dataflowConf.getListConfiguration("value.nodes");
        this.lines = dataflowConf.getListConfiguration("value.lines");
    }

    public Configuration upgrade() {
        // The loop runs over a copy, so nodes appended during the upgrade are not visited and
        // removals from nodes do not disturb the iteration.
        ArrayList<Configuration> originalNodes = new ArrayList<>(nodes);
        for (Configuration node : originalNodes) {
            // GPLOAD_WRITE nodes take the same path as DB_WRITE nodes; the upgrade kind decides
            // how each is rewritten.
            if ("DB_WRITE".equals(node.getString("nodeType")) || "GPLOAD_WRITE".equals(node.getString("nodeType"))) {
                Configuration formerNode = getFormerNode(node);
                if (null != formerNode) {
                    upgradeWriter(node, formerNode);
                } else {
                    upgradeSingleWriteNode(node);
                }
            } else if ("DELETE".equals(node.getString("nodeType"))) {
                Configuration formerNode = getFormerNode(node);
                if (null != formerNode) {
                    upgradeDelete(node, formerNode);
                } else {
                    upgradeSingleDeleteNode(node);
                }
            }
        }
        // Writes the mutated lists back, since the helpers change only these lists and not the
        // configuration paths.
        dataflowConf.set("value.nodes", nodes);
        dataflowConf.set("value.lines", lines);
        return dataflowConf;
    }


    private void upgradeWriter(Configuration writerNode, Configuration formerNode) {
        Configuration writerContent = writerNode.getConfiguration("nodeContent");
        WriteNodeAdaptorV14 writeNodeAdaptorV14 = new WriteNodeAdaptorV14(writerContent);
        WriteNodeAdaptorV14.UpgradeWriteType upgradeWriteType = writeNodeAdaptorV14.getUpgradeWriteType();
        // Captured before any branch resets writeType to 5, so updateStrategy uses the original
        // value.
        int writeType = writerContent.getInt("writeType");
        switch (upgradeWriteType) {
            case DELETE_WRITE: {
                writerContent.set("writeConfig", null);
                writerContent.remove("compareColumns");
                writerNode.set("nodeContent", writerContent);
                break;
            }
            case APPEND: {
                List<List<String>> logicalPks = NodeBuildUtilV14.getWriteLogicalPrimaryKey(writerContent);
                writerContent.remove("compareColumns");
                writerContent.set("writeType", 5);
                Configuration writeConfig = Configuration.newDefault();
                // Same rule as the data-sync upgrade: gaussdb gives 4, an old writeType of 5 gives
                // 0, and any other writeType is kept. For example, an oracle writer with writeType
                // 5 gets 0.
                writeConfig.set("updateStrategy", "gaussdb".equals(writerContent.getString("toDatasourceType")) ? 4 : (writeType == 5 ? 0 : writeType));
                writeConfig.set("logicalPrimaryKey", logicalPks);
                writerContent.set("writeConfig", writeConfig);
                writerNode.set("nodeContent", writerContent);
                break;
            }
            case GP_LOAD: {
                writerContent.set("writeConfig", null);
                writerContent.set("openGpload", true);
                // Only writeTypes 3 and 5 get a writeConfig. Other writeTypes keep their value,
                // with writeConfig null.
                if (writeType == 3 || writeType == 5) {
                    writerContent.set("writeType", 5);
                    Configuration writeConfig = Configuration.newDefault();
                    writeConfig.set("updateStrategy", writeType == 5 ? 0 : writeType);
                    writerContent.set("writeConfig", writeConfig);
                }
                writerNode.set("nodeContent", writerContent);
                writerNode.set("nodeType", "DB_WRITE");
                break;
            }
            case INCREMENTAL: {
                // New nodes are placed relative to the old writer. A writer at (300,200) gives a
                // target reader at (200,300), a comparison node at (300,200) and a writer at
                // (400,200).
                double originalWriterX = writerNode.getDouble("x");
                double originalWriterY = writerNode.getDouble("y");

                Configuration targetReader = writeNodeAdaptorV14.getTargetReader();
                targetReader.set("x", originalWriterX - 100);
                targetReader.set("y", originalWriterY + 100);
                //比较节点
                Configuration comparisonNode = writeNodeAdaptorV14.getComparisonNode(formerNode, targetReader);
                comparisonNode.set("x", originalWriterX);
                comparisonNode.set("y", originalWriterY);

                // writer 写到目标库
                Configuration targetWriterNode = writeNodeAdaptorV14.getTargetWriterConf();
                targetWriterNode.set("x", originalWriterX + 100);
                targetWriterNode.set("y", originalWriterY);

                //设置dataflow
                nodes.remove(writerNode);
                nodes.add(targetReader);
                nodes.add(comparisonNode);
                nodes.add(targetWriterNode);
                //移除lines中 former -> writer
                lines.removeIf(l -> l.getString("value.from").equals(formerNode.getString("nodeContent.id"))
                        && l.getString("value.to").equals(writerNode.getString("nodeContent.id")));
                // The upstream node now feeds the comparison node in place of the removed writer.
                lines.add(NodeBuildUtilV14.buildLine(formerNode, comparisonNode));
                lines.add(NodeBuildUtilV14.buildLine(targetReader, comparisonNode));
                lines.add(NodeBuildUtilV14.buildLine(comparisonNode, targetWriterNode));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown dataSync upgrade write type " + upgradeWriteType);
        }

    }

    /**
     * Applies the append-style conversion without asking WriteNodeAdaptorV14 for an upgrade kind.
     * The node stays in the list, keeping its id and position.
     */
    private void upgradeSingleWriteNode(Configuration writeNode) {
        Configuration writerContent = writeNode.getConfiguration("nodeContent");
        int writeType = writerContent.getInt("writeType");
        List<List<String>> pkColumns = NodeBuildUtilV14.getWriteLogicalPrimaryKey(writerContent);
        writerContent.remove("compareColumns");
        writerContent.set("writeType", 5);
        Configuration writeConfig = Configuration.newDefault();
        // Same updateStrategy rule as the append case: gaussdb gives 4, writeType 5 gives 0, and
        // any other writeType is kept.
        writeConfig.set("updateStrategy", "gaussdb".equals(writerContent.getString("toDatasourceType")) ? 4 : (writeType == 5 ? 0 : writeType));
        writeConfig.set("logicalPrimaryKey", pkColumns);
        writerContent.set("writeConfig", writeConfig);
        writeNode.set("nodeContent", writerContent);
    }


    /**
     * A delete with an upstream node gets the same three-node layout and rewiring as an
     * incremental writer. The node parts come from DeleteNodeAdaptorV14.
     */
    private void upgradeDelete(Configuration deleteNode, Configuration formerNode) {
        Configuration deleteNodeContent = deleteNode.getConfiguration("nodeContent");
        DeleteNodeAdaptorV14 deleteNodeAdaptorV14 = new DeleteNodeAdaptorV14(deleteNodeContent);
        double originalWriterX = deleteNode.getDouble("x");
        double originalWriterY = deleteNode.getDouble("y");

        //targetReader
        Configuration targetReader = deleteNodeAdaptorV14.getTargetReader();
        targetReader.set("x", originalWriterX - 100);
        targetReader.set("y", originalWriterY + 100);
        //比较节点
        Configuration comparisonNode = deleteNodeAdaptorV14.getComparisonNode(formerNode, targetReader);
        comparisonNode.set("x", originalWriterX);
        comparisonNode.set("y", originalWriterY);

        // writer 写到目标库
        Configuration targetWriterNode = deleteNodeAdaptorV14.getTargetWriter();
        targetWriterNode.set("x", originalWriterX + 100);
        targetWriterNode.set("y", originalWriterY);

        //设置新的nodes删除原节点
        nodes.remove(deleteNode);
        nodes.add(targetReader);
        nodes.add(comparisonNode);
        nodes.add(targetWriterNode);
        //移除lines中 former -> delete
        lines.removeIf(l -> l.getString("value.from").equals(formerNode.getString("nodeContent.id"))
                && l.getString("value.to").equals(deleteNode.getString("nodeContent.id")));
        lines.add(NodeBuildUtilV14.buildLine(formerNode, comparisonNode));
        lines.add(NodeBuildUtilV14.buildLine(targetReader, comparisonNode));
        lines.add(NodeBuildUtilV14.buildLine(comparisonNode, targetWriterNode));
    }


    private void upgradeSingleDeleteNode(Configuration deleteNode) {
        Configuration deleteNodeContent = deleteNode.getConfiguration("nodeContent");
        DeleteNodeAdaptorV14 deleteNodeAdaptorV14 = new DeleteNodeAdaptorV14(deleteNodeContent);
        // Only the nodeContent of the generated writer is used. The delete node keeps its own
        // position and list slot and becomes a DB_WRITE.
        deleteNode.set("nodeContent", deleteNodeAdaptorV14.getTargetWriter().getConfiguration("nodeContent"));
        deleteNode.set("nodeType", "DB_WRITE");
    }

    /**
     * Returns the node named as the source of the first line whose target is this node's id. It
     * returns null when no line targets the node, when the source id is not in nodes, or when any
     * exception is thrown during the search.
     */
    private Configuration getFormerNode(Configuration node) {
        try {
            for (Configuration line : lines) {
                if (node.getString("nodeContent.id").equals(line.getString("value.to"))) {
                    return getNodeById(line.getString("value.from"));
                }
            }
        } catch (Exception ignored) {
            return null;
        }
        return null;

    }

    /**
     * Linear scan by nodeContent.id that returns the first match or null. A null id makes
     * id.equals throw; inside getFormerNode that exception is caught and turned into null.
     */
    private Configuration getNodeById(String id) {
        for (Configuration node : nodes) {
            if (id.equals(node.getString("nodeContent.id"))) {
                return node;
            }
        }
        return null;
    }


}
