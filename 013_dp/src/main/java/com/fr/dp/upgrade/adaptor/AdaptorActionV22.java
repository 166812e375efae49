/*
 * Upgrades to V22: after the inherited steps of super.doAction, it migrates old execute records
 * and old schedule settings inside one database session supplied by MigrateHelp. Each old schedule
 * record from the attribute store is paired with its stored timestamp and turned into a work
 * control bundle of a time-based plan, a notice and a timeout-retry setting. The bundle is saved
 * through the plan service and the notice and retry DAOs, together with a basic attribute holding
 * the old check state. API work files are also rewritten so the query part of a request URL is
 * stored URL-decoded.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.type.WorkType;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.work.domain.dataobject.TimeoutRetryDO;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.TimeScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.WorkPlanDTO;
import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeType;
import com.fr.dp.upgrade.deprecate.v2.DataDevScheduleDO;
import com.fr.dp.upgrade.deprecate.v2.DetailTimeEntity;
import com.fr.dp.upgrade.deprecate.v2.TimeEntity;
import com.fr.dp.upgrade.deprecate.v3.DataDevNoticeDAO;
import com.fr.dp.upgrade.deprecate.v3.NoticeDO;
import com.fr.dp.upgrade.deprecate.v3.NoticeDTO;
import com.fr.dp.upgrade.deprecate.v3.NoticeEntity;
import com.fr.dp.upgrade.deprecate.v3.WorkDeprecatedControlDTO;
import com.fr.dp.upgrade.deprecate.v4.DataDevWorkBasicAttributeDAO;
import com.fr.dp.upgrade.deprecate.v4.WorkBasicAttributeDO;
import com.fr.dp.upgrade.deprecate.v4.WorkBasicAttributeEntity;
import com.fr.dp.upgrade.deprecate.v5.DeprecatedDevCatalogDAO;
import com.fr.dp.upgrade.deprecate.v5.DeprecatedTimeoutRetryDAO;
import com.fr.dp.upgrade.help.MigrateHelp;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.session.HibernateQueryWrapper;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class AdaptorActionV22 extends ApiUpdateAdaptor {
    /**
     * 计划名前缀
     */
    private static String planPrefix = InterProviderFactory.getProvider().getLocText("FDL_Plan_Name_Prefix", new String[]{"1"});
    @Autowired
    private DataDevWorkBasicAttributeDAO dataDevWorkBasicAttributeDAO;
    @Autowired
    private DeprecatedDevCatalogDAO catalogDAO;
    @Autowired
    private PlanService planService;
    @Autowired
    private DeprecatedTimeoutRetryDAO timeoutRetryDAO;
    @Autowired
    private DataDevNoticeDAO noticeDAO;

    /**
     * Kept from doAction because the callback passed to MigrateHelp receives only the session.
     */
    private DPVersion sourceVersion;

    @Override
    public DPVersion getVersion() {
        return DPVersion.V22;
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        // The inherited steps run before the database migration.
        super.doAction(sourceVersion);

        // 任务执行记录升级
        // 作业属性升级
        this.sourceVersion = sourceVersion;
        MigrateHelp.migrate(this::migrate);
    }

    private void migrate(final DBSession session) throws Exception {
        // Execute records are updated before work attributes, both in the same session.
        updateExecuteRecord(session);
        updateWorkAttribute(session);
    }

    private void updateWorkAttribute(DBSession session) throws Exception {
        List<Pair<DataDevScheduleDO, String>> schedules = getScheduleToAddTimes(session, this.sourceVersion);
        // Each schedule is migrated on its own; any error is logged with the schedule id and the
        // rest continue. When the work's catalog node is missing, the control data is skipped but
        // the basic attribute is still written.
        schedules.forEach(p -> {
            final DataDevScheduleDO oldSchedule = p.getLeft();
            try {
                saveWorkControl(getWorkControlDTO(oldSchedule, p.getRight()));
                dataDevWorkBasicAttributeDAO.put(new WorkBasicAttributeDO(oldSchedule.getId(), new WorkBasicAttributeEntity(oldSchedule.getCheckState())));
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("failed to upgrade schedule config whose id is %s", oldSchedule.getId()), e);
            }
        });
    }


    /**
     * 保存作业控制相关数据 work_control
     *
     * @param workControlDTO 作业控制相关数据
     */
    private void saveWorkControl(WorkDeprecatedControlDTO workControlDTO) {
        // A null bundle means the work's catalog node was missing.
        if (workControlDTO == null) {
            return;
        }
        // 保存计划相关数据
        List<PlanScheduleDTO> schedules = workControlDTO.getSchedules();
        schedules.forEach(s -> {

            ScheduleRuleDTO schedule = s.getSchedule();
            PlanDetail detail = s.getPlanDetail();
            // Only work schedule plans are saved, bound to the work id as a timing work and
            // keeping the original add time.
            if (detail.getType() == PlanType.WORK_SCHEDULE_PLAN) {
                planService.putWorkPlan(new WorkPlanDTO(detail, schedule, new WorkDetail(workControlDTO.getWorkId(), WorkType.TIMING), s.getAddTime()));
            }
        });
        if (!Objects.isNull(workControlDTO.getNotice())) {
            noticeDAO.put(NoticeDO.of(workControlDTO.getNotice()));
        }
        if (!Objects.isNull(workControlDTO.getRetry())) {
            timeoutRetryDAO.put(TimeoutRetryDO.of(workControlDTO.getRetry()));
        }
    }

    private List<Pair<DataDevScheduleDO, String>> getScheduleToAddTimes(DBSession session, final DPVersion sourceVersion) throws Exception {
        // Keys are stored as JSON strings, so the prefix match starts with a double quote before
        // the source version's prefix.
        QueryCondition condition = QueryFactory.create()
            .addRestriction(RestrictionFactory.eq("namespace", "DPAttributeStore"))
            .addRestriction(RestrictionFactory.startWith("key", "\"" + PrefixHelper.prefix(sourceVersion)));

        DataColumn entityValue = new DataColumn("value");
        DataColumn timestamp = new DataColumn("timeStamp");
        // Selects only the value and timeStamp columns, so each row is an array of the JSON value
        // and the long timestamp.
        HibernateQueryWrapper query = session.createQuerySelect(
            PersistEntity.class,
            condition,
            new DataColumn[]{entityValue, timestamp});
        List<Object[]> list = query.list();
        // Parses each JSON value into the old schedule object and formats its timestamp into the
        // add-time string.
        return list.stream()
            .map(e -> Pair.of(JsonUtil.parseToObject((String) e[0], DataDevScheduleDO.class),
                TimeUtil.format((Long) e[1])))
            .collect(Collectors.toList());
    }

    /**
     * 根据原版本制定作业配置信息获取新版本作业控制DTO
     *
     * @param dataDevScheduleDO 旧版本制定作业配置信息
     * @param addTime           work add time
     * @return 作业控制DTO
     */
    private WorkDeprecatedControlDTO getWorkControlDTO(DataDevScheduleDO dataDevScheduleDO, String addTime) {
        String id = dataDevScheduleDO.getId();
        DataDevDetailDO dataDevDetailDO = catalogDAO.get(id);
        // A schedule whose work node no longer exists in the catalog is skipped with an info log.
        if (Objects.isNull(dataDevDetailDO)) {
            DPLogger.getLogger().info(String.format("node %s does not exist, ignore schedule upgrade", id));
            return null;
        }
        String workName = dataDevDetailDO.getName();
        // The plan id reuses the work id; the name is the localized prefix, a dash and the work
        // name.
        PlanDetail planDetail = new PlanDetail(id, planPrefix + "-" + workName, PlanType.WORK_SCHEDULE_PLAN);
        List<PlanScheduleDTO> planSchedules = new ArrayList<>();
        // A plan is built only when the old schedule was open or had a start time; otherwise the
        // plan list stays empty and only notice and retry are carried over.
        if (dataDevScheduleDO.isScheduleOpen() || !Objects.isNull(dataDevScheduleDO.getStartTime())) {
            planSchedules = getPlanSchedules(dataDevScheduleDO, planDetail, addTime);
        }

        NoticeDTO noticeDTO = getNoticeDTO(dataDevScheduleDO);
        TimeoutRetryDTO timeoutRetryDTO = getTimeoutRetryDTO(dataDevScheduleDO);
        return new WorkDeprecatedControlDTO(id, planSchedules, noticeDTO, timeoutRetryDTO);

    }

    /**
     * 原计划被计划实体替代
     *
     * @param dataDevScheduleDO 旧版本计划数据DO
     * @param planDetail        计划详情
     * @return 计划实体列表
     */
    private List<PlanScheduleDTO> getPlanSchedules(DataDevScheduleDO dataDevScheduleDO, PlanDetail planDetail, String addTime) {
        // 封装计划对象
        TimeScheduleRuleDTO timeScheduleRule = new TimeScheduleRuleDTO();
        timeScheduleRule.setId(dataDevScheduleDO.getId());
        TimeEntity startTime = dataDevScheduleDO.getStartTime();
        com.fr.dp.schedule.domian.entities.TimeEntity timeEntity = null;
        // A missing start time leaves the new start time null.
        if (!Objects.isNull(startTime)) {
            timeEntity = new com.fr.dp.schedule.domian.entities.TimeEntity();
            timeEntity.setValue(startTime.toLocalDateTime().format(TimeUtil.DATETIME_FORMAT));
        }
        timeScheduleRule.setStartTime(timeEntity);
        timeScheduleRule.setStatus(dataDevScheduleDO.isScheduleOpen() ? ScheduleStatus.OPEN : ScheduleStatus.CLOSED);
        timeScheduleRule.setFrequency(dataDevScheduleDO.getFrequency());
        // 处理结束时间
        EndTimeEntity endTime = dataDevScheduleDO.getEndTime();
        // Only a custom end time with a value is converted; other end-time types pass through
        // unchanged.
        int type = endTime.getType();
        if (type == EndTimeType.CUSTOM_TIME.getValue() && !Objects.isNull(endTime.getValue())) {
            // 自定义结束时间转换为格式化的时间字符串
            TimeEntity endTimeEntity = new TimeEntity();
            // The old value is re-serialized to JSON and read back as DetailTimeEntity so the old
            // TimeEntity can compute a LocalDateTime, which is then formatted as a string.
            DetailTimeEntity detailTimeEntity = JsonUtil.parseToObject(JsonUtil.toJsonString(endTime.getValue()),
                DetailTimeEntity.class);
            endTimeEntity.setValue(detailTimeEntity);
            String endTimeValue = endTimeEntity.toLocalDateTime().format(TimeUtil.DATETIME_FORMAT);
            // Overwrites the value on the old schedule's end-time object, which is then reused as
            // the new rule's end time.
            endTime.setValue(endTimeValue);
        }
        timeScheduleRule.setEndTime(endTime);
        // 封装返回
        List<PlanScheduleDTO> planSchedules = new ArrayList<>();
        // One plan per old schedule, so the list always has a single element.
        planSchedules.add(new PlanScheduleDTO(planDetail, timeScheduleRule, addTime));
        return planSchedules;
    }

    /**
     * 获取通知实体
     * 被新的通知实体替代，通过作业ID与作业关联
     *
     * @param dataDevScheduleDO 旧版本计划数据DO
     * @return 通知实体
     */
    private NoticeDTO getNoticeDTO(DataDevScheduleDO dataDevScheduleDO) {
        NoticeEntity noticeEntity = dataDevScheduleDO.getNotify();
        NoticeDTO noticeDTO = null;
        // Returns null when the old schedule had no notify setting, and saveWorkControl then
        // writes no notice.
        if (noticeEntity != null) {
            noticeDTO = new NoticeDTO(dataDevScheduleDO.getId(), noticeEntity);
        }

        return noticeDTO;
    }

    /**
     * 获取超时重试实体
     *
     * @param dataDevScheduleDO 旧版本计划数据DO
     * @return 超时重试实体
     */
    private TimeoutRetryDTO getTimeoutRetryDTO(DataDevScheduleDO dataDevScheduleDO) {
        // Keyed by the work id, like the notice and the plan.
        return TimeoutRetryDTO.ofTimeoutRetryDTO(
            dataDevScheduleDO.getId(),
            dataDevScheduleDO.getTimeout(),
            dataDevScheduleDO.getRetry(),
            null
        );
    }

    /**
     * 任务执行记录升级
     */
    private void updateExecuteRecord(DBSession session) throws Exception {
        // Bulk HQL update in the migration session: for records triggered by FIX_TIME, triggerBy
        // takes the value of taskId; other records are untouched.
        String hql = "update WorkExecRecordEntityDeprecated set triggerBy = taskId where triggerMethod = 'FIX_TIME'";
        Query hibernateQuery = session.createHibernateQuery(hql);
        hibernateQuery.executeUpdate();
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        // Routes work file data through the inherited single-argument updateAPI.
        this.updateAPI(dataMap);
    }

    @Override
    protected void updateAPI(Map<String, Object> dataMap, NodeType type) {
        Map<String, Object> requestConf = (Map<String, Object>) dataMap.get("requestConf");
        String url = (String) requestConf.get("url");
        // Splitting on ? and rejoining the rest with ? keeps any later ? inside the query.
        // Example: a?b=%20c?d gives base a and query b=%20c?d, which decodes to b= c?d. A URL with
        // no ? yields an empty query.
        String[] split = url.split("\\?");
        String baseUrl = split[0];
        String paramString = String.join("?", Arrays.copyOfRange(split, 1, split.length));
        // A blank query leaves the URL untouched, so a URL with no query or a trailing ? is not
        // rewritten.
        if (StringUtils.isNotEmpty(paramString.trim())) {
            requestConf.put("url", baseUrl + "?" + URLDecoder.decode(paramString));
        }
    }
}
