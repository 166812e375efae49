/*
 * Keeps a fixed table of Lua scripts for Redis hash operations, looked up by a string id. The
 * table is filled once in the static initializer and wrapped read-only, so lookups need no
 * locking; an unknown id gives null or a fallback the caller supplies. Redis runs each script as
 * one unit, so the read and the write inside a script are not split by other commands.
 */
package com.fr.collections.config.redis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 共享集合在 redis 上用的 Lua 脚本, 按编号取出. 映射脚本中 KEYS[1] 为映射的键, ARGV 为字段和值.
 */
public class RedisScriptBeanReader {

    private static final Map<String, String> SCRIPTS;

    static {
        Map<String, String> scripts = new HashMap<>();
        scripts.put("mapContainsValueOperation",
                "local s = redis.call('hvals', KEYS[1]); "
                        + "for i = 1, #s do if s[i] == ARGV[1] then return 1 end end; "
                        + "return 0;");
        scripts.put("mapRemoveOperation",
                "local v = redis.call('hget', KEYS[1], ARGV[1]); "
                        + "redis.call('hdel', KEYS[1], ARGV[1]); "
                        + "return v;");
        // Deletes the field only when its current value equals ARGV[2] and returns the hdel count,
        // 1, or else 0; mapRemoveOperation deletes unconditionally and returns the old value.
        scripts.put("mapRemoveOperation2",
                "if redis.call('hget', KEYS[1], ARGV[1]) == ARGV[2] then "
                        + "return redis.call('hdel', KEYS[1], ARGV[1]); "
                        + "else return 0; end;");
        // Writes only when the field already exists and returns the previous value; for a missing
        // field nothing is written and nil comes back.
        scripts.put("mapReplaceOperation",
                "if redis.call('hexists', KEYS[1], ARGV[1]) == 1 then "
                        + "local v = redis.call('hget', KEYS[1], ARGV[1]); "
                        + "redis.call('hset', KEYS[1], ARGV[1], ARGV[2]); "
                        + "return v; "
                        + "else return nil; end;");
        // Compare-and-set: ARGV[3] is written only when the current value equals ARGV[2], and the
        // reply is 1 or 0.
        scripts.put("mapReplaceOperation2",
                "if redis.call('hget', KEYS[1], ARGV[1]) == ARGV[2] then "
                        + "redis.call('hset', KEYS[1], ARGV[1], ARGV[3]); "
                        + "return 1; "
                        + "else return 0; end;");
        scripts.put("mapPutOperation",
                "local v = redis.call('hget', KEYS[1], ARGV[1]); "
                        + "redis.call('hset', KEYS[1], ARGV[1], ARGV[2]); "
                        + "return v;");
        // hsetnx answers 1 when it created the field, so nil means the put happened and any other
        // reply is the value that was already there.
        scripts.put("mapPutIfAbsentOperation",
                "if redis.call('hsetnx', KEYS[1], ARGV[1], ARGV[2]) == 1 then "
                        + "return nil; "
                        + "else return redis.call('hget', KEYS[1], ARGV[1]); end;");
        SCRIPTS = Collections.unmodifiableMap(scripts);
    }

    private RedisScriptBeanReader() {
    }

    /**
     * @param id 脚本编号
     * @return 脚本, 没有时为 null
     */
    public static String getScriptById(String id) {
        return SCRIPTS.get(id);
    }

    /**
     * @param id          脚本编号
     * @param cusResponse 没有该编号时返回的脚本
     * @return 脚本
     */
    public static String getScriptById(String id, String cusResponse) {
        // For example getScriptById("unknown", s) returns s, while a known id returns its script
        // and ignores the fallback.
        String script = SCRIPTS.get(id);
        return script == null ? cusResponse : script;
    }
}
