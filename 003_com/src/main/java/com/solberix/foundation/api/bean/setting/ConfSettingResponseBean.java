/*
 * Carries one flat set of settings values for JSON: a time-zone offset, the week start, cluster
 * and encryption flags, a holiday map, engines, a watermark, license entries, the user, and a
 * series of int limits with string-set whitelists. The JsonProperty annotations fix each JSON key,
 * and several keys differ from the Java field name. create fills every field in one call, while
 * equals, hashCode and clone each walk the same full list of fields. A new field has to be added
 * to all four together, or equal beans may hash apart and clones silently drop it.
 */
package com.solberix.foundation.api.bean.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.decision.webservice.bean.register.FunctionSupportBean;
import com.fr.decision.webservice.bean.security.WatermarkBean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mutable bean with a no-argument constructor and a setter per field, which create and clone
 * both rely on. Its getters return the stored objects themselves, not copies.
 */
public class ConfSettingResponseBean implements Bean {

    /**
     * The JSON key is timeZone, not the field name. Renaming the field leaves the JSON unchanged,
     * while changing the annotation value changes what readers of the JSON see.
     */
    @JsonProperty("timeZone")
    private int timeZoneOffset;

    /**
     * Serialised as clusterMode. The getter is isCluster, and the annotation, not the getter name,
     * decides the key.
     */
    @JsonProperty("clusterMode")
    private boolean cluster;

    /**
     * A plain int with no range check anywhere in this class, so whatever the caller passes to
     * create or the setter is kept and written out as is.
     */
    @JsonProperty("startOfWeek")
    private int startOfWeek;

    /**
     * Like frontSM4Key below, this is kept as a plain string, copied by reference in clone, and
     * included in both equals and hashCode.
     */
    @JsonProperty("frontSeed")
    private String frontSeed;

    @JsonProperty("frontSM4Key")
    private String frontSM4Key;

    /**
     * An int rather than a boolean, so it can hold more than two states. This class only stores,
     * compares and copies it.
     */
    @JsonProperty("transmissionEncryption")
    private int transmissionEncryption;

    /**
     * A map from string keys to flags. clone passes it through BeanCloneUtils instead of assigning
     * it directly, unlike engines below.
     */
    @JsonProperty("holiday")
    private Map<String, Boolean> holiday;

    /**
     * create stores the caller's list reference here, and clone keeps the same reference, so a
     * change to the list after cloning shows in both beans.
     */
    @JsonProperty("engines")
    private List<EngineBean> engines;

    /**
     * Shared by reference in clone, like engines, so a WatermarkBean changed later is seen by
     * every bean that holds it.
     */
    @JsonProperty("watermark")
    private WatermarkBean watermark;

    /**
     * The JSON key is license, not licenseSupports.
     */
    @JsonProperty("license")
    private List<FunctionSupportBean> licenseSupports;

    /**
     * clone passes this field through BeanCloneUtils.cloneBean, and it is the only field handled
     * by that method.
     */
    @JsonProperty("user")
    private WebUserBean user;

    /**
     * A boolean flag kept as given. Its getter uses the is prefix, which the annotated field is
     * linked to by name.
     */
    @JsonProperty("analysisTableViewAllowed")
    private boolean analysisTableViewAllowed;

    /**
     * An int limit paired with editSourceRowLimitWhitelist below. This class holds both values but
     * applies neither.
     */
    @JsonProperty("editSourceRowLimit")
    private int editSourceRowLimit;

    /**
     * clone routes this set and the other two whitelist sets through BeanCloneUtils rather than
     * assigning them directly.
     */
    @JsonProperty("editSourceRowLimitWhitelist")
    private Set<String> editSourceRowLimitWhitelist;

    /**
     * A flag carried straight from create to JSON. Nothing in this class reads it except equals,
     * hashCode and clone.
     */
    @JsonProperty("originTableInheritTriggerEnable")
    private boolean originTableInheritTriggerEnable;

