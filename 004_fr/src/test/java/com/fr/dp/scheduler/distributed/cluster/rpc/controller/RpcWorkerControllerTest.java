/*
 * Wires the controller and the comm-server holder in a Spring context with annotation processing,
 * so their injection runs as it does in the application. The proxied worker is then registered on
 * the holder's server under the service name "worker". Each test passes the controller a request
 * whose body is the fixed CALL text and a response that records its bytes in written and its
 * status in status. Only the path key given to handleRpc differs between the tests; the proxy
 * answers rpcAuthKey with "k-123", the key the accepting test uses.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc.controller;

import com.fr.dp.scheduler.distributed.cluster.rpc.server.HTTPCommServerHolder;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Scheduler worker RPC over HTTP: a call whose path key is not the worker's RPC key is answered
 * 400 "key invalid" and never reaches the comm server; with the right key the call is handed to
 * the comm server, which runs the published service and answers its result as JSON. Controller and
 * comm-server holder are wired as Spring wires them.
 */
class RpcWorkerControllerTest {

    private static final String CALL = "{\"@class\":\"com.fr.comm.common.http.CommHttpMessage$Request\","
            + "\"service\":\"worker\",\"method\":\"workerNodeId\"}";

    /**
     * Collects every byte written to the response. JUnit makes a new instance for each test, so
     * the buffer starts empty.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Starts at 200, so a response whose status is never set reads as 200. setStatus overwrites
     * it.
     */
    private final AtomicInteger status = new AtomicInteger(200);
    private RpcWorkerController controller;

    @BeforeEach
    void wire() {
        WorkerSystemInfoProvider worker = (WorkerSystemInfoProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WorkerSystemInfoProvider.class}, (proxy, method, args) -> {
                    // Any method other than these two throws, so an unexpected call from the
                    // controller or the server makes the test fail.
                    switch (method.getName()) {
                        case "rpcAuthKey":
                            return "k-123";
                        case "workerNodeId":
                            return "node-7";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        GenericApplicationContext spring = new GenericApplicationContext();
        // Without these processors a plain GenericApplicationContext does not run
        // annotation-driven injection in the holder and the controller.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(WorkerSystemInfoProvider.class, () -> worker);
        spring.registerBean(HTTPCommServerHolder.class);
        spring.registerBean(RpcWorkerController.class);
        spring.refresh();
        // The server comes from the created holder bean, so registration has to follow refresh.
        // The name "worker" is what CALL's "service" field looks up.
        spring.getBean(HTTPCommServerHolder.class).getServer().register("worker", WorkerSystemInfoProvider.class, worker);
        controller = spring.getBean(RpcWorkerController.class);
    }

    private HttpServletRequest request() {
        // A new stream for each request, so every call reads the body from its first byte.
        ByteArrayInputStream body = new ByteArrayInputStream(CALL.getBytes(StandardCharsets.UTF_8));
        ServletInputStream in = new ServletInputStream() {
            public int read() {
                // ByteArrayInputStream returns -1 once the body is used up, which ends the read.
                return body.read();
            }

            public boolean isFinished() {
                // Reports finished once every byte has been read.
                return body.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            // No listener is kept; the body is only read blocking.
            public void setReadListener(ReadListener listener) {
            }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getInputStream") ? in : null);
    }

    private HttpServletResponse response() {
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) {
                written.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletResponse.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getOutputStream")) {
                        return out;
                    }
                    if (method.getName().equals("setStatus")) {
                        // setStatus(int) arrives boxed as an Integer.
                        status.set((Integer) args[0]);
                    }
                    return null;
                });
    }

    @Test
    void wrongKeyRefused() throws Exception {
        // "other" differs from the worker's key "k-123".
        controller.handleRpc("other", request(), response());
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, status.get());
        assertEquals("key invalid", written.toString(StandardCharsets.UTF_8));
    }

    @Test
    void rightKeyReachesCommServer() throws Exception {
        controller.handleRpc("k-123", request(), response());
        assertEquals(200, status.get());
        String json = written.toString(StandardCharsets.UTF_8);
        // Only this substring is required, so other fields in the reply may vary. The full JSON is
        // the failure message.
        assertTrue(json.contains("\"result\":\"node-7\""), json);
    }
}
