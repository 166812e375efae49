/*
 * Declares post operations: lookups by department, user or authority, linking a post to a
 * department and unlinking it, add, update and remove, alias refresh and counting. It extends
 * InParamsOperator for set-based operations.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 职位的增删改查
 */
public interface PostController extends InParamsOperator<Post> {

    /**
     * The id is a department id, and the condition filters posts.
     */
    boolean hasChildren(String departmentId, QueryCondition postCondition) throws Exception;

    List<Post> findByDepartment(String departmentId, QueryCondition postCondition) throws Exception;

    /**
     * Batch form of findByDepartment: it takes a set of department ids and returns one list of
     * posts under each string key.
     */
    Map<String, List<Post>> findByDepartments(Set<String> departmentIds, QueryCondition condition) throws Exception;

    List<Post> findByUser(String userId, QueryCondition postCondition) throws Exception;

    List<Post> findByAuthority(String entityId, QueryCondition condition) throws Exception;

    /**
     * The entity class is bounded to BaseAuthority subtypes here, while the other controllers take
     * a raw Class.
     */
    List<Post> findByAuthority(String entityId, Class<? extends BaseAuthority> externalClass, QueryCondition condition, AuthorityType... authorityTypes) throws Exception;

    /**
     * Takes the post id first and the department id second, the reverse of the order in
     * findByDepartment's callers.
     */
    void addPostToDepartment(String postId, String departmentId) throws Exception;

    void removePostFromDepartment(String postId, String departmentId) throws Exception;

    void add(Post record) throws Exception;

    /**
     * add overload that also takes a department id with the new post.
     */
    void add(Post record, String departmentId) throws Exception;

    Post getById(String id) throws Exception;

    void update(Post record) throws Exception;

    void remove(String id) throws Exception;

    void remove(QueryCondition queryCondition) throws Exception;

    List<Post> find(QueryCondition queryCondition) throws Exception;

    Post findOne(QueryCondition queryCondition) throws Exception;

    DataList<Post> findWithTotalCount(QueryCondition queryCondition) throws Exception;

    void refreshAlias(QueryCondition condition) throws Exception;

    /**
     * Returns a long count for the condition.
     */
    long getPostCount(QueryCondition condition) throws Exception;

}
