/*
 * Parses a command's text argument into Properties, checks that every required key is present,
 * logs the command with its parameters and then calls the subclass's run(Properties). Subclasses
 * supply getName, requireParameters and that method, and share dbManager.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.Utils;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommandBase implements Command {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandBase.class);
    /**
     * Passed to Utils.toString as the limit when parameters are logged; it is a mutable static, so
     * changing it affects every command.
     */
    public static int MAX_VALUE_LENGTH = 128;

    protected final DBManagerService dbManager;

    public CommandBase(DBManagerService dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public byte[] run(String value) {
        Properties properties = new Properties();
        String[] reqs = requireParameters();
        // The text is parsed only when some key is required; otherwise it is ignored. Each line
        // must be exactly key=value: "a=b=c" splits into three words and "k=" into one, and both
        // are rejected. A repeated key keeps its last value.
        if (reqs.length != 0) {
            try {
                String[] lines = value.split("\n");
                for (String line : lines) {
                    String[] words = line.split("=");
                    Preconditions.checkArgument(words.length == 2, "parameter error: " + words.length);
                    properties.put(words[0], words[1]);
                }
            } catch (Exception e) {
                // Any parse failure, including a rejected line, is rethrown as
                // IllegalStateException with the cause attached.
                throw new IllegalStateException(e);
            }
        }
        for (int i = 0; i < reqs.length; i++) {
            Preconditions.checkArgument(properties.containsKey(reqs[i]), "Missing parameter:[%s]", (reqs[i]));
        }
        outInfo(properties);
        return run(properties);
    }

    private void outInfo(Properties properties) {
        LOGGER.info("cmd:[{}] param:{}", this.getName(), Utils.toString(properties.entrySet(), MAX_VALUE_LENGTH));
    }

    protected abstract byte[] run(Properties properties);
}
