/*
 * Builds and parses string keys that name a loop container inside a parent work execution. Each
 * key is a URI whose path is a fixed marker and whose query holds the parent work id, the parent
 * execute id and the container id. encodeKey writes such a key, and tryDecodeKey reads the three
 * values back into a WorkKey. tryDecodeKey returns null for any string that is not a key of this
 * form. Both methods share the marker and the query names, so changing either one stops keys made
 * earlier from decoding.
 */
package com.fr.dp.scheduler.distributed.master.utils.loop;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.util.MultiValueMap;
import com.fr.third.springframework.web.util.UriComponents;
import com.fr.third.springframework.web.util.UriComponentsBuilder;

import java.net.URI;
import java.net.URISyntaxException;

import org.jetbrains.annotations.Nullable;

public class LoopContainerUtils {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(LoopContainerUtils.class.getSimpleName());

    private static final String KEY_PREFIX = "__@LoopVirtualWork";

    private static final String Q_WORK_ID = "workId";
    private static final String Q_EXECUTE_ID = "executeId";
    private static final String Q_CONTAINER_ID = "containerId";

    private LoopContainerUtils() {
    }

    /**
     * Passing the unencoded components through toUri quotes any characters that are illegal in a
     * URI. Example: "w1", "e1", "c1" gives
     * "__@LoopVirtualWork?workId=w1&executeId=e1&containerId=c1".
     */
    public static String encodeKey(String parentWorkId, String parentExecuteId, String containerId) {
        return UriComponentsBuilder.newInstance()
                .path(KEY_PREFIX)
                .queryParam(Q_WORK_ID, parentWorkId)
                .queryParam(Q_EXECUTE_ID, parentExecuteId)
                .queryParam(Q_CONTAINER_ID, containerId)
                .build()
                .toUri()
                .toString();
    }

    @Nullable
    public static WorkKey tryDecodeKey(String key) {
        // Null, empty and non-prefixed strings return null before any URI parsing and without
        // logging.
        if (!StringUtils.isNotEmpty(key) || !key.startsWith(KEY_PREFIX)) {
            return null;
        }
        try {
            UriComponents uri = UriComponentsBuilder.fromUri(new URI(key))
                    .build();
            // A string such as "__@LoopVirtualWorkX?..." passes the prefix test but is rejected
            // here, because the path must equal the marker exactly.
            if (!KEY_PREFIX.equals(uri.getPath())) {
                return null;
            }
            MultiValueMap<String, String> qMap = uri.getQueryParams();
            // getFirst gives null for a missing parameter, so any WorkKey field may be null.
            return new WorkKey(qMap.getFirst(Q_WORK_ID),
                    qMap.getFirst(Q_EXECUTE_ID),
                    qMap.getFirst(Q_CONTAINER_ID));
        } catch (URISyntaxException e) {
            // Malformed URI syntax is logged and then treated as not a key.
            LOG.error(e, "decode key `{}` error", key);
            return null;
        }
    }

    public static class WorkKey {
        private final String parentWorkId;
        private final String parentExecuteId;
        private final String containerId;

        public WorkKey(String parentWorkId, String parentExecuteId, String containerId) {
            this.parentWorkId = parentWorkId;
            this.parentExecuteId = parentExecuteId;
            this.containerId = containerId;
        }

        public String getParentWorkId() {
            return parentWorkId;
        }

        public String getParentExecuteId() {
            return parentExecuteId;
        }

        public String getContainerId() {
            return containerId;
        }
    }
}
