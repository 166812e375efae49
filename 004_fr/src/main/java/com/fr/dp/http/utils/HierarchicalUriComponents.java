package com.fr.dp.http.utils;

import com.fr.third.springframework.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class HierarchicalUriComponents {
    public static String encodeUriComponent(String source, String encoding, Type type) {
        if (source == null) {
            return null;
        }

        Assert.notNull(encoding, "Encoding");

        byte[] bytes;
        try {
            bytes = encodeBytes(source.getBytes(encoding), type);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    private static byte[] encodeBytes(byte[] source, Type type) {
        Assert.notNull(source, "Source");
        Assert.notNull(type, "Type");
        ByteArrayOutputStream bos = new ByteArrayOutputStream(source.length);
        for (byte b : source) {
            if (b < 0) {
                b += 256;
            }
            if (type.isAllowed(b)) {
                bos.write(b);
            } else {
                bos.write('%');
                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
                bos.write(hex1);
                bos.write(hex2);
            }
        }
        return bos.toByteArray();
    }


    /**
     * Enumeration used to identify the allowed characters per URI component.
     * 字符允许集新增未编码'='
     * <p>Contains methods to indicate whether a given character is valid in a specific URI component.
     */
    public enum Type {

        PATH {
            @Override
            public boolean isAllowed(int c) {
                return (isDigit(c) || isAlpha(c) || // Unreserved
                        (c >= '(' && c <= '/') || // Reserved [/()*+,-.] a sub-delim
                        c == '!' || c == '$' || c == '%' || c == ':' || c == ';' || c == '?' || c == '@' || c == '_' || c == '~' || c == '=');
            }
        },
        QUERY {
            @Override
            public boolean isAllowed(int c) {
                return (isDigit(c) || isAlpha(c) || // Unreserved
                        isAllowedCharInPostman(c));
            }
        },
        QUERY_PARAM {
            @Override
            public boolean isAllowed(int c) {
                return (isDigit(c) || isAlpha(c) || // Unreserved
                        isAllowedCharInPostman(c) || // Postman允许的字符基本都允许
                        c == '='); // 去除Spring WEB查询参数值中字符'='的编码
            }
        };

        /**
         * Indicates whether the given character is allowed in this URI component.
         *
         * @return {@code true} if the character is allowed; {@code false} otherwise
         */
        public abstract boolean isAllowed(int c);

        /**
         * Determines whether the given character is an alphabetic character from the ASCII table.
         *
         * @param c the character to test
         * @return {@code true} if {@code c} is an alphabetic character; {@code false}
         * otherwise
         */
        protected boolean isAlpha(int c) {
            return (c >= 'a' && c <= 'z' || (c >= 'A' && c <= 'Z'));
        }

        /**
         * Determines whether the given character is an digit according to the ASCII table.
         *
         * @param c the character to test
         * @return {@code true} if {@code c} is an digit; {@code false} otherwise
         */
        protected boolean isDigit(int c) {
            return (c >= '0' && c <= '9');
        }

        /**
         * 这里将Postman支持的不需要编码的字符全部搜集到QUERY中
         */
        protected boolean isAllowedCharInPostman(int c) {
            return (c >= '(' && c <= '/') ||
                    c == '!' || c == '$' || c == '%' || c == ':' ||
                    c == ';' || c == '?' || c == '@' || c == '_' ||
                    c == '~' || c == '[' || c == ']';
        }
    }
}