    /**
     * create's parameter isExpired lands here, and the JSON key is expired.
     */
    @JsonProperty("expired")
    private boolean expired;

    /**
     * Kept as a raw string rather than a java.util.Locale, so this class does no parsing or
     * validation of it.
     */
    @JsonProperty("locale")
    private String locale;

    /**
     * Spider 模式的血缘层级上限
     */
    @JsonProperty("spiderConsanguinityLevelLimit")
    private int spiderConsanguinityLevelLimit;
    /**
     * 数据库直连模式的层级
     */
    @JsonProperty("directConsanguinityLevelLimit")
    private int directConsanguinityLevelLimit;

    /**
     * 主题版本数量限制
     */
    @JsonProperty("subjectVersionLimit")
    private int subjectVersionLimit;

    /**
     * 数据决策报告组件数量上限
     */
    @JsonProperty("reportWidgetsNumLimit")
    private int reportWidgetsNumLimit;

    /**
     * 数据决策报告组件白名单
     */
    @JsonProperty("reportWidgetsNumLimitWhitelist")
    private Set<String> reportWidgetsLimitWhitelist;

    /**
     * 单个图表计算字段限制
     */
    @JsonProperty("widgetNewMeasuresNumLimit")
    private int widgetNewMeasuresNumLimit;

    /**
     * 单个图表计算字段白名单
     */
    @JsonProperty("widgetNewMeasuresNumLimitWhitelist")
    private Set<String> widgetNewMeasuresNumLimitWhitelist;

    /**
     * 分析表复杂计算字段可选择的上卷步骤限制
     */
    @JsonProperty("directAnalysisTableComplexCalculationStepsLimit")
    private int directAnalysisTableComplexCalculationStepsLimit;

    /**
     * 定时调度更新频率限制
     */
    @JsonProperty("scheduleUpdateFrequencyLimit")
    private int scheduleUpdateFrequencyLimit;

    /**
     * Excel数据集上传大小
     */
    @JsonProperty("excelUploadFileSizeLimit")
    private int excelUploadFileSizeLimit;

    /**
     * 是否开启直连转SPIDER
     */
    @JsonProperty("directToSpiderActive")
    private boolean directToSpiderActive;
    /**
     * 直连转SPIDER表的数量上限
     */
    @JsonProperty("directToSpiderTableLimit")
    private int directToSpiderTableLimit;


