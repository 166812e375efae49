/*
 * Checks that showImage, given "jpeg" with its last argument false, writes a stored PNG's bytes
 * unchanged and labels them image/png. The test registers an attachment in AttachmentSource under
 * a fixed id, whose getBytes returns a freshly encoded 2x2 PNG. It then calls showImage with a
 * null request and a proxy response. The proxy records the content type, ignores the length and
 * hands out a stream that collects the body; any other response method throws
 * UnsupportedOperationException.
 */
package com.fr.platform.scaffold.provider.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.type.AttachmentScope;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class AbstractPlatformScaffoldAttachmentTest {

    @Test
    void imageSentUnconvertedKeepsTheAttachmentType() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO encodes a real 2x2 RGB image, so the bytes form a valid PNG file.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] bytes = png.toByteArray();
        // The id used here as the key and as the attachment's own id is the same string passed to
        // showImage below.
        AttachmentSource.putAttachment("scaffold-attachment-test", new Attachment("scaffold-attachment-test", "png", "a.png", null, AttachmentScope.DEFAULT) {
            @Override
            public byte[] getBytes() {
                return bytes;
            }
        });
        Map<String, String> headers = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Only write(int) is overridden; OutputStream's array writes fall back to it byte by byte,
        // so every written byte reaches body.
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
                body.write(b);
            }
        };
        HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "setContentType":
                            headers.put("Content-Type", (String) args[0]);
                            return null;
                        case "setContentLength":
                            return null;
                        case "getOutputStream":
                            return out;
                        default:
                            throw new UnsupportedOperationException(m.getName());
                    }
                });

        new AbstractPlatformScaffoldAttachment().showImage(null, res, "scaffold-attachment-test", "jpeg", false);

        // The content type follows the attachment type "png", not the "jpeg" that was asked for.
        assertEquals("image/png", headers.get("Content-Type"));
        assertArrayEquals(bytes, body.toByteArray());
    }
}
