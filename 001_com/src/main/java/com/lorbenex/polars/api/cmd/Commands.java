/*
 * Turns method calls into command operations sent over one operation channel. Each public method
 * builds a text parameter of name=value lines with buildParameter, pairs it with one of the static
 * signatures (all of type CMD, told apart only by operation name), sends it with
 * channel.sendOperation and returns that Result unchanged. Some commands send an empty parameter
 * instead. Instances come from the constructor or from create, which opens a new channel on a
 * session, optionally through a node selector. The instance owns that channel: close closes it, so
 * callers should close each Commands they create.
 */
package com.lorbenex.polars.api.cmd;

import com.lorbenex.polars.api.OperationChannel;
import com.lorbenex.polars.api.OperationSignature;
import com.lorbenex.polars.api.OperationType;
import com.lorbenex.polars.api.OperationTypes;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    /**
     * These signatures are public, non-final static fields shared by every instance, so assigning
     * a new one changes what every later call sends under that command.
     */
    static public OperationSignature exportSuites = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "expSuite";
        }
    };
    static public OperationSignature exportSuitesByTableInfos = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "expSuiteByTableInfos";
        }
    };

    static public OperationSignature importSuites = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "impSuite";
        }
    };

    static public OperationSignature echo = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "echo";
        }
    };

    static public OperationSignature getNodeId = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "getNodeId";
        }
    };

    static public OperationSignature getNodesStateInfo = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "getNodesStateInfo";
        }
    };

    static public OperationSignature findMetric = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "findMetric";
        }
    };

    static public OperationSignature getTableXPath = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "TableXPathCommand";
        }
    };

    static public OperationSignature getClusterTableSize = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "ClusterTableSizeCommand";
        }
    };

    static public OperationSignature scanTableDisk = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "SingletonTableSizeCommand";
        }
    };

    static public OperationSignature forceDiskClean = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "forceDiskCleanCommand";
        }
    };
    static public OperationSignature forceTableGC = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "forceTableGCCommand";
        }
    };

    static public OperationSignature getWorkerMachineInfo = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "getHardWareInfo";
        }
    };

    static public OperationSignature autoConfiguration = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "autoConfigurationCommand";
        }
    };

    static public OperationSignature explainPhysicalMeta = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return "explainPhysicalMeta";
        }
    };

    /**
     * Every command method on this instance sends through this one channel; close() closes it.
     */
    private final OperationChannel channel;

    public Commands(OperationChannel channel) {
        this.channel = channel;
    }

    /**
     * Opens a new channel on the session for each call, so two Commands from the same session do
     * not share a channel.
     */
    public static Commands create(Session session) {
        return new Commands(session.openOperationChannel());
    }

    /**
     * Same as above, but the channel is opened through the given node selector.
     */
    public static Commands create(Session session, NodeSelector selector) {
        return new Commands(session.openOperationChannel(selector));
    }

    /**
     * The out path is sent under the key suitePath, not outPath. For example, ("ts", "/a.pls",
     * "/out") gives the parameter "tableSpace=ts\nplsPath=/a.pls\nsuitePath=/out\n".
     */
    public Result exportSuite(String tableSpace, String plsPath, String outPath) {
        String paramStr = buildParameter(new String[]{"tableSpace", "plsPath", "suitePath"}, new String[]{tableSpace, plsPath, outPath});
        return channel.sendOperation(new CommandOperation(exportSuites, paramStr));
    }

    /**
     * Only the last path component of the two paths is compared, so "/home/x/a.pls" and
     * "/srv/y/a.pls" pass while their directories differ. If the names differ, the precondition
     * check fails before any file is read. The whole client file is then read, decoded as UTF-8
     * and passed as plsData, with the server path sent as plsPath.
     */
    public Result exportSuiteByPlsData(String tableSpace, String clientPlsPath, String serverPlsPath, String outPath) {
        try {
            Preconditions.checkArgument(Objects.equals(new File(clientPlsPath).getName(), new File(serverPlsPath).getName()), "client:[%s] server:[%s] different file name", clientPlsPath, serverPlsPath);
            byte[] bytes = Files.readAllBytes(Paths.get(clientPlsPath));
            return exportSuite(tableSpace, serverPlsPath, new String(bytes, StandardCharsets.UTF_8), outPath);
        } catch (IOException e) {
            // A read failure is rethrown unchecked, with the client path in the message.
            throw new IllegalStateException("path:" + clientPlsPath, e);
        }
    }


    /**
     * Sent under the same exportSuites signature as the three-argument form, with an extra plsData
     * line. The UTF-8 bytes are compressed first and then Base64-encoded, because the compressed
     * bytes are binary while the parameter is text. The basic Base64 encoder inserts no line
     * breaks, so the payload stays on its single plsData line.
     */
    public Result exportSuite(String tableSpace, String plsPath, String plsData, String outPath) {
        byte[] encode = java.util.Base64.getEncoder().encode(Utils.compressWithLength(plsData.getBytes(StandardCharsets.UTF_8)));
        String paramStr = buildParameter(new String[]{"tableSpace", "plsPath", "plsData", "suitePath"},
                new String[]{tableSpace, plsPath, new String(encode, StandardCharsets.UTF_8), outPath});
        return channel.sendOperation(new CommandOperation(exportSuites, paramStr));
    }

    /**
     * Uses its own signature, with the keys outPath and tableInfos; tableInfos is sent verbatim.
     */
    public Result exportSuiteUseTableInfos(String outPath, String tableInfos) {
        String paramStr = buildParameter(new String[]{"outPath", "tableInfos"}, new String[]{outPath, tableInfos});
        return channel.sendOperation(new CommandOperation(exportSuitesByTableInfos, paramStr));
    }

    public Result importSuite(String tableSpace, String suitePath) {
        String paramStr = buildParameter(new String[]{"tableSpace", "suitePath"}, new String[]{tableSpace, suitePath});
        return channel.sendOperation(new CommandOperation(importSuites, paramStr));
    }

    public Result echo(String msg) {
        String parameter = buildParameter(new String[]{"msg"}, new String[]{msg});
        return channel.sendOperation(new CommandOperation(echo, parameter));
    }

    /**
     * An empty parameter string becomes a zero-length byte array in CommandOperation.
     */
    public Result getNodeId() {
        return channel.sendOperation(new CommandOperation(getNodeId, ""));
    }

    /**
     * The argument is sent under the key withinTime, not duringTime.
     */
    public Result getNodesStateInfo(String duringTime) {
        String parameter = buildParameter(new String[]{"withinTime"}, new String[]{duringTime});
        return channel.sendOperation(new CommandOperation(getNodesStateInfo, parameter));
    }

    /**
     * The long is written as decimal text, so 42 is sent as the line "submitDate=42".
     */
    public Result findMetric(String taskId, long submitDate) {
        String parameter = buildParameter(new String[]{"taskId", "submitDate"}, new String[]{taskId, String.valueOf(submitDate)});
        return channel.sendOperation(new CommandOperation(findMetric, parameter));
    }


    public Result getTableXPath(String tableSpace, String tableSchema, String tableName) {
        String parameter = buildParameter(new String[]{"tableSpace", "tableSchema", "tableName"}, new String[]{tableSpace, tableSchema, tableName});
        return channel.sendOperation(new CommandOperation(getTableXPath, parameter));
    }

    /**
     * As above, with the level ("ALL" or "NONE") at which the master logs the table's location.
     */
    public Result getTableXPath(String tableSpace, String tableSchema, String tableName, String level) {
        // Uses the same signature as the three-argument form and appends a fourth line, logLevel.
        String parameter = buildParameter(new String[]{"tableSpace", "tableSchema", "tableName", "logLevel"}, new String[]{tableSpace, tableSchema, tableName, level});
        return channel.sendOperation(new CommandOperation(getTableXPath, parameter));
    }

    public Result getClusterTableSize(String tableXPath) {
        String parameter = buildParameter(new String[]{"tableXPath"}, new String[]{tableXPath});
        return channel.sendOperation(new CommandOperation(getClusterTableSize, parameter));
    }

    /**
     * As above, with the level ("ALL" or "NONE") at which the worker logs each chunk it counts.
     */
    public Result getClusterTableSize(String tableXPath, String level) {
        // Uses the same signature as the one-argument form, with logLevel appended after
        // tableXPath.
        String parameter = buildParameter(new String[]{"tableXPath", "logLevel"}, new String[]{tableXPath, level});
        return channel.sendOperation(new CommandOperation(getClusterTableSize, parameter));
    }


    /**
     * Sent under the signature named SingletonTableSizeCommand, with the same three keys as
     * getTableXPath; schemaName goes under tableSchema.
     */
    public Result scanTableDiskSpace(String tableSpace, String schemaName, String tableName) {
        String parameter = buildParameter(new String[]{"tableSpace", "tableSchema", "tableName"}, new String[]{tableSpace, schemaName, tableName});
        return channel.sendOperation(new CommandOperation(scanTableDisk, parameter));
    }

    /**
     * Takes no arguments and sends an empty parameter.
     */
    public Result forceDiskClean() {
        return channel.sendOperation(new CommandOperation(forceDiskClean, ""));
    }

    /**
     * Takes no arguments and sends an empty parameter.
     */
    public Result forceTableGC() {
        return channel.sendOperation(new CommandOperation(forceTableGC, ""));
    }

    public Result autoConfiguration(String op, String groupName, String nodeName, String key, String value) {
        // The argument names map onto shorter keys: groupName goes under group and nodeName under
        // node.
        String parameter = buildParameter(new String[]{"op", "group", "node", "key", "value"}, new String[]{op, groupName, nodeName, key, value});
        return channel.sendOperation(new CommandOperation(autoConfiguration, parameter));
    }

    public Result explainPhysicalMeta(String tableSpace, ByteString nodeProtoByteStr) {
        // The protobuf bytes are Base64-encoded so that binary data fits on one text line of the
        // parameter.
        String parameter = buildParameter(new String[]{"tableSpace", "node"}, new String[]{tableSpace, java.util.Base64.getEncoder().encodeToString(nodeProtoByteStr.toByteArray())});
        return channel.sendOperation(new CommandOperation(explainPhysicalMeta, parameter));
    }

    /**
     * Names and values pair up by index, so a length mismatch fails the check. Each pair becomes
     * one line ending in '\n': two pairs give two lines, and empty arrays give "". Values are
     * appended verbatim, so a null value is written as the text "null", and a value containing
     * '\n' adds extra lines.
     */
    private String buildParameter(String[] paramName, String[] paramValue) {
        Preconditions.checkArgument(paramName.length == paramValue.length, "length not match");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paramName.length; i++) {
            builder.append(paramName[i]).append('=').append(paramValue[i]).append('\n');
        }
        return builder.toString();
    }

    @Override
    public void close() throws IOException {
        // This also closes a channel that the caller passed to the public constructor.
        channel.close();
    }
}
