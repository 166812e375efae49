/*
 * Upgrades stored data to V23 in two ways. After the inherited upgrade work, a migration session
 * reads the stored notice records and saves each one again as a NoticeDOv2 whose notice holds a
 * channel list and a user group. Through the updateWorkFileData hook, it also edits work-file node
 * maps in place. Each MESSAGE_NOTIFY node's single messageEntity becomes a messageEntities list
 * plus a userGroup. DB write nodes inside data-sync and data-flow nodes get a logicalPrimaryKey
 * list of [read field name, write field name] pairs in their writeConfig.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.component.domain.entities.entity.DingTalkApplicationMessage;
import com.fr.dp.component.domain.entities.entity.EmailMessage;
import com.fr.dp.component.domain.entities.entity.SMSMessage;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.domain.dataobject.NoticeDOv2;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.notice.channels.EmailNoticeChannel;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.notice.channels.PlatformNoticeChannel;
import com.fr.dp.notice.channels.SMSNoticeChannel;
import com.fr.dp.notice.config.NoticeConfig;
import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.upgrade.deprecate.v3.NoticeDO;
import com.fr.dp.upgrade.deprecate.v3.NoticeEntity;
import com.fr.dp.upgrade.deprecate.v5.DeprecatedNoticeDAO;
import com.fr.dp.upgrade.help.MigrateHelp;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.session.HibernateQueryWrapper;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class AdaptorActionV23 extends ApiUpdateAdaptor {

    @Autowired
    private DataDevWorkService dataDevWorkService;

    /**
     * Receives each converted NoticeDOv2 through put in updateNoticeDO.
     */
    @Autowired
    private DeprecatedNoticeDAO noticeDAOv2;

    @Override
    public DPVersion getVersion() {
        return DPVersion.V23;
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        // The inherited upgrade work runs first, then the notice migration. MigrateHelp.migrate
        // supplies the DBSession that updateNoticeDO and getAllNoticeDO use.
        super.doAction(sourceVersion);

        MigrateHelp.migrate(this::updateNoticeDO);
    }

    /**
     * Every converted record keeps the id of its NoticeDO, and null elements in the loaded list
     * are skipped. The notice body is converted by getNoticeEntity.
     */
    private void updateNoticeDO(DBSession session) throws Exception {
        // The key prefix comes from VersionManager.CURRENT_VERSION, not from the sourceVersion
        // passed to doAction.
        List<NoticeDO> notices = getAllNoticeDO(session, VersionManager.CURRENT_VERSION);
        notices.forEach(noticeDO -> {
            if (noticeDO != null) {
                NoticeDOv2 noticeDOv2 = new NoticeDOv2();
                noticeDOv2.setId(noticeDO.getId());
                noticeDOv2.setNotice(getNoticeEntity(noticeDO.getNotice()));
                this.noticeDAOv2.put(noticeDOv2);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<NoticeDO> getAllNoticeDO(DBSession session, DPVersion sourceVersion) throws Exception {
        // Selects rows of the DPNoticeStore namespace whose key starts with a double-quote
        // character followed by the version prefix. The quote is part of the match, so keys stored
        // without it are not picked up.
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("namespace", "DPNoticeStore"))
                .addRestriction(RestrictionFactory.startWith("key", "\"" + PrefixHelper.prefix(sourceVersion)));
        DataColumn entityValue = new DataColumn("value");
        // Only the value column is fetched, so each list element is the raw stored value rather
        // than a PersistEntity.
        HibernateQueryWrapper query = session.createQuerySelect(PersistEntity.class, condition, new DataColumn[]{entityValue});
        List<Object> list = query.list();
        // Each value is cast to String and parsed as JSON into NoticeDO. A non-string value fails
        // the cast, and the exception leaves updateNoticeDO.
        return list.stream().map(e -> JsonUtil.parseToObject((String) e, NoticeDO.class)).collect(Collectors.toList());
    }


    /**
     * V22 --> V23
     * 更新工作流文件,UserGroup与MessageEntities字段
     *
     * @param dataMap
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        // Nodes are grouped by node type name. Message-notify nodes are converted first, then
        // writers in DATA_SYNC and DATA_FLOW nodes; the two steps touch different groups.
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateMessageNotice(nodeGroup);
        updateWriter(nodeGroup);
    }

    /**
     * The body is empty, so API data passes through this version unchanged.
     */
    @Override
    protected void updateAPI(Map<String, Object> dataMap, NodeType type) {

    }

    @SuppressWarnings("all")
    private void updateMessageNotice(Map<String, List<Map<String, Object>>> nodeGroup) {
        // A work file with no message-notify nodes yields an empty list, and the group is then set
        // to that empty list.
        List<Map<String, Object>> messageNotify = nodeGroup.getOrDefault("MESSAGE_NOTIFY", Collections.emptyList());
        List<Map<String, Object>> newMessageNotify = new ArrayList<>();
        for (Map<String, Object> dataSync : messageNotify) {
            // Each node's value map is edited directly and then put back under the same key.
            final Map<String, Object> value = (Map<String, Object>) dataSync.get("value");
            // The type check below dereferences messageEntity, so every message-notify value is
            // expected to carry that map.
            Map<String, Object> messageEntity = (Map<String, Object>) value.get("messageEntity");
            List<Object> messageEntities = new ArrayList<>();
            // One user group per node, shared by whichever branch runs. Only the SMS and email
            // branches add users to it. For a null type, the group stays empty and messageEntities
            // is an empty list.
            DPDecisionUserGroupEntity userGroup = new DPDecisionUserGroupEntity();
            if (!Objects.isNull(messageEntity.get("type"))) {
                if (messageEntity.get("type").equals("smsMessage")) {
                    SMSMessage smsMessage = new SMSMessage();
                    String phoneNumbers = (String) messageEntity.get("phoneNumbers");
                    // The custom-receiver and user-group flags are set independently, so an SMS
                    // entity can have both true, either one, or neither.
                    if (StringUtils.isNotEmpty(phoneNumbers)) {
                        smsMessage.setCustomReceiver(phoneNumbers);
                        smsMessage.setToCustomReceiver(true);
                    }
                    List<Map<String, Object>> userIds = (List<Map<String, Object>>) messageEntity.get("userIds");
                    if (!CollectionUtil.isEmpty(userIds)) {
                        // Only the name of each user entry is kept, and entries without one are
                        // dropped. For example, [{name: "a"}, {id: 1}] gives users ["a"].
                        List<String> users = userIds.stream().map(user -> (String) user.get("name")).filter(Objects::nonNull).collect(Collectors.toList());
                        userGroup.setUsers(users);
                        smsMessage.setToUserGroup(true);
                    }
                    smsMessage.setSign((String) messageEntity.get("sign"));
                    // String.valueOf turns a missing tCode into the text "null" rather than a null
                    // reference.
                    smsMessage.settCode(String.valueOf(messageEntity.get("tCode")));
                    // smsParams is copied as is and stays null when absent.
                    smsMessage.setSmsParams((Map<String, String>) messageEntity.get("smsParams"));
                    messageEntities.add(smsMessage);
                } else if (messageEntity.get("type").equals("email")) {
                    EmailMessage emailMessage = new EmailMessage();
                    String customReceiver = (String) messageEntity.get("customReceiver");
                    if (StringUtils.isNotEmpty(customReceiver)) {
                        emailMessage.setToCustomReceiver(true);
                        emailMessage.setCustomReceiver(customReceiver);
                    }
                    // Email user receivers are already a list of names, so they go straight into
                    // the user group without the name extraction used for SMS.
                    List<String> userReceiver = (List<String>) messageEntity.get("userReceiver");
                    if (!CollectionUtil.isEmpty(userReceiver)) {
                        userGroup.setUsers(userReceiver);
                        emailMessage.setToUserGroup(true);
                    }
                    // getOrDefault supplies an empty string or empty list only when a key is
                    // absent. A key present with a null value still gives null.
                    emailMessage.setEmailAccount((String) messageEntity.getOrDefault("emailAccount", ""));
                    emailMessage.setUserCC((List<String>) messageEntity.getOrDefault("userCC", Collections.emptyList()));
                    emailMessage.setCustomCC((String) messageEntity.getOrDefault("customCC", ""));
                    emailMessage.setUserBCC((List<String>) messageEntity.getOrDefault("userBCC", Collections.emptyList()));
                    emailMessage.setCustomBCC((String) messageEntity.getOrDefault("customBCC", ""));
                    emailMessage.setSubject((String) messageEntity.getOrDefault("subject", ""));
                    emailMessage.setBodyContent((String) messageEntity.getOrDefault("bodyContent", ""));
                    messageEntities.add(emailMessage);
                } else if (messageEntity.get("type").equals("DingTalkApplication")) {
                    DingTalkApplicationMessage message = new DingTalkApplicationMessage();
                    message.setMessageType((String) messageEntity.getOrDefault("messageType", ""));
                    message.setAppKey((String) messageEntity.getOrDefault("appKey", ""));
                    message.setAppSecret((String) messageEntity.getOrDefault("appSecret", ""));
                    message.setAgentId((String) messageEntity.getOrDefault("agentId", ""));
                    // A missing notifyAll counts as false. When it is true, explicit recipients
                    // are ignored: employee ids become "@all" and department ids become empty.
                    if ((Boolean) messageEntity.getOrDefault("notifyAll", false)) {
                        message.setEmployeeIds("@all");
                        message.setDepartmentIds("");
                    } else {
                        message.setEmployeeIds((String) messageEntity.getOrDefault("employeeIds", ""));
                        message.setDepartmentIds((String) messageEntity.getOrDefault("departmentIds", ""));
                    }
                    message.setNotifyTitle((String) messageEntity.getOrDefault("notifyTitle", ""));
                    message.setTextBody((String) messageEntity.getOrDefault("textBody", ""));
                    message.setMarkdownBody((String) messageEntity.getOrDefault("markdownBody", ""));
                    messageEntities.add(message);
                } else {
                    // Unrecognized types keep the original map as the single entry, so their
                    // content is carried forward instead of being lost.
                    messageEntities.add(messageEntity);
                }
            }
            value.put("userGroup", userGroup);
            // Entities are converted back to maps so the node value stays made of plain maps and
            // lists like the rest of the work file.
            value.put("messageEntities", messageEntities.stream().map(JsonUtil::objectToMap).collect(Collectors.toList()));
            // The old key is removed only after the new keys are written, so the value never holds
            // both forms when the node is stored.
            value.remove("messageEntity");
            dataSync.put("value", value);
            newMessageNotify.add(dataSync);
        }
        // Replaces the group's list with the rebuilt one. It holds the same node maps, now edited.
        nodeGroup.put("MESSAGE_NOTIFY", newMessageNotify);
    }

    /**
     * Turns the old flag-based notice into a channel list in a fixed order: email, platform, sms.
     * Each channel is added only when its flag is set. Only platform receivers go into the user
     * group; the email and SMS channels keep their own receiver values with toUserGroup false. The
     * notification flag is copied to both the entity and NoticeConfig.notify. A null input gives a
     * new entity with no channels, config or user group set.
     */
    private NoticeDevWorkEntity getNoticeEntity(NoticeEntity noticeEntity) {
        NoticeDevWorkEntity entity = new NoticeDevWorkEntity();
        if (noticeEntity != null) {
            entity.setNotification(noticeEntity.isNotification());
            List<NoticeChannel> noticeChannels = new ArrayList<>();
            DPDecisionUserGroupEntity userGroup = new DPDecisionUserGroupEntity();
            if (noticeEntity.isEmailNotify()) {
                EmailNoticeChannel emailNoticeChannel = new EmailNoticeChannel();
                emailNoticeChannel.setEmailNotify(noticeEntity.isEmailNotify());
                emailNoticeChannel.setToUserGroup(false);
                emailNoticeChannel.setType("email");
                emailNoticeChannel.setEmailReceiver(noticeEntity.getEmailReceiver());
                noticeChannels.add(emailNoticeChannel);
            }
            if (noticeEntity.isPlatformNotify()) {
                PlatformNoticeChannel platformNoticeChannel = new PlatformNoticeChannel();
                platformNoticeChannel.setType("platform");
                noticeChannels.add(platformNoticeChannel);
                // Only the platform branch fills the user group. If platform notification is off,
                // the group is saved with no users.
                userGroup.setUsers(noticeEntity.getPlatformMessageReceiver());
            }
            if (noticeEntity.isSmsNotify()) {
                SMSNoticeChannel smsNoticeChannel = new SMSNoticeChannel();
                smsNoticeChannel.setSmsNotify(noticeEntity.isSmsNotify());
                smsNoticeChannel.setToUserGroup(false);
                smsNoticeChannel.setType("sms");
                smsNoticeChannel.setSmsReceiver(noticeEntity.getSmsReceiver());
                noticeChannels.add(smsNoticeChannel);
            }
            NoticeConfig noticeConfig = new NoticeConfig();
            noticeConfig.setNotify(noticeEntity.isNotification());
            entity.setNoticeChannels(noticeChannels);
            entity.setNoticeConfig(noticeConfig);
            entity.setUserGroup(userGroup);
        }
        return entity;
    }

    /**
     * 对同步节点和数据流中的数据库写节点进行升级，补全写配置中的逻辑主键
     *
     * @param nodeGroup
     */
    private void updateWriter(Map<String, List<Map<String, Object>>> nodeGroup) {
        // 对单个datasync下的writer进行升级
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(NodeType.DATA_SYNC.name(), Collections.emptyList());
        // Each data-sync value is expected to carry a writer map. Only a writer whose nodeType is
        // DB_WRITE is updated.
        for (Map<String, Object> dataSync : dataSyncs) {
            Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
            Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
            if ("DB_WRITE".equals(writerMap.get("nodeType"))) {
                Map<String, Object> nodeContent = (Map<String, Object>) writerMap.get("nodeContent");
                doUpdateWriter(nodeContent);
            }
        }

        //对dataflow中的writer进行升级
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(NodeType.DATA_FLOW.name(), Collections.emptyList());
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            // A data-flow value holds a nodes list, and every DB_WRITE node in it is updated the
            // same way as a data-sync writer.
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                if ("DB_WRITE".equals(node.get("nodeType"))) {
                    Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                    doUpdateWriter(nodeContent);
                }
            }
        }
    }

    /**
     * A missing content type is treated as DB_WRITE and written back into the node. GPLOAD_WRITE
     * content gets its key from compareColumns, which is then dropped. DB_WRITE content with
     * writeType 5 and no existing key gets it from the field mappings marked pk. Any other type or
     * writeType is left as is.
     */
    private void doUpdateWriter(Map<String, Object> nodeContent) {
        String type = (String) nodeContent.get("type");
        if (type == null) {
            nodeContent.put("type", "DB_WRITE");
            type = "DB_WRITE";
        }
        if ("GPLOAD_WRITE".equals(type)) {
            // Without writeConfig the node is left alone, and compareColumns is kept.
            if (nodeContent.get("writeConfig") != null) {
                // The key must be built before compareColumns is removed, because
                // getWriteLogicalPrimaryKey reads that list.
                List<List<String>> logicalPrimaryKey = getWriteLogicalPrimaryKey(nodeContent);
                nodeContent.remove("compareColumns");
                Map<String, Object> writeConfig = (Map<String, Object>) nodeContent.get("writeConfig");
                writeConfig.put("logicalPrimaryKey", logicalPrimaryKey);
            }
        } else if ("DB_WRITE".equals(type)) {
            // Content without writeType returns here, though a defaulted type has already been
            // written.
            if (!nodeContent.containsKey("writeType")) {
                return;
            }
            // The cast requires the stored value to be an Integer. Only writeType 5 gets a derived
            // key.
            int writeType = (int) nodeContent.get("writeType");
            if (writeType == 5) {
                Map<String, Object> writeConfig = (Map<String, Object>) nodeContent.get("writeConfig");
                List<List<String>> originLogicalPrimaryKey = (List<List<String>>) writeConfig.get("logicalPrimaryKey");
                // An existing non-empty key is kept, so running the upgrade again does not
                // overwrite it.
                if(originLogicalPrimaryKey == null || originLogicalPrimaryKey.isEmpty()){
                    List<List<String>> logicalPrimaryKey = new ArrayList<>();
                    List<Map<String, Object>> fieldTransferItems = (List<Map<String, Object>>)nodeContent.get("fieldTransferItems");
                    for (Map<String, Object> fieldTransferItem : fieldTransferItems) {
                        Map<String, Object> writeColumn = (Map<String, Object>) fieldTransferItem.get("writeColumn");
                        Map<String, Object> readColumn = (Map<String, Object>) fieldTransferItem.get("readColumn");
                        // Example: items {read "id", write "uid", pk true} and {read "n", write
                        // "name", pk false} give [["id", "uid"]]. Each write column must carry a
                        // pk flag for the unboxing to succeed.
                        if ((boolean) writeColumn.get("pk")) {
                            List<String> pks = new ArrayList<>();
                            pks.add((String) readColumn.get("name"));
                            pks.add((String) writeColumn.get("name"));
                            logicalPrimaryKey.add(pks);
                        }
                    }
                    writeConfig.put("logicalPrimaryKey",logicalPrimaryKey);
                }
            }
        }
    }

    /**
     * 以compareColumns中的列作为写节点的逻辑主键，每一项为[读字段名, 写字段名]
     *
     * @param nodeContent
     * @return
     */
    public static List<List<String>> getWriteLogicalPrimaryKey(Map<String, Object> nodeContent) {
        // Maps each write column name to its read column name. Then, for each compare column (a
        // write-side name), it emits [read name, compare column]. Example: an item reading "id"
        // into "uid" with compareColumns ["uid"] gives [["id", "uid"]]. A compare column with no
        // matching write column gives [null, name]. When two items share a write name, the later
        // item's read name wins.
        List<Map<String, Object>> fieldTransferItems = (List<Map<String, Object>>) nodeContent.get("fieldTransferItems");
        Map<String, String> transferFieldMap = new HashMap<>();
        fieldTransferItems.forEach(i -> {
            Map<String, Object> readColumn = (Map<String, Object>) i.get("readColumn");
            Map<String, Object> writeColumn = (Map<String, Object>) i.get("writeColumn");
            transferFieldMap.put((String) writeColumn.get("name"), (String) readColumn.get("name"));
        });
        List<String> compareColumns = (List<String>) nodeContent.get("compareColumns");
        List<List<String>> logicalPrimaryKey = new ArrayList<>();
        for (String compareColumn : compareColumns) {
            List<String> key = new ArrayList<>();
            key.add(transferFieldMap.get(compareColumn));
            key.add(compareColumn);
            logicalPrimaryKey.add(key);
        }
        return logicalPrimaryKey;
    }

}
