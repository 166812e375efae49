/*
 * Answers update queries with data fetched over HTTP from URLs held in the update configuration.
 * Update is reported as supported only when the configuration class loads and the Spring Boot
 * start flag is off. The change log is requested for a date range bounded by two fixed product
 * versions. It is then sorted newest first, stripped of its jiraId key and, when a keyword is
 * given, filtered. The latest version and build come from a separate JSON document.
 */
package com.fr.dp.update.application.services.impl;

import com.fr.decision.update.config.UpdateConfigFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.update.application.services.DPUpdateService;
import com.fr.dp.update.infrastructure.util.DPUpdateUtilAdapter;
import com.fr.dp.upgrade.exception.UpgradeErrorCode;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.general.http.HttpToolbox;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.Validate;
import com.fr.third.springframework.stereotype.Service;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 独立版升级包的更新实现
 */
@Service
public class DPUpdateServiceImpl implements DPUpdateService {

    /**
     * Both version bounds are sent with every change-log request, as the startVersion and
     * endVersion query parameters.
     */
    private static final String START_VERSION = "FDL4.0.30";
    // The end version of update log
    private static final String END_VERSION = "FDL4.1.99";

    @Override
    public boolean supportUpdate() {
        // Class.forName fails when the update configuration class is absent. Catching Throwable
        // also covers linkage errors, so this method reports false instead of throwing.
        try {
            Class.forName("com.fr.decision.update.config.UpdateConfig");
            return !DPUpdateUtilAdapter.IS_SPRINGBOOT_START;
        } catch (Throwable e) {
            DPLogger.getLogger().info("decision jar don't support!");
            return false;
        }
    }

    @Override
    public List<Map<String, String>> getUpdateLog(String start, String end, String keyword) throws Exception {
        // Both dates are checked before any remote call is made.
        TimeUtil.checkDateStringWithHyphen(start);
        TimeUtil.checkDateStringWithHyphen(end);
        List<Map<String, String>> mapList = getSortedLog(start, end);
        // The match is a case-sensitive substring test on updateTime or info: keyword "fix" keeps
        // an entry whose info contains "bugfix", and an empty keyword keeps all entries.
        if (StringUtils.isNotEmpty(keyword)) {
            return mapList.stream().filter(e -> e.get("updateTime").contains(keyword) || e.get("info").contains(keyword)).collect(Collectors.toList());
        }
        return mapList;
    }

    private List<Map<String, String>> getSortedLog(String start, String end) throws Exception {
        // The parameters are appended with "&" after the configured change-log URL, so they follow
        // whatever query that URL already carries.
        String logURL = String.format("%s&start=%s&end=%s&startVersion=%s&endVersion=%s"
                , UpdateConfigFactory.get().getChangeLogUrl(), start, end, START_VERSION, END_VERSION);
        String tempRep = HttpToolbox.get(logURL);
        Configuration configuration = Configuration.from(tempRep);
        List<Map<String, String>> tempMapList = JsonUtil.parseToObject(configuration.getString("data"), new TypeReference<List<Map<String, String>>>() {
        });
        // Validate.notNull throws a NullPointerException with this message when the "data" field
        // yields no list.
        Validate.notNull(tempMapList, "log data deserialize error");
        // Reversing the ascending timestamp order puts the newest entry first: entries with times
        // 100 and 200 come out as 200, 100.
        tempMapList.sort(Comparator.comparingLong((Map<String, String> map) -> TimeUtil.getTimestamp(map.get("updateTime"))).reversed());
        // The jiraId key is removed from each map in place before the list is returned.
        return tempMapList.stream().peek(e -> {
            String s = e.remove("jiraId");
        }).collect(Collectors.toList());
    }

    @Override
    public Map<String, String> getLatestJarVersion() throws Exception {
        String url = UpdateConfigFactory.get().getVersionUrl();
        // An empty version URL or an empty response both raise the same error code, so callers
        // cannot tell the two cases apart.
        if (com.fr.stable.StringUtils.isEmpty(url)) {
            throw FineDPException.asException(UpgradeErrorCode.GET_LATEST_JAR_TIME_ERROR);
        }
        String json = HttpToolbox.get(url);
        if (com.fr.stable.StringUtils.isEmpty(json)) {
            throw FineDPException.asException(UpgradeErrorCode.GET_LATEST_JAR_TIME_ERROR);
        }
        Configuration jo = Configuration.from(json);
        String version = jo.getString("version");
        String build = jo.getString("build");
        // Double-brace initialization builds an anonymous HashMap subclass that holds exactly the
        // two keys version and build.
        return new HashMap<String, String>() {{
            put("version", version);
            put("build", build);
        }};
    }
}
