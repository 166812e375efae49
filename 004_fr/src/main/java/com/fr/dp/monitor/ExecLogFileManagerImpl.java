/*
 * Stores run records as UTF-8 JSON files named after the execution id, inside a per-day folder
 * under LOG_FILE_DIR_PATH. update and get accept only paths that pass the PathUtil span check and
 * start with that directory; update throws IllegalArgumentException for any other path, while get
 * returns an empty map.
 */
package com.fr.dp.monitor;

import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.PathUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class ExecLogFileManagerImpl implements ExecLogFileManager {

    private static final String SUFFIX = ".log";

    @Override
    public String save(Map<String,Object> content, String execId) {
        // Example: execId abc goes to LOG_FILE_DIR_PATH joined with the day's ISO date from
        // LocalDate.now and abc.log.
        String filePath = StableUtils.pathJoin(new String[]{LOG_FILE_DIR_PATH, LocalDate.now().toString(), execId + SUFFIX});
        ResourceIOUtils.tryWrite(filePath, JsonUtil.toJsonString(content).getBytes(StandardCharsets.UTF_8));

        return filePath;
    }

    @Override
    public void update(Map<String,Object> content, String logRefer) {
        if (checkPath(logRefer)) {
            ResourceIOUtils.tryWrite(logRefer, JsonUtil.toJsonString(content).getBytes(StandardCharsets.UTF_8));
        } else {
            throw new IllegalArgumentException("The log path is invalid.");
        }
    }

    @Override
    public Map<String,Object> get(String path) {
        if (checkPath(path)) {
            String s = new String(ResourceIOUtils.readBytes(path), StandardCharsets.UTF_8);
            return JsonUtil.toMap(s);
        }

        return new HashMap<>();
    }

    private boolean checkPath(String path) {
        PathUtil.checkPathSpan(path);
        return path.startsWith(LOG_FILE_DIR_PATH);
    }

}
