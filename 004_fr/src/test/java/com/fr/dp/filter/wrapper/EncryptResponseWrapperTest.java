/*
 * Checks that text printed through the wrapper's writer is captured in the wrapper's own buffered
 * response data, where getResponseData returns it as bytes.
 */
package com.fr.dp.filter.wrapper;

import org.junit.jupiter.api.Test;

import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EncryptResponseWrapperTest {

    @Test
    void textWrittenThroughTheWriterIsBufferedForEncryption() throws Exception {
        // The proxy response answers getCharacterEncoding with UTF-8 and getWriter with a writer
        // into a StringWriter that nothing reads. Every other method returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getCharacterEncoding" -> "UTF-8";
                    case "getWriter" -> new PrintWriter(new StringWriter());
                    default -> null;
                });
        EncryptResponseWrapper wrapper = new EncryptResponseWrapper(response);
        wrapper.getWriter().print("{\"名\":1}");
        // The key holds a non-ASCII character, so the assertion also needs the buffered bytes to
        // be UTF-8, the encoding the proxy reports.
        assertEquals("{\"名\":1}", new String(wrapper.getResponseData(), StandardCharsets.UTF_8));
    }
}
