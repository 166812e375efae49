package com.lorbenex.rpc.client;

import com.lorbenex.grpc.shaded.io.grpc.MethodDescriptor;
import com.lorbenex.rpc.common.invoke.Invocation;
import com.lorbenex.rpc.common.invoke.Result;
import com.fr.third.org.apache.commons.lang3.tuple.MutablePair;

import java.io.InvalidClassException;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * A result of the block invoke method is read back as it was sent, and a value of a class that no
 * message carries is refused.
 */
class RPCInvokerTest {

    @Test
    void resultIsReadAndAClassNoMessageCarriesIsRefused() {
        MethodDescriptor<Invocation, Result> method = RPCInvoker.blockInvokeMethod();
        assertEquals("alive", method.parseResponse(method.streamResponse(Result.success("alive"))).get());
        Result other = Result.success(MutablePair.of("a", "b"));
        UncheckedIOException refused = assertThrows(UncheckedIOException.class, () -> method.parseResponse(method.streamResponse(other)));
        assertInstanceOf(InvalidClassException.class, refused.getCause());
    }
}
