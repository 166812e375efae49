package com.fr.dp.http.utils;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.dp.log.DPLogger;
import com.fr.general.CommonIOUtils;
import com.fr.stable.ArrayUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * @description: 从HTTPServletRequest中获取二进制输入内容,已包装为IgnoreBytesInputStream
 **/
public class HttpUtils {
    private static final byte[] NEW_LINE_BYTES = new byte[]{13, 10};
    private static final byte[] BOUNDARY_END = new byte[]{45, 45};

    public static byte[] getByteFromRequest(HttpServletRequest req) {
        // 获取ServletInputStream
        InputStream inputStream = null;
        ParseResult parseResult = null;
        String encoding = req.getCharacterEncoding();

        try {
            inputStream = req.getInputStream();
            parseResult = PostParseUtils.parse(inputStream, encoding);
        } catch (IOException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Unlike getInputStreamFromRequest, an IO failure here is logged and rethrown as a
            // RuntimeException.
            throw new RuntimeException(e);
        }

        if (parseResult != null) {
            // The marker is NEW_LINE_BYTES, then the boundary in the platform default charset,
            // then BOUNDARY_END.
            byte[] bytes = ArrayUtils.addAll(ArrayUtils.addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END);
            if (inputStream != null) {
                InputStream fileDecorator = new IgnoreBytesInputStream(inputStream, bytes);
                return CommonIOUtils.inputStream2Bytes(fileDecorator);
            }
        }
        // A null parse result gives an empty array, not null.
        return new byte[]{};
    }

    public static String checkAndFixIP(String url) {
        // 检查是否包含http，补全IP
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        return url;
    }

    public static InputStream getInputStreamFromRequest(HttpServletRequest req) {
        // 获取ServletInputStream
        InputStream inputStream = null;
        ParseResult parseResult = null;
        String encoding = req.getCharacterEncoding();

        try {
            inputStream = req.getInputStream();
            parseResult = PostParseUtils.parse(inputStream, encoding);
        } catch (IOException e) {
            // An IO failure is only logged; parseResult stays null, so the method returns null.
            DPLogger.getLogger().error(e.getMessage(), e);
        }

        if (parseResult != null) {
            byte[] bytes = ArrayUtils.addAll(ArrayUtils.addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END);
            return new IgnoreBytesInputStream(inputStream, bytes);
        }
        // Callers get null, not an empty stream, when parsing yields nothing.
        return null;
    }
}
