package com.lorbenex.command;

import com.lorbenex.polars.api.OperationChannel;
import com.lorbenex.polars.api.OperationSignature;
import com.lorbenex.polars.api.OperationType;
import com.lorbenex.polars.api.OperationTypes;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.cmd.CommandOperation;

import java.io.Closeable;
import java.io.IOException;

/**
 * Sends the spider table commands over one channel, which this instance owns and closes in close().
 */
public class SpiderCommands implements Closeable {

    public static final OperationSignature EXPORT_SUITE = new OperationSignature() {
        @Override
        public OperationType getOperationType() {
            return OperationTypes.CMD;
        }

        @Override
        public String getOperationName() {
            return SpiderExpSuiteCommand.COMMAND_NAME;
        }
    };

    private final OperationChannel channel;

    public SpiderCommands(OperationChannel channel) {
        this.channel = channel;
    }

    /**
     * Exports the spider tables the .pls file scans into a suite under outPath on the node; the
     * result data is the suite path.
     */
    public Result exportSuite(String tableSpace, String tableSchema, String plsPath, String outPath) {
        String parameter = "tableSpace=" + tableSpace + '\n'
                + "tableSchema=" + tableSchema + '\n'
                + "plsPath=" + plsPath + '\n'
                + "suitePath=" + outPath + '\n';
        return channel.sendOperation(new CommandOperation(EXPORT_SUITE, parameter));
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
