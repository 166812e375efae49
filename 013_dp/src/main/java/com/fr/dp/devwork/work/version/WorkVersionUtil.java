/*
 * Converts between work ids and version strings, tagging development ids with an @@ suffix.
 */
package com.fr.dp.devwork.work.version;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

public class WorkVersionUtil {

    private static final String CONCAT_STRING = "@@";

    /**
     * A published node gives its last publish version as text, such as "3"; otherwise
     * "development".
     */
    public static String getPriorityVersion(INode node) {
        return node.isPublished() ? String.valueOf(node.getLastPublishVersion()) : WorkVersion.DEVELOPMENT.getName();
    }

    public static String concatWorkVersion(String workId, String workVersion) {
        // ("w1", "development") gives "w1@@development", while ("w1", "3") gives just "w1".
        if (WorkVersion.fromName(workVersion) == WorkVersion.DEVELOPMENT) {
            return workId + CONCAT_STRING + workVersion;
        } else {
            return workId;
        }
    }

    // 根据id拆分出workId和workVersion，不含@@说明没有version，默认是PUBLISHED
    public static Pair<String, String> splitWorkVersion(String workId) {
        // Split matches "@@" literally; an id with no separator, or only a trailing one, yields
        // one element and reads as published.
        String[] split = workId.split(CONCAT_STRING);
        if (split.length == 1) {
            return Pair.of(split[0], WorkVersion.PUBLISHED.getName());
        } else {
            return Pair.of(split[0], WorkVersion.DEVELOPMENT.getName());
        }
    }

    /**
     * 通过数值版本获取版本展示名称
     * @param workVersion 类似1
     * @return 例如：V1
     */
    public static String getShowVersionName(Integer workVersion){
        return "V" + workVersion;
    }
}
