/*
 * Checks one node against a reference node with the registered trait probes and stores the outcome
 * as a ConsistenceTrait on the compared node through ClusterPersistence. detect runs each probe
 * whose trait type both nodes carry and gathers each probe's ConsistentMessage under that type's
 * name. The whole map is then persisted. Registration and detection are synchronized on the
 * detector, so the probe set cannot change during a detection and one detection at a time uses the
 * shared result map.
 */
package com.fr.cluster.engine.member.consistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.cluster.core.message.ConsistentMessage;
import com.fr.cluster.engine.member.consistence.probe.TraitConsistenceProbe;
import com.fr.cluster.engine.member.persistence.ClusterPersistence;
import com.fr.cluster.engine.member.traits.ConsistenceTrait;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 顶点一致性监测器。
 */
public final class FineConsistenceDetector implements ClusterConsistenceDetector {
    private final ClusterPersistence persistence;

    private final Set<TraitConsistenceProbe> probes = new HashSet<TraitConsistenceProbe>();
    /**
     * Reused across calls and cleared at the start of each detection, so it holds only the latest
     * detection's results.
     */
    private final Map<String, ConsistentMessage> consistenceMsgs = new HashMap<String, ConsistentMessage>();

    public FineConsistenceDetector(ClusterPersistence persistence) {
        this.persistence = persistence;
    }

    /**
     * 注册一个探测器。
     *
     * @param probe 一致性探测器。
     */
    public synchronized void registerProbe(TraitConsistenceProbe probe) {
        probes.add(probe);
    }

    /**
     * 卸载一个探测器。
     *
     * @param probe 一致性探测器。
     */
    public synchronized void unregisterProbe(TraitConsistenceProbe probe) {
        probes.remove(probe);
    }

    /**
     * 探测与传入的参考顶点的一致性。
     *
     * @param nodeR 参考顶点。
     * @param nodeX 与之进行比较的顶点。
     */
    public synchronized void detect(ClusterNode nodeR, ClusterNode nodeX) {
        if (nodeX == null) {
            FineLoggerFactory.getLogger().info("[Cluster] Can not detect a null node!");

            return;
        }

        // A missing reference, or a node compared with itself, stores a ConsistenceTrait built
        // from null, which clears earlier results instead of leaving stale ones.
        if (nodeR == null || nodeR.getID().equals(nodeX.getID())) {
            FineLoggerFactory.getLogger().error("[Cluster] Reference node is not exists or is its self, terminate the detection and clear previous consistence result.");

            persistence.updateNodeTrait(nodeX.getID(), new ConsistenceTrait(null));

            return;
        }

        consistenceMsgs.clear();

        // With no probes registered nothing is persisted, and nodeX keeps whatever
        // ConsistenceTrait it had before.
        if (probes.size() > 0) {
            for (TraitConsistenceProbe probe : probes) {
                String probeName = probe.getClass().getSimpleName();
                if (needDetect(nodeR, nodeX, probe.interestType())) {
                    long start = System.currentTimeMillis();
                    FineLoggerFactory.getLogger().info("[Cluster] Consistence probe:{} start analysis...", probeName);

                    try {
                        // Results are keyed by trait type name, so two probes with the same
                        // interest type overwrite each other in HashSet iteration order. A probe
                        // that throws adds no entry and does not stop the other probes.
                        consistenceMsgs.put(probe.interestType().name(), probe.analyze(nodeR, nodeX));
                    } catch (Exception ex) {
                        FineLoggerFactory.getLogger().error("[Cluster] Consistence probe:{} was terminated by exception:{}.",
                                probeName, ex.getMessage());
                    }

                    long end = System.currentTimeMillis();
                    FineLoggerFactory.getLogger().info("[Cluster] Consistence probe:{} complete analysis in {}ms.",
                            probeName, (end - start));
                } else {
                    FineLoggerFactory.getLogger().info("[Cluster] Trait is not found at this pairs of nodes simultaneously for {} to detect.",
                            probeName);
                }
            }

            persistence.updateNodeTrait(nodeX.getID(), new ConsistenceTrait(consistenceMsgs));
        }
    }

    /**
     * Both nodes must carry a trait of the given type; for example, if nodeR has it and nodeX does
     * not, the probe is skipped and only logged.
     */
    private boolean needDetect(ClusterNode nr, ClusterNode nx, NodeTrait.Type type) {
        return nr.getTrait(type) != null && nx.getTrait(type) != null;
    }
}
