/*
 * Holds a message-notification node: a list of channel entities and one decision user group. The
 * user group is handed to each email or SMS entity that is flagged to send to a user group.
 * Encryption and decryption go to every entity in turn. Rendering builds a new component whose
 * entities are the results of each entity's renderParam. Checking gathers validity results and
 * writes them into the work build log.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.domain.entities.entity.EmailMessage;
import com.fr.dp.component.domain.entities.entity.MessageEntity;
import com.fr.dp.component.domain.entities.entity.SMSMessage;
import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MessageComponent extends AbstractComponent {


    private List<MessageEntity> messageEntities;
    /**
     * Shared by every email and SMS entity that sends to a user group; it is copied onto them
     * during executeCheck, not when it is set here.
     */
    private DPDecisionUserGroupEntity userGroup;

    public MessageComponent() {

    }

    public List<MessageEntity> getMessageEntities() {
        return messageEntities;
    }

    public void setMessageEntities(List<MessageEntity> messageEntities) {
        this.messageEntities = messageEntities;
    }

    public DPDecisionUserGroupEntity getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(DPDecisionUserGroupEntity userGroup) {
        this.userGroup = userGroup;
    }

    @Override
    public void decrypt(String decryptType) {
        for (MessageEntity messageEntity : messageEntities) {
            messageEntity.decrypt(decryptType);
        }
    }

    @Override
    public void encrypt(String encryptType) {
        for (MessageEntity messageEntity : messageEntities) {
            messageEntity.encrypt(encryptType);
        }
    }


    @Override
    public Component executeRender(List<DPParam> params) {
        MessageComponent renderedComponent = new MessageComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        renderedComponent.setUserGroup(userGroup);
        // The rendered component keeps the same user-group reference; only the entity list is new,
        // and it is built in the original order.
        renderedComponent.setMessageEntities(messageEntities.stream().map(messageEntity -> messageEntity.renderParam(params)).collect(Collectors.toList()));
        return renderedComponent;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        List<ValidityResult> result = new ArrayList<>();
        DevCheckUtils.idCheck(this.getId(), result);
        List<MessageEntity> messageEntities = getMessageEntities();
        // An empty channel list adds an error but does not stop the check; the remaining steps
        // still run, and an empty list simply checks nothing.
        if (messageEntities.isEmpty()) {
            result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Message_Notify_Channel_Empty_Error")));
        }
        // Runs before the entity checks so that email and SMS entities addressed to a user group
        // already carry it when they validate themselves.
        fillMessageUserGroup(userGroup);
        messageEntities.forEach(messageEntity -> messageEntity.check(result));
        ComponentCheckUtils.buildErrorLogOfComponent(result, getName(), workBuildLog);
    }

    private void fillMessageUserGroup(DPDecisionUserGroupEntity userGroup) {
        for (MessageEntity messageEntity : messageEntities) {
            // An entity is updated only when it is an EmailMessage or SMSMessage whose own
            // isToUserGroup flag is set; other entity types are left unchanged.
            if (messageEntity instanceof EmailMessage && ((EmailMessage) messageEntity).isToUserGroup()) {
                ((EmailMessage) messageEntity).setUserGroup(userGroup);
            }
            if (messageEntity instanceof SMSMessage && ((SMSMessage) messageEntity).isToUserGroup()) {
                ((SMSMessage) messageEntity).setUserGroup(userGroup);
            }
        }
    }
}
