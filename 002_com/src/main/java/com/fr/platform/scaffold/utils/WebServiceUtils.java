/*
 * Collects static checks and helpers used by web endpoints: detecting the request type, creating
 * and checking captchas, screening text and paths, parsing department-post ids, wrapping responses
 * for gzip, and the admin login IP allow list. generateCaptcha shares one SecureRandom across
 * calls; the other methods keep no state. checkAdminLoginIp walks the configured entries and
 * passes each to ipMatches. ipMatches accepts an exact address, an IPv4 CIDR block decoded through
 * ipv4ToLong, or a dotted pattern with * segments.
 */
package com.fr.platform.scaffold.utils;

import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.config.IPWhiteListConfig;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.DecisionServiceConstants;
import com.fr.platform.scaffold.provider.kv.PlatformScaffoldKV;
import com.fr.web.core.gzip.GZIPResponseWrapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 平台接口的校验与辅助工具
 */
public class WebServiceUtils {

    /**
     * Matches quotes, semicolons, SQL comment markers, "or"/"and" with whitespace on both sides,
     * and "union select", ignoring case. "a or b" matches, but "order" and "android" do not,
     * because or/and need whitespace on both sides.
     */
    private static final Pattern SQL_CHARS = Pattern.compile("('|\"|;|--|/\\*|\\*/|\\s(or|and)\\s|\\bunion\\s+select\\b)", Pattern.CASE_INSENSITIVE);
    private static final String CAPTCHA_CHARS = "0123456789";
    /**
     * One SecureRandom serves every captcha call; SecureRandom can be shared across threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private WebServiceUtils() {
    }

    /**
     * @return 是否为 ajax 请求
     */
    public static boolean ajaxRequest(HttpServletRequest request) {
        // Compares the header named by X_REQUEST_HEADER with XML_HTTP_REQUEST, ignoring case. A
        // missing header gives false, because equalsIgnoreCase returns false for null.
        return DecisionServiceConstants.XML_HTTP_REQUEST.equalsIgnoreCase(request.getHeader(DecisionServiceConstants.X_REQUEST_HEADER));
    }

    /**
     * @return 凭证在存储中仍有效(未过期且未被删除)
     */
    public static boolean captchaCheck(PlatformScaffoldKV kv, String token) throws Exception {
        // Only existence is checked: any non-null stored value counts. The entry is not removed
        // here, so the same token passes again until the store drops it.
        return token != null && kv.get(token) != null;
    }

