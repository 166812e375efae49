/*
 * Runs a configuration-server admin command, choosing the action from the "op" property: set,
 * stop, resume, get, getAllKeys or sync. Every op first needs the configuration server from the
 * common service manager. It then passes group, node, key and value straight to that server. set,
 * stop and resume reply with a fixed success marker, get replies with the value or a no-value
 * marker, getAllKeys replies with a comma-joined key list, and sync replies with an empty array.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.conf.auto.AutoSyncConfigurationManager;
import com.lorbenex.polars.conf.auto.ConfigurationKey;
import com.lorbenex.polars.conf.auto.ConfigurationServer;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoConfigurationCommand extends CommandBase {
    public static final String COMMAND_NAME = "autoConfigurationCommand";

    /**
     * The same array instance is returned by every set, stop and resume call, so a caller that
     * changes its bytes changes later replies too.
     */
    public static final byte[] COMMAND_RESULT = "success".getBytes();

    private static final Logger LOGGER = LoggerFactory.getLogger(AutoConfigurationCommand.class);

    public AutoConfigurationCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[]{"op", "group", "node", "key", "value"};
    }

    @Override
    protected byte[] run(Properties properties) {
        Optional<ConfigurationServer> optional = dbManager.getPolarsCenter().getCommonServiceManager()
                .getConfigurationServer();
        // Checked before op is read, so even an unknown op fails here with "the configuration
        // server is empty" when no server is registered.
        Preconditions.checkArgument(optional.isPresent(), "the configuration server is empty");
        ConfigurationServer configurationServer = optional.get();
        String op = properties.getProperty("op");
        // All op names are matched case-insensitively, so "SET" or "Set" also take this branch.
        if ("set".equalsIgnoreCase(op)) {
            String group = properties.getProperty("group");
            // Only set maps an empty group or node to the wildcard names; get passes them to the
            // server unchanged.
            if (group.equals("")) {
                group = "__wildcard_group";
            }
            String node = properties.getProperty("node");
            if (node.equals("")) {
                node = "__wildcard_node";
            }
            String key = properties.getProperty("key");
            String value = properties.getProperty("value");

            configurationServer.setValue(group, node, key, value);
            return COMMAND_RESULT;
        } else if ("stop".equalsIgnoreCase(op)) {
            String key = properties.getProperty("key");
            configurationServer.stopSyncConfig(key);
            return COMMAND_RESULT;
        } else if ("resume".equalsIgnoreCase(op)) {
            String key = properties.getProperty("key");
            configurationServer.resumeSyncConfig(key);
            return COMMAND_RESULT;
        } else if ("get".equalsIgnoreCase(op)) {
            String group = properties.getProperty("group");
            String node = properties.getProperty("node");
            String key = properties.getProperty("key");
            Optional<String> r = configurationServer.getValue(group, node, key);
            // Returns the stored value as UTF-8. When the server has none, it returns the UTF-8
            // bytes of the "__NO_VALUE_" marker instead of an empty array.
            return r.map(s -> s.getBytes(StandardCharsets.UTF_8)).orElseGet(() -> "__NO_VALUE_".getBytes(StandardCharsets.UTF_8));
        } else if ("getAllKeys".equalsIgnoreCase(op)) {
            Iterator<ConfigurationKey> keys = configurationServer.getKeys();
            StringBuilder sb = new StringBuilder();
            while (keys.hasNext()) {
                sb.append(keys.next().toString());
                // A comma goes only between keys, so keys a, b and c give "a,b,c". With no keys
                // the reply is an empty array.
                if (keys.hasNext()) {
                    sb.append(",");
                }
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        } else if ("sync".equalsIgnoreCase(op)) {
            // The forced sync runs only when the server is an AutoSyncConfigurationManager. The
            // reply is an empty array either way.
            if (configurationServer instanceof AutoSyncConfigurationManager) {
                ((AutoSyncConfigurationManager) configurationServer).forceSync();
            }
            return new byte[0];
        } else {
            // Reached for any unlisted op, including a missing one, where the message reads
            // "op:null".
            throw new UnsupportedOperationException("op:" + op);
        }
    }
}
