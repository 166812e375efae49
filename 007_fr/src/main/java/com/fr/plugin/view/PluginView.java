package com.fr.plugin.view;

import com.fr.plugin.api.ApiVersion;
import com.fr.plugin.basic.version.VersionIntervalType;

/**
 * 插件信息类
 */
public interface PluginView {
    /**
     * 返回插件唯一ID
     *
     * @return 插件唯一ID
     */
    String getID();

    /**
     * 返回插件名字
     *
     * @return 插件名字
     */
    String getName();

    /**
     * 返回当前插件的版本
     *
     * @return 当前插件的版本
     */
    String getVersion();

    /**
     * 返回当前插件需要的FR版本
     *
     * @return 当前插件需要的FR版本
     */
    String getEnvVersion();

    /**
     * 返回此jar包的时间戳
     *
     * @return 此jar包的时间戳
     */
    String getRequiredJarTime();

    /**
     * 返回此jar包的md5值
     *
     * @return 此jar包的md5值
     */
    String getMd5Key();

    /**
     * 返回此插件的价格
     *
     * @return 此插件的价格
     */
    String getPrice();

    /**
     * 返回此插件提供商
     *
     * @return 此插件提供商
     */
    String getVendor();

    /**
     * 返回此插件的描述
     *
     * @return 此插件的描述
     */
    String getDescription();

    /**
     * 返回此插件的修改说明
     *
     * @return 此插件的修改说明
     */
    String getChangeNotes();

    /**
     * @return 外部主包名
     */
    String getMainPackage();

    /**
     * 返回可以使用此插件的角色
     *
     * @return 可以使用此插件的角色
     */
    String getRole();

    /**
     * 返回此插件接口的版本
     *
     * @return 此插件接口的版本
     */
    ApiVersion getApiVersion();

    /**
     * 此插件是否可以直接使用
     *
     * @return 此插件是否可以直接使用
     */
    @Deprecated
    boolean isActive();

    /**
     * 此插件安装时是否会隐藏
     *
     * @return 此插件安装时是否会隐藏
     */
    boolean isHidden();

    /**
     * 是否需要兼容意见
     *
     * @return true表示需要，否则表示不需要
     */
    boolean needCompat();

    /**
     * 插件兼容版本
     *
     * @return VersionIntervalType类
     */
    VersionIntervalType supportCurrentFRVersion();

    /**
     * 返回此插件分组
     */
    String group();

    /**
     * @return 是否需要同步到设计器
     */
    default boolean needSync() {
        // Implementations that do not override this are synced to the designer.
        return true;
    }

    /**
     * @return 开启协同流程后, 插件文件是否独立于工作簿存在
     */
    default boolean isWorkspaceIndependent() {
        // By default plugin files are not treated as independent of the workbook when the
        // collaboration flow is on.
        return false;
    }

    /**
     * @return 插件应用属性名
     */
    default String getAppName() {
        // Returns an empty string rather than null when not overridden, so callers need no null
        // check.
        return "";
    }

    /**
     * 插件验证节点
     * @return 文本
     */
    default String getVerifNodes() {
        // Same contract as getAppName: an empty string, never null, unless overridden.
        return "";
    }
}
