/*
 * Stores and reads the Kerberos files of data connections in the resource tree. Each principal
 * gets a directory under "kerberos", named by convertToPath, that holds its keytab and krb5.conf.
 * Path helpers turn a principal or a keytab path into resource paths, and then into absolute file
 * paths under the work directory, which KerberosAuths passes to the login. The class also lists
 * the principals inside a keytab by reading its binary entries. It checks whether any KDC named by
 * a parsed krb5.conf accepts a TCP connection.
 */
package com.fr.data.auth.kerberos;

import com.fr.data.config.KdcTimeoutConfig;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Kerberos认证文件（keytab、krb5.conf）的存放与读取。
 * 文件放在资源目录kerberos/主体名（“/”与“@”换为“_”）下。
 */
public class KerberosUtils {

    public static final String KERBEROS_DIR = "kerberos";
    public static final String KRB5_CONF = "krb5.conf";

    private KerberosUtils() {
    }

    /**
     * A principal as a directory name, e.g. "hive/host@REALM" gives "hive_host_REALM".
     */
    public static String convertToPath(String principal) {
        // Backslashes are replaced too, so no separator inside the principal splits it into more
        // directory levels.
        return StringUtils.alwaysNotNull(principal).replace('/', '_').replace('@', '_').replace('\\', '_');
    }

    /**
     * The resource path of a file under the kerberos directory.
     */
    public static String getNormalFilePath(String path) {
        // For example, "hive_host_REALM/krb5.conf" becomes "kerberos/hive_host_REALM/krb5.conf",
        // and backslashes turn into '/' so the resource path holds one kind of separator.
        return StableUtils.pathJoin(KERBEROS_DIR, path).replace('\\', '/');
    }

    /**
     * The krb5.conf kept next to the keytab.
     */
    public static String getKrb5Path(String keyPath, String principal) {
        // Without a keytab path, the file sits in the principal's own directory; otherwise it is
        // the sibling of the keytab, e.g. "kerberos/a_b/a.keytab" gives "kerberos/a_b/krb5.conf".
        if (StringUtils.isEmpty(keyPath)) {
            return getNormalFilePath(StableUtils.pathJoin(convertToPath(principal), KRB5_CONF));
        }
        String parent = ResourceIOUtils.getParent(keyPath);
        return StableUtils.pathJoin(parent, KRB5_CONF).replace('\\', '/');
    }

    /**
     * The keytab on disk: an absolute path stays as it is, a resource path is taken under the work directory.
     */
    public static String getKeytabAbsolutePath(String keyPath, String principal) {
        // An empty keyPath falls back to the principal's directory path under "kerberos".
        return toAbsolutePath(StringUtils.isEmpty(keyPath) ? getNormalFilePath(convertToPath(principal)) : keyPath);
    }

    /**
     * A relative path is joined onto the current workspace directory; an absolute one is returned
     * unchanged.
     */
    public static String toAbsolutePath(String path) {
        if (new File(path).isAbsolute()) {
            return path;
        }
        return StableUtils.pathJoin(WorkContext.getCurrent().getPath(), path);
    }

    /**
     * Writes the file under the directory of every principal.
     */
    public static void writeKerberosConf(byte[] data, Collection<String> principals, String fileName) {
        // Each principal gets its own copy of the same bytes; an empty collection writes nothing.
        for (String principal : principals) {
            ResourceIOUtils.write(getNormalFilePath(StableUtils.pathJoin(convertToPath(principal), fileName)), data);
        }
    }

    /**
     * Copies the resource file to the path under the kerberos directory; nothing when it is already there.
     */
    public static void writeToFiles(String sourcePath, String path) {
        String target = getNormalFilePath(path);
        // Source and target are compared with '/' separators, so copying a file onto itself is
        // skipped instead of reading and rewriting it.
        if (target.equals(StringUtils.alwaysNotNull(sourcePath).replace('\\', '/'))) {
            return;
        }
        ResourceIOUtils.write(target, ResourceIOUtils.readBytes(sourcePath));
    }

