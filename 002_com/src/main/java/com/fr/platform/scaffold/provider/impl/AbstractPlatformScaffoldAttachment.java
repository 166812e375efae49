/*
 * Serves platform attachments as images. showImage writes the bytes to an HTTP response,
 * optionally converted to another format through ImageIO. getImageBase64 returns the same bytes
 * Base64-encoded. Both look the attachment up by id and treat a missing attachment and missing
 * bytes alike.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldAttachmentProvider;
import com.fr.stable.StringUtils;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * 从平台附件中读取图片
 */
public class AbstractPlatformScaffoldAttachment implements PlatformScaffoldAttachmentProvider {

    @Override
    public void showImage(HttpServletRequest req, HttpServletResponse res, String attachId, String format, boolean adjust) throws Exception {
        Attachment attachment = AttachmentSource.getAttachment(attachId);
        byte[] bytes = attachment == null ? null : attachment.getBytes();
        // A missing attachment or missing bytes ends in a 404, and no body is written.
        if (bytes == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String type = attachment.getType();
        if (adjust && StringUtils.isNotEmpty(format)) {
            byte[] converted = convert(bytes, format);
            // convert hands back the very same array when it cannot decode the image or write the
            // format, so this reference comparison tells whether conversion happened. The content
            // type switches only when it did. For example, with adjust true and format "jpeg", a
            // decodable image goes out as image/jpeg; otherwise it goes out with its stored type.
            if (converted != bytes) {
                bytes = converted;
                type = format;
            }
        }
        res.setContentType("image/" + type);
        res.setContentLength(bytes.length);
        OutputStream out = res.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    @Override
    public String getImageBase64(String attachId) throws Exception {
        Attachment attachment = AttachmentSource.getAttachment(attachId);
        byte[] bytes = attachment == null ? null : attachment.getBytes();
        // An unknown id gives null rather than an exception.
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * 把图片转为指定格式; 无法解码或不支持该格式时原样返回
     */
    private static byte[] convert(byte[] bytes, String format) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer handles the format, and in that case the
        // original bytes are returned.
        return ImageIO.write(image, format, out) ? out.toByteArray() : bytes;
    }
}
