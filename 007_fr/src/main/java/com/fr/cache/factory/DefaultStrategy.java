/*
 * Generates attachment IDs as AttachRandomConfig decides. With the random strategy on, the ID is a
 * string of letters and digits drawn with SecureRandom; otherwise it is a UUID without dashes.
 * Scopes other than DEFAULT put the scope's value in front of the ID.
 */
package com.fr.cache.factory;

import com.fr.cache.type.AttachmentScope;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 按配置生成附件 ID: 打开随机策略时为长度在最小和最大长度之间的随机字母数字串, 否则为 UUID.
 * 普通附件以外的 ID 带上范围前缀.
 */
public class DefaultStrategy implements RandomStrategy {

    private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private final SecureRandom random = new SecureRandom();

    @Override
    public String randomID(AttachmentScope scope) {
        String id;
        AttachRandomConfig config = AttachRandomConfig.getInstance();
        if (config.getStrategy()) {
            // The bounds are clamped so the length is at least 1 and the maximum never falls below
            // the minimum. For example, min 8 and max 4 gives length 8, while min 4 and max 8
            // picks a length from 4 to 8.
            int min = Math.max(1, config.getLengthMin());
            int max = Math.max(min, config.getLengthMax());
            int length = min + random.nextInt(max - min + 1);
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = CHARS[random.nextInt(CHARS.length)];
            }
            id = new String(chars);
        } else {
            // A UUID without its four dashes is 32 hexadecimal characters.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return scope == null || scope == AttachmentScope.DEFAULT ? id : scope.getValue() + id;
    }
}
