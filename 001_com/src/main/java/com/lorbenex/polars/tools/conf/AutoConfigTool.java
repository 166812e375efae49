/*
 * Reads and changes auto-reset configuration through Commands.autoConfiguration, using one fixed
 * operation name for each public method. Every call goes through send, which runs the command and
 * hands the Result to deal. deal returns the reply bytes on success and otherwise throws
 * IllegalStateException. The shorter overloads and stop/resume use the wildcard group and node
 * names. Arguments an operation does not need are filled with NO_PLACE_HOLDER.
 */
package com.lorbenex.polars.tools.conf;

import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get auto reset configs  in Polars core api.
 */
public class AutoConfigTool {
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoConfigTool.class);
    private final Commands commands;
    private static final String SET_OP = "set";
    private static final String GET_OP = "get";
    private static final String STOP_OP = "stop";
    private static final String RESUME_OP = "resume";
    private static final String GET_ALL_KEYS_OP = "getAllKeys";
    private static final String SYNC_OP = "sync";
    /**
     * Sent in place of unused arguments, such as the value for get, stop and resume, and all four
     * arguments for sync.
     */
    private static final String NO_PLACE_HOLDER = "__null_value_ph";
    /**
     * Its value is read by getAllAutoKeys as a comma-separated list of key names.
     */
    public static final String AUTO_KEYS = "polars.core.conf.auto.keys";

    private AutoConfigTool(Commands commands) {
        this.commands = commands;
    }

    public static AutoConfigTool create(Commands commands) {
        return new AutoConfigTool(commands);
    }

    public void setAutoConfig(String group, String node, String key, String value) {
        this.send(SET_OP, group, node, key, value);
    }

    public void setAutoConfig(String key, String value) {
        this.setAutoConfig("__wildcard_group", "__wildcard_node", key, value);
    }

    public String getAutoConfig(String group, String node, String key) {
        byte[] deal = this.send(GET_OP, group, node, key, NO_PLACE_HOLDER);
        // The reply bytes are decoded with the platform default charset.
        return new String(deal);
    }

    public String getAutoConfig(String key) {
        return this.getAutoConfig("__wildcard_group", "__wildcard_node", key);
    }

    public void sync() {
        this.send(SYNC_OP, NO_PLACE_HOLDER, NO_PLACE_HOLDER, NO_PLACE_HOLDER, NO_PLACE_HOLDER);
    }

    public void stopAutoConfig(String key) {
        this.send(STOP_OP, "__wildcard_group", "__wildcard_node", key, NO_PLACE_HOLDER);
    }

    public void resumeAutoConfig(String key) {
        this.send(RESUME_OP, "__wildcard_group", "__wildcard_node", key, NO_PLACE_HOLDER);
    }

    private byte[] send(String op, String group, String node, String key, String value) {
        Result result = this.commands.autoConfiguration(op, group, node, key, value);
        // deal receives the value that was actually sent, so error messages show it.
        return this.deal(result, op, group, node, key, value);
    }

    /**
     * Splits on commas without trimming, so "a,b,a" gives {a, b} and "a, b" gives "a" and " b". An
     * empty value gives a set holding one empty string.
     */
    public Set<String> getAllAutoKeys() {
        String keys = getAutoConfig(AUTO_KEYS);
        String[] split = keys.split(",");
        return ImmutableSet.copyOf(split);
    }

    /**
     * Success is judged by isOk() on the unwrapped OperationResult. On failure, the reply bytes
     * are added to the message after the operation and its arguments.
     */
    private byte[] deal(Result result, String op, String group, String node, String key, String value) {
        Optional<OperationResult> unwrap = result.unwrap(OperationResult.class);
        if (unwrap.isPresent()) {
            OperationResult operationResult = unwrap.get();
            byte[] byteData = operationResult.getByteData();
            if (operationResult.isOk()) {
                return byteData;
            } else {
                throw new IllegalStateException(String.format("%s configuration got error,group:[%s],node:[%s],key:[%s],value:[%s]" +
                        ".error:\n", op, group, node, key, value) + new String(byteData));
            }
        } else {
            // Any result that does not unwrap to OperationResult is rejected, and the message
            // carries its runtime class.
            throw new IllegalStateException("result type:" + result.getClass());
        }
    }
}
