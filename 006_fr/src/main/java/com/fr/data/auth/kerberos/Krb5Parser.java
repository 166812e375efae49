/*
 * Reads a krb5.conf line by line and keeps two things: the kdc entries of each realm in [realms],
 * and the [libdefaults] settings whose key ends in "enctypes". KerberosUtils.isNotKdcConnected
 * walks getKdcs and splits each entry with hostOf and portOf. getAes256Keys reports which enctype
 * settings name AES-256 types alone.
 */
package com.fr.data.auth.kerberos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 读取krb5.conf中的KDC地址和加密类型
 */
public class Krb5Parser {

    /**
     * The standard Kerberos KDC port.
     */
    private static final int DEFAULT_KDC_PORT = 88;

    /**
     * host:port of every kdc entry, by realm.
     */
    private final Map<String, List<String>> kdcs = new LinkedHashMap<>();
    /**
     * Encryption type settings of [libdefaults], by key.
     */
    private final Map<String, String> encryptionTypes = new LinkedHashMap<>();

    private Krb5Parser() {
    }

    public static Krb5Parser parse(InputStream in) throws IOException {
        Krb5Parser parser = new Krb5Parser();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // section is the current [name] in lower case, realm is the realm whose block is open, and
        // depth counts open braces; a new section header resets all three.
        String section = "";
        String realm = null;
        int depth = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            // Comments are cut before the trim, so "kdc = h:88 # main" keeps only "kdc = h:88".
            String text = stripComment(line).trim();
            if (text.isEmpty()) {
                continue;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                section = text.substring(1, text.length() - 1).trim().toLowerCase(Locale.ROOT);
                realm = null;
                depth = 0;
                continue;
            }
            if ("realms".equals(section)) {
                if (text.endsWith("{")) {
                    // Only the outermost "{" names a realm, e.g. "EXAMPLE.COM = {" gives
                    // "EXAMPLE.COM"; nested blocks raise depth but keep the realm.
                    if (depth++ == 0) {
                        realm = text.substring(0, text.indexOf('=')).trim();
                    }
                    continue;
                }
                if (text.startsWith("}")) {
                    // depth does not go below zero, and the realm ends when its outermost block
                    // closes.
                    if (depth > 0) {
                        depth--;
                    }
                    if (depth == 0) {
                        realm = null;
                    }
                    continue;
                }
                int eq = text.indexOf('=');
                // The key is matched without regard to case and the value is kept as written, e.g.
                // "kdc = kdc1:750" adds "kdc1:750" to the current realm; kdc lines outside a realm
                // block are ignored.
                if (realm != null && eq > 0 && "kdc".equalsIgnoreCase(text.substring(0, eq).trim())) {
                    parser.kdcs.computeIfAbsent(realm, key -> new ArrayList<>()).add(text.substring(eq + 1).trim());
                }
            } else if ("libdefaults".equals(section)) {
                int eq = text.indexOf('=');
                if (eq > 0) {
                    String key = text.substring(0, eq).trim().toLowerCase(Locale.ROOT);
                    if (key.endsWith("enctypes")) {
                        // Keys are lowercased, so a repeated key overwrites the earlier value.
                        parser.encryptionTypes.put(key, text.substring(eq + 1).trim());
                    }
                }
            }
        }
        return parser;
    }

    private static String stripComment(String line) {
        int hash = line.indexOf('#');
        int semicolon = line.indexOf(';');
        // Cuts at whichever of '#' or ';' comes first; with neither, the line is kept whole.
        int cut = hash < 0 ? semicolon : (semicolon < 0 ? hash : Math.min(hash, semicolon));
        return cut < 0 ? line : line.substring(0, cut);
    }

    public Map<String, List<String>> getKdcs() {
        return kdcs;
    }

    /**
     * Port of a kdc entry; 88 when it names none.
     */
    public static int portOf(String kdc) {
        // "h:750" gives 750 and "[::1]:88" gives 88. The ']' check keeps a bracketed IPv6 address
        // from being split at its own colons, so "[::1]" gives 88, and a port that is not a number
        // also gives 88.
        int colon = kdc.lastIndexOf(':');
        if (colon > 0 && kdc.indexOf(']') < colon) {
            try {
                return Integer.parseInt(kdc.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                return DEFAULT_KDC_PORT;
            }
        }
        return DEFAULT_KDC_PORT;
    }

    public static String hostOf(String kdc) {
        int colon = kdc.lastIndexOf(':');
        // Splits the same way as portOf, then strips brackets: "[::1]:88" gives "::1" and "h:750"
        // gives "h".
        String host = colon > 0 && kdc.indexOf(']') < colon ? kdc.substring(0, colon) : kdc;
        return host.replace("[", "").replace("]", "").trim();
    }

    /**
     * The enctype settings that allow AES-256 only.
     */
    public Collection<String> getAes256Keys() {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, String> entry : encryptionTypes.entrySet()) {
            // Values are split on spaces and commas, and a setting counts only if every non-empty
            // type contains "aes256", so "aes256-cts aes128-cts" is left out.
            String[] types = entry.getValue().split("[\\s,]+");
            boolean onlyAes256 = types.length > 0;
            for (String type : types) {
                if (!type.isEmpty() && !type.toLowerCase(Locale.ROOT).contains("aes256")) {
                    onlyAes256 = false;
                }
            }
            if (onlyAes256) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
