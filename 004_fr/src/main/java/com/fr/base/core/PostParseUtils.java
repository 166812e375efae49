package com.fr.base.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the head of an uploaded multipart body, leaving the stream at the start of the first
 * part's content.
 */
public class PostParseUtils {

    private static final String BOUNDARY_PREFIX = "--";

    private static final Pattern FILE_NAME = Pattern.compile("filename\\*?=\\s*(?:\"([^\"]*)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    private PostParseUtils() {
    }

    /**
     * Reads the boundary line and the headers of the first part; null when the body does not
     * start with a boundary.
     */
    public static ParseResult parse(InputStream in, String encoding) throws IOException {
        Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        String boundary = readLine(in, charset);
        if (boundary == null || !boundary.startsWith(BOUNDARY_PREFIX)) {
            return null;
        }
        String fileName = null;
        String line;
        while ((line = readLine(in, charset)) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-disposition")) {
                Matcher m = FILE_NAME.matcher(line);
                if (m.find()) {
                    fileName = m.group(1) != null ? m.group(1) : m.group(2);
                    int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
                    fileName = fileName.substring(slash + 1);
                }
            }
        }
        return new ParseResult(boundary, fileName);
    }

    /**
     * One line without its CRLF, null at the end of the stream.
     */
    private static String readLine(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        boolean read = false;
        while ((b = in.read()) != -1) {
            read = true;
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        if (!read) {
            return null;
        }
        byte[] bytes = line.toByteArray();
        int len = bytes.length;
        if (len > 0 && bytes[len - 1] == '\r') {
            len--;
        }
        return new String(bytes, 0, len, charset);
    }
}
