/*
 * Immutable user identity holding an id and a display name. The name is looked up through the
 * decision platform's user service and kept in a shared Guava cache of at most 10000 entries, each
 * expiring an hour after last access. Jackson rebuilds instances from both stored fields without
 * any lookup. The id-only constructor and of() resolve the name, and of() returns a shared
 * unknown-user instance for empty ids.
 */
package com.fr.dp.catalog.domain.valueobject;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class DPUser implements Serializable {
    private final String userName;
    private final String userId;
    private static final Cache<String, String> USER_ID_NAME_MAP = CacheBuilder.newBuilder()
            .maximumSize(10000) // maximum 10000 records can be cached
            .expireAfterAccess(1, TimeUnit.HOURS) // entries expire 1 hour after their last access
            .build();
    /**
     * This shared instance is created once when the class loads, so its localized name is fixed at
     * that moment.
     */
    private static final DPUser UNKNOWN_USER = new DPUser(InterProviderFactory.getProvider().getLocText("FDL_Common_Unknown_User_Name"), "UNKNOWN");

    public DPUser(String userId) {
        this.userId = userId;
        this.userName = getUserNameById(userId);
    }

    /**
     * The cache is checked first, then an empty id is returned unchanged and left uncached, and
     * only then is the user service queried. If the query throws, the id itself becomes the name
     * and is cached, so the failed lookup is not repeated until the entry expires.
     */
    private static String getUserNameById(String userId) {
        if (USER_ID_NAME_MAP.asMap().containsKey(userId)) {
            return USER_ID_NAME_MAP.getIfPresent(userId);
        }
        if (StringUtils.isEmpty(userId)) {
            return userId;
        }
        String tempUserName = userId;
        try {
            tempUserName = DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).getUserByUserId(userId).getUserName();
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Failed to get DpUser by userId: %s", userId), e);
        }
        // 缓存用户名
        USER_ID_NAME_MAP.put(userId, tempUserName);
        return tempUserName;
    }

    @JsonCreator
    public DPUser(@JsonProperty("userName") String userName,
                  @JsonProperty("userId") String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    /**
     * An empty id gives the shared unknown user and a logged warning instead of a lookup; any
     * other id goes through the cached name lookup.
     */
    public static DPUser of(String userId) {
        if (StringUtils.isEmpty(userId)) {
            DPLogger.getLogger().warn("UserId should not be empty.");
            return DPUser.getUnknownUser();
        }
        return new DPUser(DPUser.getUserNameById(userId), userId);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public static DPUser getUnknownUser() {
        return UNKNOWN_USER;
    }

    @Override
    public String toString() {
        return "DPUser{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

}
