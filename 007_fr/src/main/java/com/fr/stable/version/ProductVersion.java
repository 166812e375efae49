/*
 * Holds one product version record, with its name locale key, display name, version, minor
 * version, level and jar build time, each kept in a Conf holder that starts as an empty string.
 * The static create factories fill in a missing version and level from ProductConstants and read
 * the jar time, and in one overload a three-part version, from classpath resources. If anything
 * throws while doing so, they log the error and return null. getJarDate turns the stored jar time
 * into a Date, equals compares all six fields, and hashCode uses only the first two.
 */
package com.fr.stable.version;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.general.CommonIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 版本类
 */
public class ProductVersion extends UniqueKey {
    /**
     * Regex form of the dot, needed because String.split treats its argument as a regular
     * expression; VERSION_JOINT_SIGN below is the literal dot used to join the parts again.
     */
    public static final String VERSION_SPLIT_SIGN = "\\.";
    public static final String VERSION_JOINT_SIGN = ".";
    /**
     * Separates a prefix from the timestamp in jarTime; getJarDate parses only what follows the
     * first occurrence.
     */
    private static final String JAR_TIME_SPLIT_SIGN = "-";
    /**
     * Display name given by the four-argument create, which has no separate name parameter.
     */
    private static final Conf<String> DEFAULT_NAME = Holders.simple("unnamed");
    private static final String JAR_TIME_PATTERN = "yyyy.MM.dd.HH.mm.ss.SSS";


    private Conf<String> nameLocaleKey = Holders.simple("");
    private Conf<String> version = Holders.simple("");
    /**
     * Stays empty unless set by the public six-argument constructor or by the create overload that
     * takes a versionPath.
     */
    private Conf<String> minorVersion = Holders.simple("");
    private Conf<String> jarTime = Holders.simple("");
    //安全级别
    private Conf<String> level = Holders.simple("");
    /* 产品名称 */
    private Conf<String> name = Holders.simple("");

    /**
     * 创建一个版本
     *
     * @param name   名称
     * @param jarDes jar的描述
     * @return 版本
     */
    public static ProductVersion create(String name, String jarDes) {
        return create(name, ProductConstants.VERSION, ProductConstants.LEVEL, jarDes);
    }

    public static ProductVersion create(String name, String version, String jarDes) {
        return create(name, version, ProductConstants.LEVEL, jarDes);
    }

    public static ProductVersion create(String name, String version, String level, String jarDes) {
        // The caller's name becomes nameLocaleKey, and DEFAULT_NAME supplies the display name.
        return create(name, DEFAULT_NAME.get(), version, level, jarDes);
    }

    /**
     * 创建一个版本
     *
     * @param name     版本的nameLocaleKey
     * @param nameLoc  版本的名称
     * @param version  版本号
     * @param level    该版本的级别
     * @param jarTimePath     jar包内记录jarTime的资源路径
     * @return 版本
     */
    public static ProductVersion create(String name, String nameLoc,
                                        String version, String level, String jarTimePath) {
        // Any exception, including one from reading the resource, is logged and turned into a null
        // return, so callers must check for null.
        try {
            return new ProductVersion(name, nameLoc, version, level,
                    getJarTimeByPath(jarTimePath));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static ProductVersion create(String name, String nameLoc,
                                        String version, String level, String jarTimePath, String versionPath) {
        try {
            // Same as the five-argument create, but minorVersion is taken from the first three
            // dot-separated parts of the versionPath resource.
            return new ProductVersion(name, nameLoc, version, level,
                    getJarTimeByPath(jarTimePath),
                    getVersionDetailByPath(versionPath));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Leaves every field at its initial empty string.
     */
    public ProductVersion() {

    }

    /**
     * Arguments are nameLocaleKey first and display name second, the reverse of how the factories
     * name them.
     */
    public ProductVersion(String nameLocaleKey, String name, String version, String level, String jarTime, String minorVersion) {
        this.nameLocaleKey.set(nameLocaleKey);
        this.name.set(name);
        this.version.set(version);
        this.level.set(level);
        this.jarTime.set(jarTime);
        this.minorVersion.set(minorVersion);

    }

    /**
     * Does not touch minorVersion, so it keeps its empty string.
     */
    private ProductVersion(String name, String nameLoc, String version, String level, String jarDes) {
        this.nameLocaleKey.set(name);
        this.name.set(nameLoc);
        this.version.set(version);
        this.level.set(level);
        this.jarTime.set(jarDes);
    }

    public String getNameLocaleKey() {
        return nameLocaleKey.get();
    }

    public String getName() {
        return name.get();
    }

    public String getVersion() {
        return version.get();
    }

    public String getMinorVersion() {
        return minorVersion.get();
    }

    public String getLevel() {
        return level.get();
    }

    public String getJarTime() {
        return jarTime.get();
    }

    @JsonIgnore
    public Date getJarDate() throws ParseException {
        // Parses in the JVM default time zone; use the overload to pin a zone.
        return getJarDate(TimeZone.getDefault());
    }

    @JsonIgnore
    public Date getJarDate(TimeZone timeZone) throws ParseException {
        String str = getJarTime();
        // If jarTime has no hyphen, indexOf gives -1, and -1 + 1 = 0, so the whole string is
        // parsed.
        String jarDesStr = str.substring(str.indexOf(JAR_TIME_SPLIT_SIGN) + 1);
        //yyyy.MM.dd.HH.mm.ss.SSS
        SimpleDateFormat sdf = new SimpleDateFormat(JAR_TIME_PATTERN);
        sdf.setTimeZone(timeZone);
        return sdf.parse(jarDesStr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ProductVersion
                && AssistUtils.equals(this.nameLocaleKey.get(), ((ProductVersion) obj).nameLocaleKey.get())
                && AssistUtils.equals(this.name.get(), ((ProductVersion) obj).name.get())
                && AssistUtils.equals(this.version.get(), ((ProductVersion) obj).version.get())
                && AssistUtils.equals(this.level.get(), ((ProductVersion) obj).level.get())
                && AssistUtils.equals(this.jarTime.get(), ((ProductVersion) obj).jarTime.get())
                && AssistUtils.equals(this.minorVersion.get(), ((ProductVersion) obj).minorVersion.get());
    }

    @Override
    public int hashCode() {
        // Uses only nameLocaleKey and name, which equal objects always share, so the
        // equals/hashCode contract holds; versions differing only in other fields land in the same
        // bucket.
        return AssistUtils.hashCode(this.nameLocaleKey.get(), this.name.get());
    }


    private static String getJarTimeByPath(String path) throws UnsupportedEncodingException {
        // Resolved against the classpath root through this class's loader. When the resource is
        // missing, jarTime holds a localized message instead of a timestamp.
        InputStream inputStream = ProductVersion.class.getClassLoader().getResourceAsStream(path);
        return inputStream != null ? CommonIOUtils.inputStream2String(inputStream) : InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build");


    }

    private static String getVersionDetailByPath(String path) throws UnsupportedEncodingException {
        InputStream inputStream = ProductVersion.class.getClassLoader().getResourceAsStream(path);
        String version = CommonIOUtils.inputStream2String(inputStream);
        if (!StringUtils.isEmpty(version)) {
            String[] s = version.split(VERSION_SPLIT_SIGN);
            if (s.length >= 3) {
                return s[0] + VERSION_JOINT_SIGN + s[1] + VERSION_JOINT_SIGN + s[2];
            }
        }
        return "";

    }

}