    /**
     * Moves settings of older versions, which kept the keytab by an absolute path, under the kerberos directory.
     */
    public static void compatibilityProcess(KerberosAuthentication authentication) {
        String keyPath = authentication.getKeyPath();
        // Only a keytab kept by an absolute path is treated as old-style; an empty or
        // resource-relative path is left alone.
        if (StringUtils.isEmpty(keyPath) || !new File(keyPath).isAbsolute()) {
            return;
        }
        File keytab = new File(keyPath);
        // A missing file or a directory is skipped, so the setting keeps pointing where it did.
        if (!keytab.isFile()) {
            return;
        }
        try {
            String principalDir = convertToPath(authentication.getPrincipal());
            String target = getNormalFilePath(StableUtils.pathJoin(principalDir, keytab.getName()));
            // The files are only read here; the originals stay where they are.
            ResourceIOUtils.write(target, Files.readAllBytes(keytab.toPath()));
            File krb5 = new File(keytab.getParentFile(), KRB5_CONF);
            if (krb5.isFile()) {
                ResourceIOUtils.write(getNormalFilePath(StableUtils.pathJoin(principalDir, KRB5_CONF)), Files.readAllBytes(krb5.toPath()));
            }
            // The key path changes only after the writes succeeded, so an IOException leaves the
            // old absolute path in the setting.
            authentication.setKeyPath(target);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("[Kerberos] Cannot move " + keyPath + ": " + e.getMessage(), e);
        }
    }

    /**
     * Null data from the resource read gives an empty list.
     */
    public static List<String> getPrincipals(String keytabPath) {
        byte[] data = ResourceIOUtils.readBytes(keytabPath);
        return data == null ? new ArrayList<>() : getPrincipals(data);
    }

    /**
     * The principals of a keytab file (format 0x0501 or 0x0502), each listed once.
     */
    public static List<String> getPrincipals(byte[] keytab) {
        List<String> principals = new ArrayList<>();
        // Anything shorter than the two version bytes, or not starting with 0x05, is not parsed
        // and yields an empty list.
        if (keytab == null || keytab.length < 2 || keytab[0] != 0x05) {
            return principals;
        }
        // When the second byte is 0x01, the component count read later includes the realm, so
        // readPrincipal subtracts one.
        boolean countIncludesRealm = keytab[1] == 0x01;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(keytab, 2, keytab.length - 2))) {
            // Each entry is a 4-byte signed length followed by that many bytes; the loop stops
            // when fewer than 4 bytes remain.
            while (in.available() >= 4) {
                int size = in.readInt();
                // A zero or negative length marks an unused slot of -size bytes, which is skipped.
                if (size <= 0) {
                    // a hole left by a deleted entry
                    in.skipBytes(-size);
                    continue;
                }
                byte[] entry = new byte[size];
                in.readFully(entry);
                String principal = readPrincipal(entry, countIncludesRealm);
                // A principal found in several entries is kept once, in first-seen order.
                if (principal != null && !principals.contains(principal)) {
                    principals.add(principal);
                }
            }
        } catch (IOException e) {
            // A truncated entry ends the scan here, but the principals found before it are still
            // returned.
            FineLoggerFactory.getLogger().error("[Kerberos] Keytab cannot be read: " + e.getMessage(), e);
        }
        return principals;
    }

    /**
     * Reads the start of an entry: a 16-bit component count, the realm, then the components,
     * joined as "c1/c2@REALM". For example, components "hive" and "host" with realm "R" give
     * "hive/host@R". An empty joined name gives null.
     */
    private static String readPrincipal(byte[] entry, boolean countIncludesRealm) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry));
        int components = in.readUnsignedShort();
        if (countIncludesRealm) {
            components--;
        }
        String realm = readCountedString(in);
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < components; i++) {
            if (i > 0) {
                name.append('/');
            }
            name.append(readCountedString(in));
        }
        return name.length() == 0 ? null : name + "@" + realm;
    }

    private static String readCountedString(DataInputStream in) throws IOException {
        // Each string is a 16-bit unsigned length followed by that many UTF-8 bytes.
        int length = in.readUnsignedShort();
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * True when no KDC of the configuration answers within the configured timeout.
     */
    public static boolean isNotKdcConnected(Krb5Parser parser) {
        // The configured seconds are raised to at least 1 and turned into milliseconds: the
        // default 3 gives 3000, and 0 or a negative value gives 1000.
        int timeoutMillis = Math.max(1, KdcTimeoutConfig.getInstance().getTimeout()) * 1000;
        boolean anyKdc = false;
        for (Map.Entry<String, List<String>> realm : parser.getKdcs().entrySet()) {
            for (String kdc : realm.getValue()) {
                anyKdc = true;
                // The first KDC that accepts a TCP connection ends the check with false; a failure
                // is logged and the next KDC is tried.
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(Krb5Parser.hostOf(kdc), Krb5Parser.portOf(kdc)), timeoutMillis);
                    return false;
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().warn("[Kerberos] KDC {} of {} not reachable: {}", kdc, realm.getKey(), e.getMessage());
                }
            }
        }
        // True only if at least one KDC was listed and none answered; a configuration without kdc
        // entries yields false.
        return anyKdc;
    }
}
