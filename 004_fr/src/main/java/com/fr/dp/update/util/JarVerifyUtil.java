/*
 * Checks downloaded upgrade jars before they are used. A fixed RSA public key is loaded once when
 * the class loads, and verifyJar needs it. verifyJar first checks the signature over the checksum
 * file. It then parses that file into per-jar MD5, SHA-1 and SHA-256 values and compares them with
 * digests of each jar in the upgrade temp folder. Along the way it reports progress through
 * UpdateProcess and stops with false at the first failed check.
 */
package com.fr.dp.update.util;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.secret.RSASign;
import com.fr.dp.update.domain.UpdateProcess;
import com.fr.dp.upgrade.exception.UpgradeErrorCode;
import com.fr.dp.util.DPConstants;
import com.fr.third.org.apache.commons.codec.binary.Hex;
import com.fr.third.org.apache.commons.codec.digest.DigestUtils;
import com.fr.third.org.apache.commons.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class JarVerifyUtil {
    /**
     * Stays null if any step of the static block fails, and verifyJar then throws instead of
     * verifying.
     */
    private static RSAPublicKey publicKey;

    /**
     * Base64 text that the static block decodes and loads as an X.509-encoded RSA public key.
     */
    private static final String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1KMNIWv9x4y/7zbHeqKZ+z+cWKzogA9fh2TY5Efan5We/dEQoNqt5IOMfVagRE5PsaqP3rCk8U5F/xiUXNBP3/8d3zumOeipKqxW+4lRunMfMYycxix5BbZ5NelZcix3DE2YrxOIR0pFu5bnVgNKX3Qkmamkp4ZGfDhI+bObLw1T9ErCOTnJkP5QQW5ZejouF+1deH77IQAj6alwUIaqQu/AmfbNya83wi/C3XW0nOsehLt9bv1LnPRgH8tqMIwXsStx4UCmkltsFsg6ZgCIe6vjuAqycgEWffAz0sjITJA/XL2q/o9ou4Or7rjzXthC533vbXglnhiaOUQyLDrLSQIDAQAB";

    static {
        // Any exception, such as bad Base64, an unavailable algorithm or a key that is not RSA,
        // leaves the key null rather than failing class initialization.
        try {
            byte[] keyBytes = Base64.getDecoder().decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            //指定要加载的公钥的格式 采用 X509 加载
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            publicKey = null;
        }
    }

    /**
     * Returns false on a bad signature, a checksum mismatch or a count mismatch. It throws when
     * the key is missing or the checksum files cannot be read.
     */
    public static boolean verifyJar() throws Exception {
        if (null == publicKey) {
            throw FineDPException.asException(UpgradeErrorCode.JAR_VERIFY_ERROR, "Missing Public Key");
        }

        File checksumFile = new File(DPConstants.UPGRADE_CHECKSUM_FILE);
        File checksumSignFile = new File(DPConstants.UPGRADE_CHECKSUM_SIGN_FILE);

        String checksumStr = FileUtils.readFileToString(checksumFile, StandardCharsets.UTF_8);
        String checksumSignStr = FileUtils.readFileToString(checksumSignFile, StandardCharsets.UTF_8);

        // The signature covers the UTF-8 bytes of the checksum text exactly as read, and the sign
        // file holds the signature in Base64. Checking it before parsing means every checksum
        // compared below is covered by the signature.
        if (!RSASign.validate(publicKey, "SHA256WithRSA", new ByteArrayInputStream(checksumStr.getBytes(StandardCharsets.UTF_8)), Base64.getDecoder().decode(checksumSignStr))) {
            return false;
        }
        // The two checksum files count as downloaded files, and their combined length starts the
        // progress size.
        UpdateProcess.setDownloadedFiles(2);
        UpdateProcess.incrementCurrentSize(checksumFile.length());
        UpdateProcess.incrementCurrentSize(checksumSignFile.length());
        UpdateProcess.setCurrentJarName(checksumFile.getName());
        // each entry spans five lines: "<jar name>:", then three "algo:checksum" lines, then one more line
        String[] lines = checksumStr.split("\\r?\\n");
        Map<String, Map<String, String>> jarChecksum = new HashMap<>();
        for (int i = 0; i < lines.length; i += 5) {
            // Drops the trailing colon, so "a.jar:" becomes "a.jar".
            String fileName = lines[i].substring(0, lines[i].length() - 1);
            // If a jar name appears twice, the later entry's map replaces the earlier one, and the
            // name counts once in the total checked at the end.
            jarChecksum.put(fileName, new HashMap<>());
            for (int j = 1; j <= 3; j++) {
                // The text before the first colon is the algorithm key, and the lookups below
                // expect exactly "md5", "sha1" and "sha256".
                String[] line = lines[i + j].split(":");
                String algo = line[0];
                String checksum = line[1];
                jarChecksum.get(fileName).put(algo, checksum);
            }
        }
        int cnt = 0;
        File tempFolder = new File(DPConstants.UPGRADE_TEMP_FOLDER);
        // listFiles returns null when the path is not a readable directory. In that case no jar is
        // counted and the final count check decides the result.
        File[] files = tempFolder.listFiles();
        if (files != null) {
            for (File tempFile : files) {
                // Only regular files whose name ends in ".jar", in any case, are checked. Other
                // files in the folder are ignored.
                if (!tempFile.isFile() || !tempFile.getName().toLowerCase().endsWith(".jar")) {
                    continue;
                }
                DPLogger.getLogger().debug("[JarVerify] verifying {}", tempFile.getName());
                UpdateProcess.setCurrentJarName(tempFile.getName());
                // Each digest reads the whole file, so every jar is read three times. Hex output
                // is lowercase, and equalsIgnoreCase accepts uppercase values in the checksum
                // file.
                String md5Checksum = Hex.encodeHexString(DigestUtils.digest(DigestUtils.getMd5Digest(), tempFile));
                String sha1Checksum = Hex.encodeHexString(DigestUtils.digest(DigestUtils.getSha1Digest(), tempFile));
                String sha256Checksum = Hex.encodeHexString(DigestUtils.digest(DigestUtils.getSha256Digest(), tempFile));

                // A jar with no entry in the checksum file fails the whole check.
                if (!jarChecksum.containsKey(tempFile.getName())) {
                    DPLogger.getLogger().error("[JarVerify] {} no checksum message", tempFile.getName());
                    return false;
                }
                Map<String, String> checksum = jarChecksum.get(tempFile.getName());
                // A missing algorithm line makes get return null, equalsIgnoreCase then yields
                // false, and the check fails.
                if (!md5Checksum.equalsIgnoreCase(checksum.get("md5"))) {
                    DPLogger.getLogger().error("[JarVerify] {} bad md5 checksum", tempFile.getName());
                    return false;
                }
                if (!sha1Checksum.equalsIgnoreCase(checksum.get("sha1"))) {
                    DPLogger.getLogger().error("[JarVerify] {} bad sha1 checksum", tempFile.getName());
                    return false;
                }
                if (!sha256Checksum.equalsIgnoreCase(checksum.get("sha256"))) {
                    DPLogger.getLogger().error("[JarVerify] {} bad sha256 checksum", tempFile.getName());
                    return false;
                }
                DPLogger.getLogger().debug("[JarVerify] verify {} success", tempFile.getName());
                UpdateProcess.incrementCurrentSize(tempFile.length());
                UpdateProcess.setDownloadedFiles(UpdateProcess.getDownloadedFiles() + 1);
                cnt++;
            }
        }
        // Every counted jar was found in the map, so equal sizes mean each listed name matched a
        // jar. For example, three entries but only two jars gives 2 != 3 and returns false.
        if (cnt != jarChecksum.size()) {
            DPLogger.getLogger().error("[JarVerify] expect {} jar files but got {}", jarChecksum.size(), cnt);
            return false;
        }
        return true;
    }
}
