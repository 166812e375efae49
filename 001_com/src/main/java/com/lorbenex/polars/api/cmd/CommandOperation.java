package com.lorbenex.polars.api.cmd;

import com.lorbenex.polars.api.Operation;
import com.lorbenex.polars.api.OperationSignature;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries a command signature plus its parameter text as UTF-8 bytes for sending over an operation
 * channel.
 */
public class CommandOperation implements Operation {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandOperation.class);

    private final OperationSignature signature;
    private final byte[] para;

    /**
     * Creates a new instance.
     *
     * @param signature  the signature.
     * @param properties the parameter.
     */
    public CommandOperation(OperationSignature signature, Properties properties) {
        this.signature = signature;
        // The parameter is one name=value line per map entry, encoded once here; a null map throws
        // NullPointerException.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        this.para = text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Creates a new instance.
     *
     * @param signature the signature.
     * @param parameter the parameter
     */
    public CommandOperation(OperationSignature signature, String parameter) {
        this.signature = signature;
        // A null parameter throws NullPointerException; the empty string gives a zero-length
        // array.
        this.para = parameter.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public OperationSignature getSignature() {
        return this.signature;
    }

    @Override
    public byte[] operationParameter() {
        // Returns the stored array itself, so every call sees the same bytes.
        return para;
    }
}
