/*
 * Serves configuration endpoints: listing SQL example names, returning one example's SQL by name,
 * and running configuration commands against the configuration server reached through the database
 * manager in ServiceContainer. executeScript only gathers query parameters, and execute does the
 * work. execute picks an operation by a case-insensitive match on op and returns a text result,
 * which executeScript wraps in an OkResponse JSON body.
 */
package com.lorbenex.polars.visual.controller;

import com.lorbenex.polars.conf.auto.AutoSyncConfigurationManager;
import com.lorbenex.polars.conf.auto.ConfigurationKey;
import com.lorbenex.polars.conf.auto.ConfigurationServer;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.visual.SqlExample;
import com.lorbenex.polars.visual.controller.response.OkResponse;
import com.lorbenex.polars.visual.service.ServiceContainer;

import io.javalin.http.Context;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationController {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationController.class);
    public static final String COMMAND_RESULT = "success";

    public static void getExamples(Context ctx) {
        // Names come back in SqlExample declaration order.
        List<String> examples = Arrays.stream(SqlExample.values()).map(SqlExample::getName).collect(Collectors.toList());
        ctx.json(OkResponse.of(examples));
    }

    public static void getSqlExamples(Context ctx) {
        String exampleName = ctx.pathParam("exampleName");
        // Linear search by exact, case-sensitive name. The first match is written and the handler
        // returns.
        for(SqlExample example : SqlExample.values()) {
            if (example.getName().equals(exampleName)) {
                ctx.json(OkResponse.of(example.getSql()));
                return;
            }
        }
        // Reached only when no example name matches.
        throw new IllegalArgumentException("can not get example name : " + exampleName);
    }

    public static void executeScript(Context ctx) {
        String op = ctx.queryParam("op");
        String group = ctx.queryParam("group");
        String node = ctx.queryParam("node");
        String key = ctx.queryParam("key");
        String value = ctx.queryParam("value");
        ctx.json(OkResponse.of(execute(ServiceContainer.getDbManagerService(), op, group, node, key, value)));
    }
    protected static String execute(DBManagerService dbManager, String op, String group, String node, String key, String value) {
        Optional<ConfigurationServer> optional = dbManager.getPolarsCenter().getCommonServiceManager().getConfigurationServer();
        // Fails with an argument error when the common service manager has no configuration
        // server.
        Preconditions.checkArgument(optional.isPresent(), "the configuration server is empty");
        ConfigurationServer configurationServer = optional.get();
        if ("set".equalsIgnoreCase(op)) {
            // For set and delete, a blank or missing group and node fall back to wildcard names.
            // get passes them through unchanged.
            if (group == null || group.equals("")) {
                group = "__wildcard_group";
            }
            if (node == null || node.equals("")) {
                node = "__wildcard_node";
            }
            configurationServer.setValue(group, node, key, value);
            // The reply lists every key after the write, joined by getAllKeys.
            return "设置成功，当前全部配置为:[" + getAllKeys(configurationServer) + "]";
        } else if ("stop".equalsIgnoreCase(op)) {
            // stop and resume act on the key alone, and group and node are ignored.
            configurationServer.stopSyncConfig(key);
            return COMMAND_RESULT;
        } else if ("resume".equalsIgnoreCase(op)) {
            configurationServer.resumeSyncConfig(key);
            return COMMAND_RESULT;
        } else if ("delete".equalsIgnoreCase(op)) {
            if (group == null || group.equals("")) {
                group = "__wildcard_group";
            }
            if (node == null || node.equals("")) {
                node = "__wildcard_node";
            }
            configurationServer.deleteConfig(group, node, key);
            return COMMAND_RESULT;
        } else if("get".equalsIgnoreCase(op)) {
            Optional<String> r = configurationServer.getValue(group, node, key);
            // An absent value becomes the marker __NO_VALUE_ rather than an empty reply.
            return r.map(s -> s).orElseGet(() -> "__NO_VALUE_");
        } else if ("getAllKeys".equalsIgnoreCase(op)) {
            return getAllKeys(configurationServer);
        } else if ("getAllKVs".equalsIgnoreCase(op)) {
            return getAllKVs(configurationServer);
        } else if ("sync".equalsIgnoreCase(op)) {
            // Only an auto-sync manager can be forced. For any other server, sync does nothing and
            // still returns an empty string.
            if (configurationServer instanceof AutoSyncConfigurationManager) {
                ((AutoSyncConfigurationManager) configurationServer).forceSync();
            }
            return "";
        }
        // Any unmatched op lands here, including a missing one. equalsIgnoreCase(null) is false in
        // every branch, so the reply is "invalid op:[null]" followed by the help text.
        return "invalid op:[" + op + "]\n" + helpInfo();
    }

    @NotNull
    private static String getAllKeys(ConfigurationServer configurationServer) {
        // Joins the toString values of the keys with ", " and no trailing separator. No keys gives
        // an empty string.
        Iterator<ConfigurationKey> keys = configurationServer.getKeys();
        StringBuilder sb = new StringBuilder();
        while (keys.hasNext()) {
            sb.append(keys.next().toString());
            if (keys.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    @NotNull
    private static String getAllKVs(ConfigurationServer configurationServer) {
        // Each key is looked up again by its group, node and key, producing entries like {k1:v1},
        // {k2:NO_VALUE}.
        Iterator<ConfigurationKey> keys = configurationServer.getKeys();
        StringBuilder sb = new StringBuilder();
        while (keys.hasNext()) {
            ConfigurationKey key = keys.next();
            Optional<String> value = configurationServer.getValue(key.getGroupName(), key.getNodeName(), key.getKey());
            sb.append("{");
            sb.append(key.toString()).append(":");
            if (value.isPresent()) {
                sb.append(value.get());
            } else {
                sb.append("NO_VALUE");
            }
            sb.append("}");
            if (keys.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    static String helpInfo() {
        // Text appended to invalid-op replies.
        return "op:[set,stop,resume,get,getAllKeys,getAllKVs]";
    }
}
