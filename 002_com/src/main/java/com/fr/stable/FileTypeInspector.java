/*
 * Checks whether an uploaded file's leading bytes agree with its suffix, under one of three
 * policies chosen by an integer type code. checkFileType reads up to ten bytes, turns them into a
 * hex string and passes it with the suffix to the constant's own checkFileSignatureSuffix. DEFAULT
 * and WHITE_LIST compare against the shared suffix-to-prefix table filled in the static block,
 * while BLACKLIST looks only at the suffix. resolveFileType works the other way round, guessing a
 * type from the header alone by trying a fixed list of suffixes under the WHITE_LIST rule.
 */
package com.fr.stable;

import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum FileTypeInspector {
    // 该模式只判断文件头与文件后缀，如果类型不在 FILE_HEADER_MAGIC_NUMBER 里面则直接通过。
    DEFAULT(0) {
        @Override
        public boolean checkFileSignatureSuffix(String fileCode, String suffix) {
            // Suffixes missing from the table pass in this mode, so a .txt file is accepted
            // whatever its content; a listed suffix passes only if the header starts with one of
            // its prefixes.
            String lowerCaseSuffix = suffix.toLowerCase();
            if(!FILE_HEADER_MAGIC_NUMBER.keySet().contains(lowerCaseSuffix)){
                return true;
            }
            for (String magicNumber : FILE_HEADER_MAGIC_NUMBER.get(lowerCaseSuffix)) {
                // The header is upper-cased because encodeHexStr emits lowercase digits while the
                // table holds uppercase ones.
                if (fileCode.toUpperCase().startsWith(magicNumber)) {
                    return true;
                }
            }
            return false;
        }
    },

    // 该模式判断文件头与文件后缀，只允许 FILE_HEADER_MAGIC_NUMBER 里面有的类型通过。
    WHITE_LIST(1) {
        @Override
        public boolean checkFileSignatureSuffix(String fileCode, String suffix) {
            // Unlike DEFAULT, a suffix absent from the table yields no prefixes and falls through
            // to false, so .txt is rejected here.
            String[] magicNumbers = FILE_HEADER_MAGIC_NUMBER.get(suffix.toLowerCase());
            if (ArrayUtils.isNotEmpty(magicNumbers)) {
                for (String magicNumber : magicNumbers) {
                    if (fileCode.toUpperCase().startsWith(magicNumber)) {
                        return true;
                    }
                }
            }
            return false;
        }
    },

    // 该模式只判断后缀黑名单，在该名单内的后缀名不可上传，其他后缀名均可上传。
    BLACKLIST(2){
        private final String[] SUFFIX_BLACK_LIST = {"asp", "jsp", "php", "exe", "aspx", "asa", "jspx", "jspf",
                "phtml", "php3", "php4", "php5", "cgi", "sh", "bat", "cmd", "war",
                "html", "htm", "xhtml", "shtml", "svg"};
        @Override
        public boolean checkFileSignatureSuffix(String fileCode, String suffix) {
            // The file content is ignored; only the lower-cased suffix is compared, so Shell.JSP
            // is blocked just like shell.jsp.
            HashSet<String> blackSet = new HashSet<>(Arrays.asList(SUFFIX_BLACK_LIST));
            return !blackSet.contains(suffix.toLowerCase());
        }
    };


    private int type;

    /**
     * Maps a lower-case suffix to every accepted hex header prefix; several suffixes share one
     * prefix, such as docx, xlsx, pptx, zip and jar.
     */
    private static final Map<String, String[]> FILE_HEADER_MAGIC_NUMBER = new ConcurrentHashMap<String, String[]>();
    /**
     * resolveFileType returns the first match in this order, so a header matching the zip entry is
     * reported as zip, since docx and the others sharing that prefix are not listed here.
     */
    private static final String[] INNER_FILE_TYPE =  new String[]{"png", "jpg", "gif", "bmp", "tif", "pdf", "zip", "rar", "dwg", "gz", "ttf", "ttc", "otf", "woff", "woff2"};
    /**
     * Ten bytes give a 20-character hex string, enough to hold the longest prefixes in the table,
     * which are 16 characters.
     */
    private static final int MAGIC_HEADER_LENGTH = 10;


    static {
        FILE_HEADER_MAGIC_NUMBER.put("jpg", new String[]{"FFD8"});
        FILE_HEADER_MAGIC_NUMBER.put("jpeg", new String[]{"FFD8"});
        FILE_HEADER_MAGIC_NUMBER.put("gif", new String[]{"47494638"});
        FILE_HEADER_MAGIC_NUMBER.put("bmp", new String[]{"424D"});
        FILE_HEADER_MAGIC_NUMBER.put("png", new String[]{"89504E470D0A1A0A"});
        FILE_HEADER_MAGIC_NUMBER.put("pdf", new String[]{"25504446"});
        FILE_HEADER_MAGIC_NUMBER.put("doc", new String[]{"D0CF11E0A1B11AE1", "7B5C72746631"});
        FILE_HEADER_MAGIC_NUMBER.put("xls", new String[]{"D0CF11E0A1B11AE1"});
        FILE_HEADER_MAGIC_NUMBER.put("ppt", new String[]{"D0CF11E0A1B11AE1"});
        FILE_HEADER_MAGIC_NUMBER.put("docx", new String[]{"504B0304"});
        FILE_HEADER_MAGIC_NUMBER.put("xlsx", new String[]{"504B0304"});
        FILE_HEADER_MAGIC_NUMBER.put("pptx", new String[]{"504B0304"});
        FILE_HEADER_MAGIC_NUMBER.put("zip", new String[]{"504B0304"});
        FILE_HEADER_MAGIC_NUMBER.put("rar", new String[]{"52617221"});
        FILE_HEADER_MAGIC_NUMBER.put("tif", new String[]{"49492A00", "4D4D002A"});
        FILE_HEADER_MAGIC_NUMBER.put("dwg", new String[]{"41433130"});
        FILE_HEADER_MAGIC_NUMBER.put("gz", new String[]{"1F8B08"});
        FILE_HEADER_MAGIC_NUMBER.put("jar", new String[]{"504B0304"});

        //字体文件
        FILE_HEADER_MAGIC_NUMBER.put("ttf", new String[]{"000100"});
        FILE_HEADER_MAGIC_NUMBER.put("ttc", new String[]{"747463"});
        FILE_HEADER_MAGIC_NUMBER.put("otf", new String[]{"4F54544F00"});
        FILE_HEADER_MAGIC_NUMBER.put("woff", new String[]{"774F4646"});
        FILE_HEADER_MAGIC_NUMBER.put("woff2", new String[]{"774F4632"});

    }

    FileTypeInspector(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    /**
     * Unknown codes fall back to DEFAULT rather than failing.
     */
    public static FileTypeInspector parse(int type) {
        for (FileTypeInspector value : FileTypeInspector.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return DEFAULT;
    }

    /**
     * 判断文件头部和文件后缀是否匹配
     */
    public boolean checkFileType(InputStream is, String suffix) {
        // A file shorter than ten bytes still gives a 20-character string, with zero digits after
        // the bytes actually read.
        byte[] bytes = readBytes(is, MAGIC_HEADER_LENGTH);
        return checkFileSignatureSuffix(encodeHexStr(bytes), suffix);
    }

    /**
     * 判断文件头编码与文件后缀是否匹配
     */
    public abstract boolean checkFileSignatureSuffix(String fileCode, String suffix);

    /**
     * 读取字节
     */
    public static byte[] readBytes(InputStream in, int length) {
        if (null == in) {
            return null;
        }
        if (length <= 0) {
            return new byte[0];
        }
        // Only one read call is made, so the stream may return fewer bytes than asked; on a short
        // read or an IOException the unfilled positions stay zero and the array keeps the
        // requested length.
        byte[] b = new byte[length];
        int readLength = 0;
        try {
            readLength = in.read(b);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        if (readLength > 0 && readLength < length) {
            byte[] b2 = new byte[length];
            System.arraycopy(b, 0, b2, 0, readLength);
            return b2;
        }
        return b;
    }


    private static String encodeHexStr(byte[] bytes) {
        StringBuilder fileCodeBuilder = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte to 0 through 255, and a single digit gets a
            // leading zero, so 0x0A becomes 0a and each byte adds exactly two characters.
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                fileCodeBuilder.append(0);
            }
            fileCodeBuilder.append(hv);
        }
        return fileCodeBuilder.toString();
    }

    public static String resolveFileType(byte[] bytes) {
        String checkHeader = encodeHexStr(ArrayUtils.subarray(bytes, 0, MAGIC_HEADER_LENGTH));
        for (String type : INNER_FILE_TYPE) {
            if (WHITE_LIST.checkFileSignatureSuffix(checkHeader, type)) {
                return type;
            }
        }
        return "";
    }

    public static String resolveFileType(InputStream inputStream) {
        byte[] bytes = readBytes(inputStream, MAGIC_HEADER_LENGTH);
        return resolveFileType(bytes);
    }
}
