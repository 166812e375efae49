/*
 * Serves one workspace RPC message: the bytes are gzip-decoded into an Invocation, checked, and
 * the caller's connection stored in WorkspaceServerContext. The service for the method's declaring
 * class comes from the server pool and is invoked reflectively. Its return value or transformed
 * exception goes into a FineResult, sent back gzipped; errors become part of that reply, and only
 * an unserializable reply yields an empty array.
 */
package com.fr.workspace.engine.rpc;

import com.fr.log.FineLoggerFactory;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.rpc.serialization.SafeInvocationSerializer;
import com.fr.serialization.GZipSerializerWrapper;
import com.fr.serialization.SerializerHelper;
import com.fr.stable.Validator;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.connect.WorkspaceMessageHandler;
import com.fr.workspace.engine.base.FineObjectPool;
import com.fr.workspace.engine.exception.WorkspaceNotHitException;
import com.fr.workspace.engine.exception.impl.CommonWorkspaceExceptionTransformer;
import com.fr.workspace.server.WorkspaceServerContext;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Server side handler that decodes workspace RPC messages and invokes the target service.
 */
public class WorkspaceServerInvoker implements WorkspaceMessageHandler {

    /**
     * Set by registerValidator; while null, validate skips the check and only records the
     * connection.
     */
    private Validator<Invocation> validator;

    @Override
    public byte[] handleMessage(byte[] bytes) {
        FineResult result = new FineResult();

        try {
            Invocation invocation = null;

            try {
                invocation = deserializeInvocation(bytes, result);
            } catch (Exception e) {
                // deserializeInvocation has already put the failure into result, so it is sent
                // back; no connection was saved yet, so none needs resetting.
                return serializeResult(result);
            }

            try {
                FineLoggerFactory.getLogger().debug("Workspace RPC : {}", new Object[] {invocation});

                validate(invocation);

                Method method = invocation.getMethod();
                // Allows non-public service methods to be called.
                method.setAccessible(true);

                Class declaringClass = method.getDeclaringClass();
                Object target = FineObjectPool.getInstance().getServerPool().get(declaringClass);

                if (target == null) {
                    throw new WorkspaceNotHitException("Workspace rpc target not found by class " + declaringClass);
                }

                // An exception thrown by the service arrives wrapped by Method.invoke and goes to
                // the transformer below.
                result.setResult(method.invoke(target, invocation.getParams()));
            } catch (Throwable e) {
                result.setException(CommonWorkspaceExceptionTransformer.getInstance().transform(e));

                if (invocation != null) {
                    FineLoggerFactory.getLogger().debug("Workspace RPC failed : {}", new Object[] {invocation});
                }
            } finally {
                // Runs on success and failure, so the connection saved by validate does not linger
                // for the next message.
                WorkspaceServerContext.resetConnection();
            }

            FineLoggerFactory.getLogger().debug("Workspace RPC done : {}", new Object[] {invocation});

            return serializeResult(result);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);

            // Reached when the reply cannot be serialized even after the retry in serializeResult.
            return new byte[0];
        }
    }

    @Override
    public void registerValidator(Validator<Invocation> validator) {
        this.validator = validator;
    }

    private void validate(Invocation invocation) {
        Map metadata = invocation.getMetadata();
        // A missing key gives a null field; a non-String value throws ClassCastException, which
        // becomes the call's exception.
        String id = (String) metadata.get("id");
        String token = (String) metadata.get("token");
        String username = (String) metadata.get("username");
        String ip = (String) metadata.get("ip");

        if (validator != null && !validator.validate(invocation)) {
            throw new RuntimeException("Invalid invocation.");
        }

        WorkspaceServerContext.saveCurrentConnection(new WorkspaceConnection(id, username, token, ip));
    }

    private Invocation deserializeInvocation(byte[] bytes, FineResult result) throws Exception {
        try {
            return SerializerHelper.deserialize(bytes,
                    GZipSerializerWrapper.wrap(SafeInvocationSerializer.getDefault()));
        } catch (Exception e) {
            result.setResult(null);
            result.setException(e);
            throw e;
        }
    }

    private byte[] serializeResult(FineResult result) throws Exception {
        try {
            return SerializerHelper.serialize(result, GZipSerializerWrapper.wrap(ResultSerializer.getDefault()));
        } catch (Exception e) {
            // The value is dropped because it may be what failed to serialize; the retry sends
            // only the exception.
            result.setResult(null);
            Throwable exception = result.getException();

            if (null != exception) {
                // initCause throws IllegalStateException if a cause is already set; that, like a
                // second serialization failure, reaches handleMessage's outer catch.
                exception.initCause(e);
            } else {
                result.setException(e);
            }

            return SerializerHelper.serialize(result, GZipSerializerWrapper.wrap(ResultSerializer.getDefault()));
        }
    }
}
