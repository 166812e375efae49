/*
 * Gathers the settings for pulling users from a server data set: the data set name, a fetch
 * timeout, two strategy names and the column index of each user attribute. Every value sits in a
 * Conf holder with a default and is exposed only through getters, so this class gives no way to
 * change them. getInstance fetches the object from ConfigContext on first use and caches it in a
 * volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 从服务器数据集同步用户的设置: 数据集、取数超时、同步策略和各信息所在的列(-1 表示没有该列)。
 * 部门列为以 / 分隔的部门路径, 角色列可以用逗号分隔多个角色
 */
public class UserSyncConfig extends DefaultConfiguration {

    private static volatile UserSyncConfig instance;

    private Conf<String> dataSetName = Holders.simple("");
    /**
     * 取数超时(秒)
     */
    private Conf<Long> rate = Holders.simple(60L);
    /**
     * Both strategies are kept as plain strings, defaulting to INCREMENTAL_UPDATE and IGNORE;
     * nothing here checks that a stored name is valid.
     */
    private Conf<String> strategy = Holders.simple("INCREMENTAL_UPDATE");
    private Conf<String> sourceConflictStrategy = Holders.simple("IGNORE");
    /**
     * Only the user name column defaults to a real index, 0, which is the first column; every
     * other column defaults to -1.
     */
    private Conf<Integer> userNameColumn = Holders.simple(0);
    private Conf<Integer> realNameColumn = Holders.simple(-1);
    private Conf<Integer> passwordColumn = Holders.simple(-1);
    private Conf<Integer> emailColumn = Holders.simple(-1);
    private Conf<Integer> mobileColumn = Holders.simple(-1);
    private Conf<Integer> departmentColumn = Holders.simple(-1);
    private Conf<Integer> postColumn = Holders.simple(-1);
    private Conf<Integer> roleColumn = Holders.simple(-1);

    public static UserSyncConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(UserSyncConfig.class);
        }
        return instance;
    }

    private UserSyncConfig() {
    }

    public String getDataSetName() {
        return dataSetName.get();
    }

    public long getRate() {
        return rate.get();
    }

    public String getStrategy() {
        return strategy.get();
    }

    public String getSourceConflictStrategy() {
        return sourceConflictStrategy.get();
    }

    public int getUserNameColumn() {
        return userNameColumn.get();
    }

    public int getRealNameColumn() {
        return realNameColumn.get();
    }

    public int getPasswordColumn() {
        return passwordColumn.get();
    }

    public int getEmailColumn() {
        return emailColumn.get();
    }

    public int getMobileColumn() {
        return mobileColumn.get();
    }

    public int getDepartmentColumn() {
        return departmentColumn.get();
    }

    public int getPostColumn() {
        return postColumn.get();
    }

    public int getRoleColumn() {
        return roleColumn.get();
    }
}