    /**
     * @return 指定长度的数字验证码
     */
    public static String generateCaptcha(int length) {
        // Each digit is drawn independently from 0-9, so leading zeros occur. A length of 4 gives
        // one of 10000 codes, and a length of 0 gives an empty string. A negative length throws
        // from the StringBuilder constructor.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Delegates to the platform WebServiceUtils method of the same name. The fully qualified name
     * avoids a clash with this class.
     */
    public static boolean containIllegalChars(CharLimitType type, String text) {
        return com.fr.decision.webservice.utils.WebServiceUtils.containIllegalChars(type, text);
    }

    /**
     * @return 文本中是否有可能用于 SQL 注入的内容
     */
    public static boolean containSQLChars(String text) {
        // Uses find, so a match anywhere in the text counts. Null text gives false.
        return text != null && SQL_CHARS.matcher(text).find();
    }

    /**
     * @return 路径是否试图越出资源目录(含上级目录、空字符或已编码的上级目录)
     */
    public static boolean invalidFilePath(String path) {
        if (path == null) {
            return false;
        }
        // Backslashes become slashes and the text is lowercased first, so "..\\a" and "%2E%2E/a"
        // are caught as well.
        String normalized = path.replace('\\', '/').toLowerCase(Locale.ROOT);
        // A null path counts as valid. A name such as "a..b" also passes, because ".." is only
        // flagged when it touches a slash, stands alone, or appears encoded.
        return normalized.contains("../") || normalized.contains("/..") || normalized.equals("..")
                || normalized.contains("%2e%2e") || normalized.indexOf('\0') >= 0;
    }

    /**
     * @param suffix 允许的后缀, 多个以逗号分隔
     */
    public static boolean checkFileSuffix(String path, String suffix) {
        if (path == null || suffix == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        // Each comma-separated entry is trimmed and lowercased, and gets a leading dot if it lacks
        // one. So the suffix "png, .JPG" accepts "a.jpg" but not "apng". Empty entries from ",,"
        // are skipped.
        for (String s : suffix.split(",")) {
            String trimmed = s.trim().toLowerCase(Locale.ROOT);
            if (!trimmed.isEmpty() && lower.endsWith(trimmed.startsWith(".") ? trimmed : "." + trimmed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param departmentPostId 部门id, 或"部门id@@@职位id"
     */
    public static DepRole parseUniqueDepartmentPostId(String departmentPostId) {
        // The id is split at the first splitter only. Without a splitter, the whole string is the
        // department id and the post id is empty. A null id throws.
        int index = departmentPostId.indexOf(AuthorityConstants.DEPARTMENT_POST_SPLITTER);
        if (index < 0) {
            return new DepRole().departmentId(departmentPostId).postId("");
        }
        return new DepRole().departmentId(departmentPostId.substring(0, index))
                .postId(departmentPostId.substring(index + AuthorityConstants.DEPARTMENT_POST_SPLITTER.length()));
    }

    /**
     * @return 客户端接受 gzip 时为压缩输出的响应, 否则为null
     */
    public static GZIPResponseWrapper getGZIPResponseWrapper(HttpServletRequest req, HttpServletResponse res) {
        // The check only looks for "gzip" anywhere in Accept-Encoding and ignores quality values.
        // A caller must handle the null result by writing to the plain response.
        String accept = req.getHeader("Accept-Encoding");
        if (accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip")) {
            return new GZIPResponseWrapper(res);
        }
        return null;
    }

    /**
     * 开启管理员登录 ip 白名单时, 检查地址是否在白名单中
     *
     * @return 未开启白名单, 或地址在白名单中
     */
    public static boolean checkAdminLoginIp(String ip) {
        IPWhiteListConfig config = IPWhiteListConfig.getInstance();
        // When the allow list is off, every address passes, even null. When it is on, a null
        // address always fails.
        if (!config.isOpen()) {
            return true;
        }
        if (ip == null) {
            return false;
        }
        List<String> entries = config.getIpList();
        for (String entry : entries) {
            // Entries and the address are both trimmed, and the first matching entry ends the
            // loop.
            if (entry != null && ipMatches(entry.trim(), ip.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * First tries an exact match ignoring case, then CIDR when a slash appears after the first
     * character, then * wildcards. Any other entry can only match exactly.
     */
    private static boolean ipMatches(String entry, String ip) {
        if (entry.isEmpty()) {
            return false;
        }
        if (entry.equalsIgnoreCase(ip)) {
            return true;
        }
        int slash = entry.indexOf('/');
        if (slash > 0) {
            long network = ipv4ToLong(entry.substring(0, slash));
            long address = ipv4ToLong(ip);
            int prefix;
            try {
                prefix = Integer.parseInt(entry.substring(slash + 1));
            } catch (NumberFormatException e) {
                return false;
            }
            // An entry fails instead of throwing when either side is not IPv4 (an IPv6 client, for
            // example) or the prefix is outside 0..32.
            if (network < 0 || address < 0 || prefix < 0 || prefix > 32) {
                return false;
            }
            long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
            return (network & mask) == (address & mask);
        }
        if (entry.indexOf('*') >= 0) {
            String[] entryParts = entry.split("\\.", -1);
            String[] ipParts = ip.split("\\.", -1);
            if (entryParts.length != 4 || ipParts.length != 4) {
                return false;
            }
            for (int i = 0; i < 4; i++) {
                if (!"*".equals(entryParts[i]) && !entryParts[i].equals(ipParts[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @return IPv4 地址的数值, 不是 IPv4 地址时为 -1
     */
    private static long ipv4ToLong(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            int n;
            try {
                n = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (n < 0 || n > 255) {
                return -1;
            }
            value = (value << 8) | n;
        }
        return value;
    }
}
