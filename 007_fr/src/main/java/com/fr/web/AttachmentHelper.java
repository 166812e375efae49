/*
 * Turns streams or images into bytes and stores them as attachments. Every public add path ends in
 * the private addAttachment, which draws a random id for the scope, writes the bytes to an
 * AttachmentFileBase under that id, builds the Attachment and registers it with AttachmentSource.
 * Images are first drawn into a BufferedImage and encoded by ImageIO. Lookup and removal go
 * straight to AttachmentSource.
 */
package com.fr.web;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentSource;
import com.fr.cache.factory.AttachIDRandomHelper;
import com.fr.cache.type.AttachmentScope;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * 附件的添加、获取与删除。附件内容存放在资源仓库的默认附件目录下，以附件ID为文件名。
 */
public class AttachmentHelper {

    private static final String DEFAULT_IMAGE_FORMAT = "png";

    private AttachmentHelper() {
    }

    /**
     * 以输入流的内容添加附件
     *
     * @param type     附件类型
     * @param filename 原始文件名
     * @param in       内容，读到结尾，不关闭
     * @param width    内容为图片时的宽，其余为0
     * @param height   内容为图片时的高，其余为0
     * @param scope    生存范围
     * @return 新附件
     */
    public static Attachment addAttachment(String type, String filename, InputStream in, int width, int height, AttachmentScope scope) {
        try {
            // Reads the whole stream into memory first, and an IOException is rethrown as an
            // unchecked exception.
            return addAttachment(type, filename, readAll(in), scope);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 以png格式添加原尺寸的图片附件
     */
    public static Attachment addAttachment(Image image, AttachmentScope scope) {
        // A width and height of -1 mean no scaling, so the image keeps its own size.
        return addAttachment(image, DEFAULT_IMAGE_FORMAT, -1, -1, scope);
    }

    /**
     * 添加图片附件，宽高都为正时缩放到该尺寸
     *
     * @param format 图片格式，如png、jpg
     */
    public static Attachment addAttachment(Image image, String format, int width, int height, AttachmentScope scope) {
        // Formats other than png and gif get an opaque RGB image, which drops alpha before
        // encoding; png and gif keep ARGB.
        BufferedImage buffered = toBufferedImage(image, width, height, !"png".equalsIgnoreCase(format) && !"gif".equalsIgnoreCase(format));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // ImageIO.write returns false when no writer handles the format, and that case becomes
            // an exception instead of an empty attachment.
            if (!ImageIO.write(buffered, format, out)) {
                throw new IOException("No image writer for format " + format);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The format also serves as the attachment type, and no filename is recorded.
        return addAttachment(format, null, out.toByteArray(), scope);
    }

    /**
     * @return 附件，内容不存在时其内容流为null
     */
    public static Attachment getAttachment(String id) {
        return AttachmentSource.getAttachment(id);
    }

    public static void removeAttachment(String id) {
        AttachmentSource.removeAttachment(id);
    }

    private static Attachment addAttachment(String type, String filename, byte[] bytes, AttachmentScope scope) {
        String id = AttachIDRandomHelper.getInstance().randomAttachID(scope);
        AttachmentFileBase fileBase = new AttachmentFileBase(null, id);
        fileBase.write(bytes);
        Attachment attachment = new Attachment(id, type, filename, fileBase, scope);
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }

    private static BufferedImage toBufferedImage(Image image, int width, int height, boolean opaque) {
        // Scaling needs both sizes to be positive; for example, width 200 with height 0 keeps the
        // original size.
        boolean scale = width > 0 && height > 0;
        // The given image is reused only when nothing must change: no scaling, alpha allowed and
        // already a BufferedImage.
        if (!scale && !opaque && image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Clamped to at least 1, because BufferedImage rejects sizes below 1 and getWidth returns
        // -1 while an image's size is not yet known.
        int w = Math.max(1, scale ? width : image.getWidth(null));
        int h = Math.max(1, scale ? height : image.getHeight(null));
        BufferedImage result = new BufferedImage(w, h, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            g.drawImage(image, 0, 0, w, h, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies the stream in chunks of up to 8192 bytes until read returns -1 at end of stream,
        // and leaves the stream open.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
