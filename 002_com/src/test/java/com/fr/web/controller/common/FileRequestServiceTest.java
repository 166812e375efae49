/*
 * Calls FileRequestService.getFile with proxy requests and responses, and compares the written
 * body with /version-dp.txt read straight from the classpath. It checks, in turn, a tagged call,
 * an untagged call and two refused paths. Each Response instance owns a header map and a body
 * buffer that its proxy fills. setHeader and setContentType record headers, setCharacterEncoding
 * is ignored, getOutputStream hands out a collecting stream, and any other method throws. The
 * request proxy answers null to header, parameter and attribute lookups and throws for everything
 * else.
 */
package com.fr.web.controller.common;

import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GET /file: a plain text resource is answered with its content type and text, a tagged
 * request also gets the long cache headers, and a path that leaves the resource folder or carries
 * SQL characters is refused.
 */
class FileRequestServiceTest {

    @Test
    void servesResourceWithCacheHeadersOnlyWhenTagged() throws Exception {
        String expected;
        // The expected text is decoded as UTF-8, the same charset later used to read the written
        // body.
        try (InputStream in = FileRequestServiceTest.class.getResourceAsStream("/version-dp.txt")) {
            expected = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        FileRequestService service = new FileRequestService();

        Response tagged = new Response();
        // The last argument is the tag; passing "v1" asks for the cached variant.
        service.getFile(request(), tagged.proxy(), "/version-dp.txt", null, null, "v1");
        assertEquals(expected, tagged.body.toString(StandardCharsets.UTF_8.name()));
        assertTrue(tagged.headers.get("Content-Type").startsWith("text/plain"), tagged.headers.toString());
        // 31500000 seconds is about 364.6 days, since 31500000 / 86400 = 364.58.
        assertEquals("public, max-age=31500000", tagged.headers.get("Cache-Control"));
        assertEquals("", tagged.headers.get("Pragma"));

        Response untagged = new Response();
        service.getFile(request(), untagged.proxy(), "/version-dp.txt", null, null, null);
        assertEquals(expected, untagged.body.toString(StandardCharsets.UTF_8.name()));
        // Without a tag, no Cache-Control header is set at all.
        assertFalse(untagged.headers.containsKey("Cache-Control"));

        // A path that climbs out with .. is refused with SpecialCharProhibitException, as is the
        // next path, which carries quotes and an equality test.
        assertThrows(SpecialCharProhibitException.class, () -> service.getFile(request(), new Response().proxy(), "../conf/x.txt", null, null, null));
        assertThrows(SpecialCharProhibitException.class, () -> service.getFile(request(), new Response().proxy(), "/a.txt' or '1'='1", null, null, null));
    }

    private static HttpServletRequest request() {
        return (HttpServletRequest) Proxy.newProxyInstance(FileRequestServiceTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getHeader":
                        case "getParameter":
                        case "getAttribute":
                            return null;
                        default:
                            throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    /**
     * Use one instance per call, because headers and body are never cleared; a repeated header
     * name overwrites the earlier value.
     */
    private static class Response {
        final Map<String, String> headers = new HashMap<>();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();

        HttpServletResponse proxy() {
            ServletOutputStream out = new ServletOutputStream() {
                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener listener) {
                }

                @Override
                public void write(int b) {
                    // Every byte ends up in body, including bytes from array writes, which
                    // OutputStream routes through write(int).
                    body.write(b);
                }
            };
            return (HttpServletResponse) Proxy.newProxyInstance(FileRequestServiceTest.class.getClassLoader(),
                    new Class<?>[]{HttpServletResponse.class}, (proxy, m, args) -> {
                        switch (m.getName()) {
                            case "setHeader":
                                headers.put((String) args[0], (String) args[1]);
                                return null;
                            case "setContentType":
                                headers.put("Content-Type", (String) args[0]);
                                return null;
                            case "setCharacterEncoding":
                                return null;
                            case "getOutputStream":
                                return out;
                            default:
                                throw new UnsupportedOperationException(m.getName());
                        }
                    });
        }
    }
}