    /**
     * Fills a new bean from 29 arguments in one call. Many neighbouring parameters share a type,
     * so swapping two ints, such as subjectVersionLimit and reportWidgetsNumLimit, still compiles
     * and silently stores each value in the other's field. The argument order differs from the
     * field order and from the setter order in the body, so match arguments by name, not by
     * position. Collections and beans are stored as passed, with no copying.
     */
    public static ConfSettingResponseBean create(int timeZoneOffset, boolean cluster,
                                                 int startOfWeek, String frontSeed,
                                                 String frontSM4Key, int transmissionEncryption,
                                                 Map<String, Boolean> holiday,
                                                 List<FunctionSupportBean> licenseSupports,
                                                 WatermarkBean watermark,
                                                 WebUserBean user,
                                                 List<EngineBean> engineBeans,
                                                 boolean analysisTableViewAllowed,
                                                 int editSourceRowLimit,
                                                 Set<String> editSourceRowLimitWhitelist,
                                                 boolean originTableInheritTriggerEnable,
                                                 boolean isExpired,
                                                 String locale,
                                                 int spiderConsanguinityLevelLimit,
                                                 int directConsanguinityLevelLimit,
                                                 int subjectVersionLimit,
                                                 int reportWidgetsNumLimit,
                                                 Set<String> reportWidgetsLimitWhitelist,
                                                 int widgetNewMeasuresNumLimit,
                                                 Set<String> widgetNewMeasuresNumLimitWhitelist,
                                                 int directAnalysisTableComplexCalculationStepsLimit,
                                                 int scheduleUpdateFrequencyLimit,
                                                 int excelUploadFileSizeLimit,
                                                 boolean directToSpiderActive,
                                                 int directToSpiderTableLimit) {
        // Starts from the no-argument constructor, so any field not set below would keep its Java
        // default of 0, false or null.
        ConfSettingResponseBean bean = new ConfSettingResponseBean();
        bean.setTimeZoneOffset(timeZoneOffset);
        bean.setCluster(cluster);
        bean.setStartOfWeek(startOfWeek);
        bean.setFrontSeed(frontSeed);
        bean.setFrontSM4Key(frontSM4Key);
        bean.setTransmissionEncryption(transmissionEncryption);
        // The holiday map is stored as passed, since create copies nothing, unlike clone.
        bean.setHoliday(holiday);
        bean.setUser(user);
        bean.setLicenseSupports(licenseSupports);
        bean.setWatermark(watermark);
        // The parameter is named engineBeans but lands in engines, and the caller's list object
        // becomes the bean's own list.
        bean.setEngines(engineBeans);
        bean.setAnalysisTableViewAllowed(analysisTableViewAllowed);
        bean.setEditSourceRowLimit(editSourceRowLimit);
        bean.setEditSourceRowLimitWhitelist(editSourceRowLimitWhitelist);
        bean.setOriginTableInheritTriggerEnable(originTableInheritTriggerEnable);
        bean.setExpired(isExpired);
        bean.setLocale(locale);
        bean.setSpiderConsanguinityLevelLimit(spiderConsanguinityLevelLimit);
        bean.setDirectConsanguinityLevelLimit(directConsanguinityLevelLimit);
        bean.setSubjectVersionLimit(subjectVersionLimit);
        bean.setReportWidgetsNumLimit(reportWidgetsNumLimit);
        // Stores the caller's whitelist set as is, so later changes the caller makes to that set
        // show in this bean.
        bean.setReportWidgetsLimitWhitelist(reportWidgetsLimitWhitelist);
        bean.setWidgetNewMeasuresNumLimit(widgetNewMeasuresNumLimit);
        bean.setWidgetNewMeasuresNumLimitWhitelist(widgetNewMeasuresNumLimitWhitelist);
        bean.setDirectAnalysisTableComplexCalculationStepsLimit(directAnalysisTableComplexCalculationStepsLimit);
        bean.setScheduleUpdateFrequencyLimit(scheduleUpdateFrequencyLimit);
        bean.setExcelUploadFileSizeLimit(excelUploadFileSizeLimit);
        bean.setDirectToSpiderActive(directToSpiderActive);
        bean.setDirectToSpiderTableLimit(directToSpiderTableLimit);
        return bean;
    }

    /**
     * Returns the stored list itself, so changes through it alter this bean and any clone, because
     * clone shares this list too.
     */
    public List<EngineBean> getEngines() {
        return engines;
    }

