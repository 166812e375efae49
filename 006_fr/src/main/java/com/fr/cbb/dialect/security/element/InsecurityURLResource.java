/*
 * Checks sqlite, hsqldb and h2 URLs that name a local database file, and reports the file path
 * when that file does not exist. probed reads the protocol and skips server URLs. It then adds a
 * suffix for each protocol, extracts the path with getURLFileSource, and tests it on disk; null
 * means nothing to report. The pattern is a fixed label, and msg names the path it is given.
 */
package com.fr.cbb.dialect.security.element;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 嵌入式数据库（sqlite/hsqldb/h2）以文件方式连接时，地址中的数据库文件必须已经存在
 */
public class InsecurityURLResource extends InsecurityElement {

    private static final boolean IS_WINDOWS = File.separatorChar == '\\';
    private static final List<String> REMOTE_PROTOCOLS = Arrays.asList("tcp", "ssl", "http", "https", "hsql", "hsqls");

    public InsecurityURLResource() {
        super("URL file Path");
    }

    @Override
    public InsecurityElementType getType() {
        return InsecurityElementType.URL_PARAMETER;
    }

    @Override
    public String probed(String url) {
        String protocol = getProtocol(url);
        // A URL without a protocol segment, or one that goes to a server, names no local file.
        if (StringUtils.isEmpty(protocol) || isRemoteMode(url)) {
            return null;
        }
        String suffix;
        switch (protocol) {
            case "sqlite":
                suffix = "";
                break;
            case "hsqldb":
                suffix = ".script";
                break;
            case "h2":
                suffix = ".mv.db";
                break;
            default:
                return null;
        }
        String source = getURLFileSource(url);
        if (source == null) {
            return null;
        }
        // For h2, ~ stands for the user's home directory: ~/data becomes the home path plus /data,
        // then .mv.db is appended.
        if ("h2".equals(protocol) && source.startsWith("~")) {
            source = System.getProperty("user.home") + source.substring(1);
        }
        String dbFile = source + suffix;
        try {
            return Files.exists(Paths.get(dbFile)) ? null : dbFile;
        } catch (InvalidPathException e) {
            // A path the platform cannot parse is reported, just as a missing file is.
            return dbFile;
        }
    }

    @Override
    public String msg(String insecurityElement) {
        return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_URL_Resource_Not_Permitted", new String[]{insecurityElement});
    }

    private static String getProtocol(String url) {
        int idx;
        // Index 5 skips "jdbc:". For example, jdbc:h2:./db gives h2, while a URL with no colon
        // after its fifth character gives null.
        if (url != null && url.length() > 5 && (idx = url.indexOf(':', 5)) > 0) {
            return url.substring(5, idx).toLowerCase(Locale.ROOT);
        }
        return null;
    }

    private static String getURLFileSource(String url) {
        int secondColon = url.indexOf(':', 5);
        if (secondColon <= 0) {
            return null;
        }
        String source = url.substring(secondColon + 1);
        if (IS_WINDOWS) {
            if (source.startsWith("//")) {
                source = source.substring(2);
            } else if (source.startsWith("file://")) {
                source = source.substring(7);
            }
            source = source.replaceAll("\\\\", "/");
        }
        int thirdColon = source.indexOf(':');
        // a prefix such as "file:" or ":resource:" is dropped before the path is taken
        if (thirdColon > 1) {
            source = source.substring(thirdColon + 1);
        }
        int end;
        // The path ends at the first ;, or failing that ?, or failing that !. For
        // jdbc:h2:./db;MODE=x the source is ./db.
        if ((end = source.indexOf(';')) > 0 || (end = source.indexOf('?')) > 0 || (end = source.indexOf('!')) > 0) {
            source = source.substring(0, end);
        }
        return source;
    }

    private static boolean isRemoteMode(String url) {
        int secondColon = url.indexOf(':', 5);
        int thirdColon = url.indexOf(':', secondColon + 1);
        if (secondColon != -1 && thirdColon != -1) {
            return REMOTE_PROTOCOLS.contains(url.substring(secondColon + 1, thirdColon));
        }
        return false;
    }
}
