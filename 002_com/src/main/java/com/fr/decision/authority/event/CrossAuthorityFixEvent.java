/*
 * Single-constant event key whose payload type is CrossAuthorityFixData.
 */
package com.fr.decision.authority.event;

import com.fr.decision.authority.event.data.CrossAuthorityFixData;
import com.fr.event.Event;

/**
 * 设置部门职位权限时, 为保持下级部门职位的权限与之前一致而补充了授权记录
 */
public enum CrossAuthorityFixEvent implements Event<CrossAuthorityFixData> {

    KEY
}
