/*
 * Copies data between the persistence entities and the matching data objects for users,
 * departments, posts, custom roles, dep roles, extra properties and authority records. Each pair
 * has a to-data method and a to-entity method that copy the same fields in opposite directions and
 * return null for null input. The user, custom-role and dep-role overloads also attach a list of
 * authority details, which the to-entity methods never read. Each non-null call builds a new
 * object, and field values are passed across as references.
 */
package com.fr.decision.authority.util;

import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;

import java.util.List;

/**
 * 表实体与数据对象之间的转换; 传入null时返回null
 */
public class EntityConvertUtil {

    private EntityConvertUtil() {
    }

    /**
     * Copies all thirteen user columns plus the id; a field left out of this chain would reach
     * callers as null or false.
     */
    public static User toUser(UserEntity entity) {
        if (entity == null) {
            return null;
        }
        return new User().id(entity.getId())
                .userName(entity.getUserName())
                .realName(entity.getRealName())
                .password(entity.getPassword())
                .salt(entity.getSalt())
                .email(entity.getEmail())
                .mobile(entity.getMobile())
                .enable(entity.isEnable())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType())
                .userAlias(entity.getUserAlias())
                .realAlias(entity.getRealAlias())
                .language(entity.getLanguage())
                .description(entity.getDescription());
    }

    /**
     * Builds the user first, then attaches authorityDetails only if the entity was non-null; a
     * null list is attached as given.
     */
    public static User toUser(UserEntity entity, List<AuthorityDetail> authorityDetails) {
        User user = toUser(entity);
        if (user != null) {
            // Uses the plain setter setAuthorityDetailList, where the other overloads use the
            // chainable authorityDetailList.
            user.setAuthorityDetailList(authorityDetails);
        }
        return user;
    }

    /**
     * Mirror of toUser(UserEntity): the same fourteen values, in the same order, copied from User
     * into a new UserEntity; any authority details on the User are not carried over.
     */
    public static UserEntity toUserEntity(User user) {
        if (user == null) {
            return null;
        }
        return new UserEntity().id(user.getId())
                .userName(user.getUserName())
                .realName(user.getRealName())
                .password(user.getPassword())
                .salt(user.getSalt())
                .email(user.getEmail())
                .mobile(user.getMobile())
                .enable(user.isEnable())
                .creationType(user.getCreationType())
                .lastOperationType(user.getLastOperationType())
                .userAlias(user.getUserAlias())
                .realAlias(user.getRealAlias())
                .language(user.getLanguage())
                .description(user.getDescription());
    }

    /**
     * fullPath is copied as stored and not recomputed from parentId here;
     * AuthorityFullPathCheckerUtils is the code that rebuilds such paths from the stored parent
     * links.
     */
    public static Department toDepartment(DepartmentEntity entity) {
        if (entity == null) {
            return null;
        }
        return new Department().id(entity.getId())
                .name(entity.getName())
                .parentId(entity.getParentId())
                .fullPath(entity.getFullPath())
                .alias(entity.getAlias())
                .description(entity.getDescription())
                .enable(entity.isEnable())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    /**
     * Reverse of toDepartment over the same nine values, id included; the entity is new, so it
     * holds exactly the Department's values at the time of the call.
     */
    public static DepartmentEntity toDepartmentEntity(Department department) {
        if (department == null) {
            return null;
        }
        return new DepartmentEntity().id(department.getId())
                .name(department.getName())
                .parentId(department.getParentId())
                .fullPath(department.getFullPath())
                .alias(department.getAlias())
                .description(department.getDescription())
                .enable(department.isEnable())
                .creationType(department.getCreationType())
                .lastOperationType(department.getLastOperationType());
    }

    /**
     * Posts have no enable flag or parent, so six values are copied, including both operation
     * types.
     */
    public static Post toPost(PostEntity entity) {
        if (entity == null) {
            return null;
        }
        return new Post().id(entity.getId())
                .name(entity.getName())
                .alias(entity.getAlias())
                .description(entity.getDescription())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    /**
     * Reverse of toPost over the same six values.
     */
    public static PostEntity toPostEntity(Post post) {
        if (post == null) {
            return null;
        }
        return new PostEntity().id(post.getId())
                .name(post.getName())
                .alias(post.getAlias())
                .description(post.getDescription())
                .creationType(post.getCreationType())
                .lastOperationType(post.getLastOperationType());
    }

    /**
     * Copies seven values; the overload below also attaches the role's own authority details.
     */
    public static CustomRole toCustomRole(CustomRoleEntity entity) {
        if (entity == null) {
            return null;
        }
        return new CustomRole().id(entity.getId())
                .name(entity.getName())
                .alias(entity.getAlias())
                .description(entity.getDescription())
                .enable(entity.isEnable())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    /**
     * @param authorityDetails 该角色自身的权限设置
     */
    public static CustomRole toCustomRole(CustomRoleEntity entity, List<AuthorityDetail> authorityDetails) {
        // For a null entity it returns null without touching authorityDetails; otherwise it
        // returns whatever authorityDetailList gives back for the converted role.
        CustomRole role = toCustomRole(entity);
        return role == null ? null : role.authorityDetailList(authorityDetails);
    }

    /**
     * Reverse of toCustomRole; any authority details on the role are not read.
     */
    public static CustomRoleEntity toCustomRoleEntity(CustomRole role) {
        if (role == null) {
            return null;
        }
        return new CustomRoleEntity().id(role.getId())
                .name(role.getName())
                .alias(role.getAlias())
                .description(role.getDescription())
                .enable(role.isEnable())
                .creationType(role.getCreationType())
                .lastOperationType(role.getLastOperationType());
    }

    /**
     * The conversion copies department and post ids, fullPath and both operation types but no
     * name; six values in all.
     */
    public static DepRole toDepRole(DepRoleEntity entity) {
        if (entity == null) {
            return null;
        }
        return new DepRole().id(entity.getId())
                .departmentId(entity.getDepartmentId())
                .postId(entity.getPostId())
                .fullPath(entity.getFullPath())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    /**
     * @param authorityDetails 该部门职位自身的权限设置
     */
    public static DepRole toDepRole(DepRoleEntity entity, List<AuthorityDetail> authorityDetails) {
        // Same null rule as the custom-role overload: details are attached only when the entity
        // exists.
        DepRole depRole = toDepRole(entity);
        return depRole == null ? null : depRole.authorityDetailList(authorityDetails);
    }

    /**
     * Reverse of toDepRole over the same six values; authority details are left behind.
     */
    public static DepRoleEntity toDepRoleEntity(DepRole depRole) {
        if (depRole == null) {
            return null;
        }
        return new DepRoleEntity().id(depRole.getId())
                .departmentId(depRole.getDepartmentId())
                .postId(depRole.getPostId())
                .fullPath(depRole.getFullPath())
                .creationType(depRole.getCreationType())
                .lastOperationType(depRole.getLastOperationType());
    }

    public static ExtraProperty toExtraProperty(ExtraPropertyEntity entity) {
        if (entity == null) {
            return null;
        }
        // Built with plain setters instead of a chain; the entity's relatedId becomes the data
        // object's relateId.
        ExtraProperty property = new ExtraProperty();
        property.setId(entity.getId());
        property.setName(entity.getName());
        property.setValue(entity.getValue());
        property.setRelateId(entity.getRelatedId());
        property.setType(entity.getType());
        return property;
    }

    /**
     * Reverse of toExtraProperty: relateId maps back to relatedId, and the int type is copied as
     * is.
     */
    public static ExtraPropertyEntity toExtraPropertyEntity(ExtraProperty property) {
        if (property == null) {
            return null;
        }
        return new ExtraPropertyEntity().id(property.getId())
                .name(property.getName())
                .value(property.getValue())
                .relatedId(property.getRelateId())
                .type(property.getType());
    }

    /**
     * Copies the role id with its role type, the authority entity id with its entity type, and the
     * authority type and value; seven values including the id.
     */
    public static AuthorityRecord toAuthorityRecord(AuthorityEntity entity) {
        if (entity == null) {
            return null;
        }
        return new AuthorityRecord().id(entity.getId())
                .roleId(entity.getRoleId())
                .roleType(entity.getRoleType())
                .authorityEntityId(entity.getAuthorityEntityId())
                .authorityEntityType(entity.getAuthorityEntityType())
                .authorityType(entity.getAuthorityType())
                .authority(entity.getAuthority());
    }

    /**
     * Reverse of toAuthorityRecord over the same seven values.
     */
    public static AuthorityEntity toAuthorityEntity(AuthorityRecord record) {
        if (record == null) {
            return null;
        }
        return new AuthorityEntity().id(record.getId())
                .roleId(record.getRoleId())
                .roleType(record.getRoleType())
                .authorityEntityId(record.getAuthorityEntityId())
                .authorityEntityType(record.getAuthorityEntityType())
                .authorityType(record.getAuthorityType())
                .authority(record.getAuthority());
    }
}