    public void setEngines(List<EngineBean> engines) {
        this.engines = engines;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public boolean isCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    /**
     * Returns the stored map, not a copy, so callers can change this bean's holiday entries
     * directly.
     */
    public Map<String, Boolean> getHoliday() {
        return holiday;
    }

    public void setHoliday(Map<String, Boolean> holiday) {
        this.holiday = holiday;
    }

    public WatermarkBean getWatermark() {
        return watermark;
    }

    public void setWatermark(WatermarkBean watermark) {
        this.watermark = watermark;
    }

    public int getStartOfWeek() {
        return startOfWeek;
    }

    public void setStartOfWeek(int startOfWeek) {
        this.startOfWeek = startOfWeek;
    }

    /**
     * The list returned is the bean's own, while a clone holds a separate list object with the
     * same elements.
     */
    public List<FunctionSupportBean> getLicenseSupports() {
        return licenseSupports;
    }

    public void setLicenseSupports(List<FunctionSupportBean> licenseSupports) {
        this.licenseSupports = licenseSupports;
    }

    public String getFrontSeed() {
        return frontSeed;
    }

    public void setFrontSM4Key(String frontSM4Key) {
        this.frontSM4Key = frontSM4Key;
    }

    public String getFrontSM4Key() {
        return frontSM4Key;
    }

    public void setFrontSeed(String frontSeed) {
        this.frontSeed = frontSeed;
    }

    public void setTransmissionEncryption(int transmissionEncryption) {
        this.transmissionEncryption = transmissionEncryption;
    }

    public int getTransmissionEncryption() {
        return transmissionEncryption;
    }

    /**
     * Returns the stored user bean, whereas clone gives the copy whatever BeanCloneUtils.cloneBean
     * returns.
     */
    public WebUserBean getUser() {
        return user;
    }

    public void setUser(WebUserBean user) {
        this.user = user;
    }

    public boolean isAnalysisTableViewAllowed() {
        return analysisTableViewAllowed;
    }

    public void setAnalysisTableViewAllowed(boolean analysisTableViewAllowed) {
        this.analysisTableViewAllowed = analysisTableViewAllowed;
    }

    public int getEditSourceRowLimit() {
        return editSourceRowLimit;
    }

    public void setEditSourceRowLimit(int editSourceRowLimit) {
        this.editSourceRowLimit = editSourceRowLimit;
    }

    /**
     * This is the live set, and adding a name changes this bean's equals and hashCode results, so
     * avoid changing it while the bean is a key in a hash map or set.
     */
    public Set<String> getEditSourceRowLimitWhitelist() {
        return editSourceRowLimitWhitelist;
    }

    public void setEditSourceRowLimitWhitelist(Set<String> editSourceRowLimitWhitelist) {
        this.editSourceRowLimitWhitelist = editSourceRowLimitWhitelist;
    }

    public boolean isOriginTableInheritTriggerEnable() {
        return originTableInheritTriggerEnable;
    }

    public void setOriginTableInheritTriggerEnable(boolean originTableInheritTriggerEnable) {
        this.originTableInheritTriggerEnable = originTableInheritTriggerEnable;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getSpiderConsanguinityLevelLimit() {
        return spiderConsanguinityLevelLimit;
    }

    public void setSpiderConsanguinityLevelLimit(int spiderConsanguinityLevelLimit) {
        this.spiderConsanguinityLevelLimit = spiderConsanguinityLevelLimit;
    }

    public int getDirectConsanguinityLevelLimit() {
        return directConsanguinityLevelLimit;
    }

    public void setDirectConsanguinityLevelLimit(int directConsanguinityLevelLimit) {
        this.directConsanguinityLevelLimit = directConsanguinityLevelLimit;
    }


    public int getSubjectVersionLimit() {
        return subjectVersionLimit;
    }

    public void setSubjectVersionLimit(int subjectVersionLimit) {
        this.subjectVersionLimit = subjectVersionLimit;
    }

    public int getReportWidgetsNumLimit() {
        return reportWidgetsNumLimit;
    }

    public void setReportWidgetsNumLimit(int reportWidgetsNumLimit) {
        this.reportWidgetsNumLimit = reportWidgetsNumLimit;
    }

    public int getWidgetNewMeasuresNumLimit() {
        return widgetNewMeasuresNumLimit;
    }

    public void setWidgetNewMeasuresNumLimit(int widgetNewMeasuresNumLimit) {
        this.widgetNewMeasuresNumLimit = widgetNewMeasuresNumLimit;
    }

    public int getDirectAnalysisTableComplexCalculationStepsLimit() {
        return directAnalysisTableComplexCalculationStepsLimit;
    }

    public void setDirectAnalysisTableComplexCalculationStepsLimit(int directAnalysisTableComplexCalculationStepsLimit) {
        this.directAnalysisTableComplexCalculationStepsLimit = directAnalysisTableComplexCalculationStepsLimit;
    }

    public int getScheduleUpdateFrequencyLimit() {
        return scheduleUpdateFrequencyLimit;
    }

    public void setScheduleUpdateFrequencyLimit(int scheduleUpdateFrequencyLimit) {
        this.scheduleUpdateFrequencyLimit = scheduleUpdateFrequencyLimit;
    }

    /**
     * The field and getter use reportWidgetsLimitWhitelist, but the JSON key is
     * reportWidgetsNumLimitWhitelist.
     */
    public Set<String> getReportWidgetsLimitWhitelist() {
        return reportWidgetsLimitWhitelist;
    }

    public void setReportWidgetsLimitWhitelist(Set<String> reportWidgetsLimitWhitelist) {
        this.reportWidgetsLimitWhitelist = reportWidgetsLimitWhitelist;
    }

    public Set<String> getWidgetNewMeasuresNumLimitWhitelist() {
        return widgetNewMeasuresNumLimitWhitelist;
    }

    public void setWidgetNewMeasuresNumLimitWhitelist(Set<String> widgetNewMeasuresNumLimitWhitelist) {
        this.widgetNewMeasuresNumLimitWhitelist = widgetNewMeasuresNumLimitWhitelist;
    }

    public int getExcelUploadFileSizeLimit() {
        return excelUploadFileSizeLimit;
    }

    public void setExcelUploadFileSizeLimit(int excelUploadFileSizeLimit) {
        this.excelUploadFileSizeLimit = excelUploadFileSizeLimit;
    }

    public boolean isDirectToSpiderActive() {
        return directToSpiderActive;
    }

    public void setDirectToSpiderActive(boolean directToSpiderActive) {
        this.directToSpiderActive = directToSpiderActive;
    }

    public int getDirectToSpiderTableLimit() {
        return directToSpiderTableLimit;
    }

    public void setDirectToSpiderTableLimit(int directToSpiderTableLimit) {
        this.directToSpiderTableLimit = directToSpiderTableLimit;
    }

    /**
     * Compares all 29 fields, primitives included, through AssistUtils.equals, in a different
     * order from hashCode. The order has no effect on the result as long as both methods cover the
     * same fields.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null before any cast, so the casts below never see a null.
        return obj instanceof ConfSettingResponseBean
                && AssistUtils.equals(this.timeZoneOffset, ((ConfSettingResponseBean) obj).timeZoneOffset)
                && AssistUtils.equals(this.cluster, ((ConfSettingResponseBean) obj).cluster)
                && AssistUtils.equals(this.startOfWeek, ((ConfSettingResponseBean) obj).startOfWeek)
                && AssistUtils.equals(this.transmissionEncryption, ((ConfSettingResponseBean) obj).transmissionEncryption)
                && AssistUtils.equals(this.analysisTableViewAllowed, ((ConfSettingResponseBean) obj).analysisTableViewAllowed)
                && AssistUtils.equals(this.editSourceRowLimit, ((ConfSettingResponseBean) obj).editSourceRowLimit)
                && AssistUtils.equals(this.editSourceRowLimitWhitelist, ((ConfSettingResponseBean) obj).editSourceRowLimitWhitelist)
                && AssistUtils.equals(this.originTableInheritTriggerEnable, ((ConfSettingResponseBean) obj).originTableInheritTriggerEnable)
                && AssistUtils.equals(this.expired, ((ConfSettingResponseBean) obj).expired)
                && AssistUtils.equals(this.spiderConsanguinityLevelLimit, ((ConfSettingResponseBean) obj).spiderConsanguinityLevelLimit)
                && AssistUtils.equals(this.directConsanguinityLevelLimit, ((ConfSettingResponseBean) obj).directConsanguinityLevelLimit)
                && AssistUtils.equals(this.frontSeed, ((ConfSettingResponseBean) obj).frontSeed)
                && AssistUtils.equals(this.frontSM4Key, ((ConfSettingResponseBean) obj).frontSM4Key)
                && AssistUtils.equals(this.holiday,
                ((ConfSettingResponseBean) obj).holiday)
                && AssistUtils.equals(this.engines,
                ((ConfSettingResponseBean) obj).engines)
                && AssistUtils.equals(this.watermark,
                ((ConfSettingResponseBean) obj).watermark)
                && AssistUtils.equals(this.licenseSupports, ((ConfSettingResponseBean) obj).licenseSupports)
                && AssistUtils.equals(this.user, ((ConfSettingResponseBean) obj).user)
                && AssistUtils.equals(this.locale, ((ConfSettingResponseBean) obj).locale)
                && AssistUtils.equals(this.subjectVersionLimit, ((ConfSettingResponseBean) obj).subjectVersionLimit)
                && AssistUtils.equals(this.reportWidgetsNumLimit, ((ConfSettingResponseBean) obj).reportWidgetsNumLimit)
                && AssistUtils.equals(this.reportWidgetsLimitWhitelist, ((ConfSettingResponseBean) obj).reportWidgetsLimitWhitelist)
                && AssistUtils.equals(this.widgetNewMeasuresNumLimit, ((ConfSettingResponseBean) obj).widgetNewMeasuresNumLimit)
                && AssistUtils.equals(this.widgetNewMeasuresNumLimitWhitelist, ((ConfSettingResponseBean) obj).widgetNewMeasuresNumLimitWhitelist)
                && AssistUtils.equals(this.directAnalysisTableComplexCalculationStepsLimit, ((ConfSettingResponseBean) obj).directAnalysisTableComplexCalculationStepsLimit)
                && AssistUtils.equals(this.scheduleUpdateFrequencyLimit, ((ConfSettingResponseBean) obj).scheduleUpdateFrequencyLimit)
                && AssistUtils.equals(this.excelUploadFileSizeLimit, ((ConfSettingResponseBean) obj).excelUploadFileSizeLimit)
                && AssistUtils.equals(this.directToSpiderActive, ((ConfSettingResponseBean) obj).directToSpiderActive)
                && AssistUtils.equals(this.directToSpiderTableLimit, ((ConfSettingResponseBean) obj).directToSpiderTableLimit);
    }

    /**
     * Hashes the same 29 fields that equals compares, so equal beans give equal hashes, and
     * primitives are boxed into the Object array first.
     */
    @Override
    public int hashCode() {
        // The order of this array shapes the hash value. A field added here must also be added to
        // equals, or beans that equals calls equal could hash differently.
        return AssistUtils.hashCode(new Object[]{this.timeZoneOffset, this.cluster, this.startOfWeek, this.frontSeed, this.frontSM4Key, this.transmissionEncryption, this.holiday,
                this.engines, this.watermark, this.licenseSupports, this.user, this.analysisTableViewAllowed, this.editSourceRowLimit, this.editSourceRowLimitWhitelist,
                this.originTableInheritTriggerEnable, this.expired, this.locale, this.spiderConsanguinityLevelLimit, this.directConsanguinityLevelLimit, this.subjectVersionLimit,
                this.reportWidgetsNumLimit, this.reportWidgetsLimitWhitelist, this.widgetNewMeasuresNumLimit, this.widgetNewMeasuresNumLimitWhitelist,
                this.directAnalysisTableComplexCalculationStepsLimit, this.scheduleUpdateFrequencyLimit, this.excelUploadFileSizeLimit, this.directToSpiderActive,
                this.directToSpiderTableLimit});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Builds the copy field by field rather than with Object.clone. Primitives are copied by value
     * and strings are immutable. holiday, user and the three whitelists go through BeanCloneUtils,
     * licenseSupports gets a new list, and engines and watermark are shared outright.
     */
    @Override
    public ConfSettingResponseBean clone() {
        // Every setter call below runs on this fresh bean, so no field of the source bean is
        // touched during cloning.
        ConfSettingResponseBean configSettingResponseBean = new ConfSettingResponseBean();
        configSettingResponseBean.setTimeZoneOffset(this.timeZoneOffset);
        configSettingResponseBean.setCluster(this.cluster);
        configSettingResponseBean.setStartOfWeek(this.startOfWeek);
        configSettingResponseBean.setFrontSeed(this.frontSeed);
        configSettingResponseBean.setFrontSM4Key(this.frontSM4Key);
        // Set before transmissionEncryption here, unlike the field order, but the order of these
        // setters has no effect because each one writes only its own field.
        configSettingResponseBean.setEngines(this.engines);
        configSettingResponseBean.setTransmissionEncryption(this.transmissionEncryption);
        // The two type arguments name the map's key and value types for BeanCloneUtils.clone.
        configSettingResponseBean.setHoliday(BeanCloneUtils.<String, Boolean>clone(this.holiday));
        configSettingResponseBean.setUser(BeanCloneUtils.<WebUserBean>cloneBean(this.user));
        configSettingResponseBean.setAnalysisTableViewAllowed(this.analysisTableViewAllowed);
        // Null stays null, and otherwise the copy gets a new ArrayList over the same
        // FunctionSupportBean objects. Adding or removing entries in one bean's list leaves the
        // other alone, but editing an entry shows in both.
        configSettingResponseBean.setLicenseSupports(null == this.licenseSupports ? null : new ArrayList<>(this.licenseSupports));
        configSettingResponseBean.setWatermark(this.watermark);
        configSettingResponseBean.setEditSourceRowLimit(this.editSourceRowLimit);
        // The single type argument names the set's element type, and the same form is used for the
        // two other whitelists below.
        configSettingResponseBean.setEditSourceRowLimitWhitelist(BeanCloneUtils.<String>clone(this.editSourceRowLimitWhitelist));
        configSettingResponseBean.setOriginTableInheritTriggerEnable(this.originTableInheritTriggerEnable);
        configSettingResponseBean.setExpired(this.expired);
        configSettingResponseBean.setLocale(this.locale);
        configSettingResponseBean.setSpiderConsanguinityLevelLimit(this.spiderConsanguinityLevelLimit);
        configSettingResponseBean.setDirectConsanguinityLevelLimit(this.directConsanguinityLevelLimit);
        configSettingResponseBean.setSubjectVersionLimit(this.subjectVersionLimit);
        configSettingResponseBean.setReportWidgetsNumLimit(this.reportWidgetsNumLimit);
        configSettingResponseBean.setReportWidgetsLimitWhitelist(BeanCloneUtils.<String>clone(this.reportWidgetsLimitWhitelist));
        configSettingResponseBean.setWidgetNewMeasuresNumLimit(this.widgetNewMeasuresNumLimit);
        configSettingResponseBean.setWidgetNewMeasuresNumLimitWhitelist(BeanCloneUtils.<String>clone(this.widgetNewMeasuresNumLimitWhitelist));
        configSettingResponseBean.setDirectAnalysisTableComplexCalculationStepsLimit(this.directAnalysisTableComplexCalculationStepsLimit);
        configSettingResponseBean.setScheduleUpdateFrequencyLimit(this.scheduleUpdateFrequencyLimit);
        configSettingResponseBean.setExcelUploadFileSizeLimit(this.excelUploadFileSizeLimit);
        configSettingResponseBean.setDirectToSpiderActive(this.directToSpiderActive);
        // This is the last of the 29 setters. A new field needs a line here too, or clones come
        // back with its default value.
        configSettingResponseBean.setDirectToSpiderTableLimit(this.directToSpiderTableLimit);
        return configSettingResponseBean;
    }
}
