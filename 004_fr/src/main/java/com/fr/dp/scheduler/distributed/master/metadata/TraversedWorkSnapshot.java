/*
 * Wraps a WorkSnapshot and indexes its jobs and relations once, in the constructor. It builds
 * lookups of jobs by id, direct upstream and downstream job ids, and relations keyed by their from
 * and to ids. It also records root jobs, which no relation targets, and tail jobs, which no
 * relation starts from. Getters read only these precomputed structures, and getUpstreamJobIdsAll
 * walks the upstream index recursively.
 */
package com.fr.dp.scheduler.distributed.master.metadata;

import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.Relation;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *
 * 已遍历考虑过关联关系的WorkSnapshot，提供遍历后的一些方法和数据缓存
 */
public class TraversedWorkSnapshot extends WorkSnapshot {

    private static final long serialVersionUID = -2315189708083134182L;

    private final Map<String, JobSnapshot> jobMap;
    private final Set<String> rootJobIdSet;
    private final Set<String> tailJobIdSet;
    private final Map<String, Set<String>> downstreamJobIdMap; // jobId -> 下游jobIds
    private final Map<String, Set<String>> upstreamJobIdMap; // jobId -> 上游jobIds
    private final Map<String, Relation> relationMap; // from + "->" + to -> 关联关系

    public TraversedWorkSnapshot(WorkSnapshot workSnapshot) {
        super(workSnapshot);
        this.jobMap = new HashMap<>();
        this.rootJobIdSet = new HashSet<>();
        this.tailJobIdSet = new HashSet<>();
        this.downstreamJobIdMap = new HashMap<>();
        this.upstreamJobIdMap = new HashMap<>();
        this.relationMap = new HashMap<>();

        // traverse fills the maps created above, so it must run after them; every getter depends
        // on its result.
        this.traverse();
    }

    public JobSnapshot getJobById(String jobId) {
        return jobMap.get(jobId);
    }

    // 根JOB
    public List<JobSnapshot> getRootJobs() {
        // A job is a root when no relation points to it: with relations A->B and B->C only A is a
        // root. Order follows HashSet iteration.
        return Collections.unmodifiableList(
                rootJobIdSet.stream().map(jobMap::get).collect(Collectors.toList())
        );
    }

    // 尾JOB
    public Set<String> getTailJobIds() {
        return Collections.unmodifiableSet(tailJobIdSet);
    }

    // 直接上游JOB
    public Set<String> getUpstreamJobIds(String jobId) {
        Set<String> set = upstreamJobIdMap.get(jobId);
        return set != null ? Collections.unmodifiableSet(set) : Collections.emptySet();
    }

    // 直接或间接的上游JOB
    public Set<String> getUpstreamJobIdsAll(String jobId) {
        Set<String> set = new HashSet<>();
        findUpstreamJobIdsAll(jobId, set);
        return set;
    }

    // 直接下游JOB和关联关系
    public List<Relation> getDownstreamRelations(String jobId) {
        Set<String> set = downstreamJobIdMap.get(jobId);
        // Each target is paired with the relation stored under its from->to key; when two
        // relations share the same pair, the one put last during traverse wins.
        return set == null ? Collections.emptyList() :
                set.stream()
                        .map(to -> relationMap.get(makeRelationKey(jobId, to)))
                        .collect(Collectors.toList());
    }

    public Set<String> getAllJobIds() {
        // Returns the key set of the internal map directly, not an unmodifiable view.
        return jobMap.keySet();
    }

    public WorkSnapshot getOriginSnapshot() {
        return new WorkSnapshot(this);
    }

    private void traverse() {
        // Collectors.toMap below throws IllegalStateException if two jobs share an id.
        JobSnapshot[] jobs =  getJobs();

        /* all jobs & root jobs */
        jobMap.putAll(Arrays.stream(jobs).collect(Collectors.toMap(JobSnapshot::getId, e -> e)));
        Set<String> jobIdSet = Arrays.stream(jobs).map(JobSnapshot::getId).collect(Collectors.toSet());
        // Both candidate sets start with every job id. Each relation removes its target from the
        // roots and its source from the tails. For A->B and B->C the roots are {A} and the tails
        // are {C}; a job with no relations is both a root and a tail.
        Set<String> tailCandidateJobIdSet = new HashSet<>(jobIdSet);

        /* loop relations */
        for (Relation relation : getRelations()) {
            relationMap.put(makeRelationKey(relation.getFrom(), relation.getTo()), relation);
            downstreamJobIdMap.computeIfAbsent(relation.getFrom(), k -> new HashSet<>()).add(relation.getTo());
            upstreamJobIdMap.computeIfAbsent(relation.getTo(), k -> new HashSet<>()).add(relation.getFrom());
            // Relation ends are indexed even when no job has that id; removing such an id from the
            // sets has no effect.
            jobIdSet.remove(relation.getTo());
            tailCandidateJobIdSet.remove(relation.getFrom());
        }

        /* root */
        rootJobIdSet.addAll(jobIdSet);
        /* end */
        tailJobIdSet.addAll(tailCandidateJobIdSet);
    }

    /**
     * Depth-first: adds the direct upstream ids, then recurses into each of them; for A->B->C,
     * asking about C yields {B, A}.
     */
    private void findUpstreamJobIdsAll(String jobId, Set<String> result) {
        Set<String> upSet = getUpstreamJobIds(jobId);
        result.addAll(upSet);
        for (String upId : upSet) {
            findUpstreamJobIdsAll(upId, result);
        }
    }

    private static String makeRelationKey(String fromId, String toId) {
        return fromId + "->" + toId;
    }
}
