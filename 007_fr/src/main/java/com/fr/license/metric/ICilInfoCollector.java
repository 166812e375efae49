/*
 * Decides whether to gather a deployment snapshot for the current license and builds that snapshot
 * as a JSON string. needCollect first requires peak browser concurrency above two. It then accepts
 * a license whose deadline lies more than 101 years ahead, whose FutureExtend field cannot be
 * decoded, or whose server domain lacks lorbenex; a lorbenex domain passes only with a future
 * creation time. generateData reads every field afresh on each call, and one shared instance is
 * reached through getInstance.
 */
package com.fr.license.metric;

import com.fr.config.MarketConfig;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseItem;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.core.cid.config.BrowserConcurrencyConfig;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class ICilInfoCollector {


    /**
     * Peak concurrency must exceed this, so a peak of exactly 2 skips collection.
     */
    private static final int CONCURRENCY_LIMIT = 2;
    private static final String FUTURE_EXTEND = "FutureExtend";
    private static final String SERVER_DOMAIN = "ServerDomain";
    private static final String LORBENEX = "lorbenex";

    public static ICilInfoCollector getInstance() {
        return IllegalityLicInfoCollectorHolder.collector;
    }

    private ICilInfoCollector() {

    }

    public boolean needCollect() {
        return meetRequiredCondition() && meetOptionalConditions();
    }

    private boolean meetOptionalConditions() {
        Calendar deadlineCalendar = getDeadlineCalendar();
        //到期时间超出当前101年以上才收集
        deadlineCalendar.add(Calendar.YEAR, -101);
        // Example: a deadline 150 years ahead, moved back 101 years, is still after now, so
        // collection proceeds without reading FutureExtend.
        if (deadlineCalendar.getTime().after(new Date())) {
            return true;
        }

        Map futureExtendMap = parseFutureExtend();
        if (futureExtendMap == null) {
            // A missing or undecodable FutureExtend counts as a reason to collect, not to skip.
            return true;
        }

        // The creation time matters only when ServerDomain contains LORBENEX, ignoring case. Then
        // collection happens only if that time lies in the future. Any other domain collects.
        if (futureExtendMap.containsKey(SERVER_DOMAIN)&& futureExtendMap.get(SERVER_DOMAIN).toString().toLowerCase().contains(LORBENEX)) {
            return getLicCreateTime(futureExtendMap).after(new Date());
        }

        return true;
    }

    private boolean meetRequiredCondition() {
        return BrowserConcurrencyConfig.getInstance().getPeakConcurrency() > CONCURRENCY_LIMIT;
    }

    @Nullable
    private Map parseFutureExtend() {
        Map futureExtendMap;
        try {
            String futureExtendValue = FRCoreContext.getLicense().getJSONObject().getString(FUTURE_EXTEND);
            // FutureExtend holds a JSON array of integers. Each integer is narrowed to its low
            // eight bits, and the bytes are decoded with the platform default charset and then
            // parsed as a JSON object.
            Integer[] byteValues = new ObjectMapper().readValue(futureExtendValue, Integer[].class);
            byte[] bytes = new byte[byteValues.length];
            for (int i = 0; i < byteValues.length; i++) {
                bytes[i] = byteValues[i].byteValue();
            }

            futureExtendMap = new ObjectMapper().readValue(new String(bytes), Map.class);

        } catch (Exception e) {
            // Any exception along this chain yields null instead of propagating.
            return null;
        }
        return futureExtendMap;
    }

    private Date getLicCreateTime(Map futureExtendMap) {
        try {
            // TimeStamp is read as epoch milliseconds. If it is absent or not a number, the
            // creation time is estimated by stepping back from the deadline by the licensed term.
            long timeStamp = Long.parseLong(futureExtendMap.get("TimeStamp").toString());
            return new Date(timeStamp);
        } catch (Exception e) {
            Calendar deadlineCalendar = getDeadlineCalendar();
            String lastTime = FRCoreContext.getLicenseItem(LicenseItem.LastTime);
            // Example: LastTime "6" reaches the default branch and moves the deadline back six
            // months. A non-numeric value makes parseInt throw out of this method, because this
            // code already runs inside the catch.
            switch (lastTime) {
                case "0":
                    //无限期
                    deadlineCalendar.add(Calendar.YEAR, -100);
                    break;
                // The values "13" and "14" step back one and two weeks rather than being read as
                // month counts.
                case "13":
                    deadlineCalendar.add(Calendar.WEEK_OF_MONTH, -1);
                    break;
                case "14":
                    deadlineCalendar.add(Calendar.WEEK_OF_MONTH, -2);
                    break;
                default:
                    //按月数计算
                    deadlineCalendar.add(Calendar.MONTH, -1 * Integer.parseInt(lastTime));
                    break;
            }
            return deadlineCalendar.getTime();
        }
    }

    private Calendar getDeadlineCalendar() {
        // A new Calendar is returned on each call, so callers can shift it with add without
        // affecting later reads.
        long deadline = FRCoreContext.getLicense().deadline();
        Calendar deadlineCalendar = Calendar.getInstance();
        deadlineCalendar.setTimeInMillis(deadline);
        return deadlineCalendar;
    }

    public String generateData() {
        JSONObject data = JSONObject.create();
        data.put("time", System.currentTimeMillis());
        data.put("frFullVersion", GeneralUtils.getVersion());
        data.put("appConcurrency", BrowserConcurrencyConfig.getInstance().getPeakConcurrency());
        data.put("userNum", getUserCount());
        data.put("lorbenexBBS", MarketConfig.getInstance().getBBSAttr().getBbsUsername());
        data.put("appId", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        data.put("mac", getMacAddress());
        data.put("appDeployment",isContainerEnv());

        return data.toString();
    }

    private long getUserCount(){
        long count = 0;
        try {
            DecisionUserServiceProvider userService = PlatformScaffoldConfiguration.getUserServiceProvider().createUserService();
            // Counts users through the first admin user ID. Any exception, such as an empty admin
            // list, leaves the count at 0.
            count = userService.getUserCount((String) userService.getAdminUserIdList().get(0),"");
        } catch (Exception e) {
        }

        return count;
    }


    private String getMacAddress(){
        String mr = "";
        try {
            // An IOException yields an empty string, so the mac field is still written.
            mr = GeneralUtils.getMacAddress();
        } catch (IOException e) {
        }
        return mr;
    }





    private boolean isContainerEnv (){
        return isFineDockerEnv() || isK8sEnv();
    }

    // 是否k8s环境
    private boolean isK8sEnv () {
        // Both the service-account token file and KUBERNETES_SERVICE_HOST must be present; either
        // one alone returns false.
        return new File("/var/run/secrets/kubernetes.io/serviceaccount/token").exists() && System.getenv().containsKey("KUBERNETES_SERVICE_HOST");
    }

    // 是否fine docker环境
    private boolean isFineDockerEnv () {
        // /proc/self/cgroup exists on Linux hosts generally, so the non-empty
        // jgroups.external_addr variable is the deciding test.
        return new File("/proc/self/cgroup").exists() && StringUtils.isNotEmpty(System.getenv("jgroups.external_addr"));
    }


    private static class IllegalityLicInfoCollectorHolder {
        /**
         * The JVM initializes the holder class once, on first use, which gives lazy creation of a
         * single instance without locking.
         */
        private static ICilInfoCollector collector = new ICilInfoCollector();
    }
}
