/*
 * A node counts as alive only when its id equals this machine's marker id, the same id
 * StandaloneCore gives its single node.
 */
package com.fr.cluster.engine.standalone;

import com.fr.cluster.core.MemberDetector;
import com.fr.cluster.engine.core.jchannel.MachineMarker;
import com.fr.general.ComparatorUtils;

/**
 * 单机模式的成员监测：只有本机
 */
public class StandaloneMemberDetector implements MemberDetector {

    @Override
    public boolean isAlive(String nodeId) {
        return ComparatorUtils.equals(nodeId, MachineMarker.currentID());
    }
}
