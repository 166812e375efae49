/*
 * Maps each tag name used in a plugin descriptor's XML to an enum constant, and back. toString
 * yields the tag text, convert searches the constants for an exact, case-sensitive match on that
 * text, and match checks an element's name through convert. A name with no constant, including
 * null, converts to null.
 */
package com.fr.plugin.xml;

/**
 * 项目结构元素标签名枚举
 */
public enum PluginElementName {

    Id("id"),
    Name("name"),
    Version("version"),
    EnvVersion("env-version"),
    AppVersion("app-version"),
    RequiredJarTime("jartime"),
    MD5Key("md5-key"),
    Price("price"),
    Vendor("vendor"),
    Description("description"),
    ChangeNotes("change-notes"),
    Role("role"),
    Active("active"),
    Hidden("hidden"),
    FineKit("finekit"),
    Group("group"),
    Sync("sync"),
    WorkspaceIndependent("workspace-independent"),
    WorkspaceSwitchAdapt("workspace-switch-adapt"),
    FunctionRecorder("function-recorder"),
    ExtraAnalyse("extra-analyse"),
    ExtraCore("extra-core"),
    ExtraDecision("extra-decision"),
    ExtraDesign("extra-designer"),
    ExtraReport("extra-report"),
    ExtraForm("extra-form"),
    ExtraPlatform("extra-platform"),
    ExtraChartType("extra-chart"),
    ExtraChartDesign("extra-chart-designer"),
    ExtraSchedule("extra-schedule"),
    ExtraMobile("extra-mobile"),
    ExtraFdl("extra-fdl"),
    LifecycleMonitor("lifecycle-monitor"),
    LifecycleMonitorV2("lifecycle-monitor-v2"),
    Attributes("attributes"),
    EmbFiles("move-after-install"),
    Dependence("dependence"),
    PreferPackages("prefer-packages"),
    PreferPackage("prefer-package"),
    AutoUpdate("auto-update"),
    PluginXmlI18n("plugin-xml-i18n"),
    ForbidReminder("forbid-reminder"),
    MainPackage("main-package"),
    ConditionalTrigger("conditional-trigger"),
    AppName("app-name"),
    VerifNodes("verif"),

    ;

    /**
     * The XML tag text, returned by toString, so printing a constant shows its tag; for example
     * EmbFiles prints "move-after-install".
     */
    private final String tagName;

    PluginElementName(String name) {
        this.tagName = name;
    }

    @Override
    public String toString() {
        return tagName;
    }

    /**
     * 将标签名称转换为枚举
     *
     * @param name 标签名
     * @return 枚举，没转换成则返回null
     */
    public static PluginElementName convert(String name) {
        // Scans in declaration order; since every tag string is distinct, at most one constant can
        // match, and "prefer-package" never matches PreferPackages because equality is exact.
        for (PluginElementName structureElementName : values()) {
            if (structureElementName.toString().equals(name)) {
                return structureElementName;
            }
        }
        return null;
    }

    /**
     * An element whose name maps to no constant converts to null, which never equals this, so
     * match returns false.
     */
    public boolean match(PluginXmlElement element) {
        return convert(element.getName()) == this;
    }

}
