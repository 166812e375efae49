/*
 * Reads and writes the authority rows that one kind of carrier holds on the entities of one
 * registered privilege type. Each public method first turns the privilege type name into a data
 * class through the factory, then into an integer entity type through the authority controller. It
 * then builds DAO conditions from the carrier or entity id, the bound role type and that entity
 * type. All DAO work runs through inSession, and raw rows are copied to AuthorityRecord. details
 * then folds them into PrivilegeBean or CarrierBean results, keeping only the requested authority
 * types. Inherited privileges are found by walking findParentAuthorityId upward.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.bean.PageBean;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.platform.scaffold.utils.WebServiceUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 一类权限载体(用户、部门职位、职位、自定义角色)在某类实体上的权限读写。
 * 直接按载体、实体类型和权限类型读写权限记录; 记录的实体类型由权限类型登记的实体类得到
 */
public class RoleTypePrivilegeProcessor {

    /**
     * Reported as the type of each CarrierBean; it takes no part in any query.
     */
    private final String carrierType;
    /**
     * Bound into every query condition and every new row, and chooses which controller names and
     * lists carriers.
     */
    private final RoleType roleType;

    public RoleTypePrivilegeProcessor(String carrierType, RoleType roleType) {
        this.carrierType = carrierType;
        this.roleType = roleType;
    }

    /**
     * @return 载体的显示名, 载体不存在时为id本身
     */
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        AuthorityContext context = AuthorityContext.getInstance();
        // Any role type other than USER, CUSTOM and POST, DEP included, takes the default branch.
        switch (roleType) {
            case USER: {
                User user = context.getUserController().getById(carrierId);
                return user == null ? carrierId : user.getDisplayName();
            }
            case CUSTOM: {
                CustomRole role = context.getCustomRoleController().getById(carrierId);
                return role == null ? carrierId : role.getName();
            }
            case POST: {
                Post post = context.getPostController().getById(carrierId);
                return post == null ? carrierId : post.getName();
            }
            default: {
                // The default branch treats the id as a combined department-post id. If department
                // Sales is found and post id p1 is not, the result is Sales-p1; with an empty post
                // id it is just Sales.
                DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(carrierId);
                Department department = context.getDepartmentController().getById(depRole.getDepartmentId());
                String name = department == null ? depRole.getDepartmentId() : department.getName();
                if (StringUtils.isNotEmpty(depRole.getPostId())) {
                    Post post = context.getPostController().getById(depRole.getPostId());
                    name = name + "-" + (post == null ? depRole.getPostId() : post.getName());
                }
                return name;
            }
        }
    }

    /**
     * @return 载体在该类实体上的所有权限记录
     */
    public List<AuthorityRecord> getAuthorityRecord(String carrierId, String privilegeType) throws Exception {
        // The entity type is resolved first, so an unknown privilege type throws
        // IllegalArgumentException before any DAO call.
        int entityType = entityType(privilegeType);
        return inSession(session -> toRecords(session.getAuthorityDAO().find(carrierCondition(carrierId, entityType))));
    }

    /**
     * 清除载体在该类实体上的所有权限
     */
    public void clearAuthority(String carrierId, String privilegeType) throws Exception {
        int entityType = entityType(privilegeType);
        inSession(session -> {
            // Removes every row of this carrier on this entity type in one call, whatever the
            // entity id or authority type.
            session.getAuthorityDAO().remove(carrierCondition(carrierId, entityType));
            return null;
        });
    }

    /**
     * 清除载体在该类实体上这几种权限
     */
    public void clearAuthority(String carrierId, String privilegeType, Set<AuthorityType> authorityTypes) throws Exception {
        int entityType = entityType(privilegeType);
        inSession(session -> {
            // One removal per authority type. An empty set removes nothing, unlike the
            // two-argument overload, which removes everything.
            for (AuthorityType authorityType : authorityTypes) {
                session.getAuthorityDAO().remove(carrierCondition(carrierId, entityType)
                        .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
            }
            return null;
        });
    }

    /**
     * 清除载体在一个实体上这几种权限, 使其恢复继承
     */
    public void clearAuthority(String carrierId, String privilegeType, Set<AuthorityType> authorityTypes, String entityId) throws Exception {
        int entityType = entityType(privilegeType);
        inSession(session -> {
            // The same per-type removal, narrowed to one entity id; this carrier's rows on other
            // entities, children included, stay.
            for (AuthorityType authorityType : authorityTypes) {
                session.getAuthorityDAO().remove(carrierCondition(carrierId, entityType)
                        .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId))
                        .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
            }
            return null;
        });
    }

    /**
     * 写入载体在一个实体上的权限
     *
     * @param currentUserId 操作人
     * @param clearOption   对下级实体权限的处理
     * @param overwrite     已有同类权限时是否覆盖; 否则保留已有的
     */
    public void updateAuthority(String currentUserId, String carrierId, String entityId, AuthorityDetail[] details,
                                String privilegeType, UpdatePrivilegeClearOption clearOption, boolean overwrite) throws Exception {
        int entityType = entityType(privilegeType);
        // Needed only by clearChildren to walk the entity tree.
        Class<?> dataClass = dataClass(privilegeType);
        inSession(session -> {
            // Each detail is handled on its own. A skipped detail also skips its child clearing,
            // while the other details still write.
            for (AuthorityDetail detail : details) {
                QueryCondition existing = carrierCondition(carrierId, entityType)
                        .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId))
                        .addRestriction(RestrictionFactory.eq("authorityType", detail.getAuthorityType()));
                // With overwrite, every matching row is removed before the new one is added, so
                // the key ends with exactly one row. Without overwrite, existing rows are left as
                // they are.
                if (!session.getAuthorityDAO().find(existing).isEmpty()) {
                    if (!overwrite) {
                        continue;
                    }
                    session.getAuthorityDAO().remove(existing);
                }
                // Each write gets a newly generated id, so an overwritten privilege does not keep
                // its old row id.
                AuthorityEntity entity = new AuthorityEntity().id(UUIDUtil.generate()).roleId(carrierId).roleType(roleType)
                        .authorityEntityId(entityId).authorityEntityType(entityType).authorityType(detail.getAuthorityType());
                entity.setAuthority(detail.getAuthorityValue());
                session.getAuthorityDAO().add(entity);
                // Runs after the add. The new row survives because clearChildren starts each walk
                // at the parent of a row's entity, never at the entity itself.
                if (clearOption == UpdatePrivilegeClearOption.CLEAR_CHILDREN) {
                    clearChildren(session, carrierId, entityType, entityId, dataClass, detail.getAuthorityType());
                }
            }
            return null;
        });
    }

    /**
     * @return 载体在符合条件(按实体id)的实体上的权限, 每个有权限的实体一项
     */
    public List<PrivilegeBean> getAuthorityEntity(String carrierId, String privilegeType, QueryCondition entityCondition,
                                                  AuthorityType[] authorityTypes) throws Exception {
        int entityType = entityType(privilegeType);
        // The caller's condition restricts entity columns by id. Renaming id to authorityEntityId
        // lets it filter authority rows, and the carrier restrictions are then appended.
        List<AuthorityRecord> records = inSession(session -> toRecords(session.getAuthorityDAO().find(
                entityCondition.convertRestrictionColumnNames(Collections.singletonMap("id", "authorityEntityId"))
                        .addRestriction(carrierCondition(carrierId, entityType).getRestriction()))));
        // With skipEmpty true, entities whose rows all fall outside authorityTypes are dropped, so
        // only entities with a matching privilege appear.
        return toPrivilegeBeans(records, authorityTypes, true);
    }

    /**
     * @return 这些载体在一个实体上的权限, 每个载体一项(id为载体id)
     */
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, String privilegeType, Set<String> carrierIds,
                                                         AuthorityType[] authorityTypes) throws Exception {
        int entityType = entityType(privilegeType);
        // A single query fetches the rows of all requested carriers; grouping by carrier happens
        // in memory below.
        List<AuthorityRecord> records = inSession(session -> toRecords(session.getAuthorityDAO().find(
                entityCondition(entityId, entityType).addRestriction(RestrictionFactory.in("roleId", carrierIds)))));
        List<PrivilegeBean> result = new ArrayList<>();
        for (String carrierId : carrierIds) {
            PrivilegeBean bean = new PrivilegeBean();
            bean.setId(carrierId);
            // Every requested carrier gets a bean, in the set's iteration order, with an empty
            // values array when it holds no matching row.
            bean.setValues(details(records.stream().filter(r -> carrierId.equals(r.getRoleId())).collect(Collectors.toList()), authorityTypes));
            result.add(bean);
        }
        return result;
    }

    /**
     * @param carrierCondition 对载体(用户)的限制, 只用于用户载体
     * @param keyword          按名称过滤
     * @param page             页码, 从1开始
     * @return 一页载体及其在该实体上的权限
     */
    public PageBean<CarrierBean> getCarriersByEntity(String entityId, String privilegeType, QueryCondition carrierCondition,
                                                     String keyword, int page, int count, AuthorityType... authorityTypes) throws Exception {
        List<String[]> carriers = listCarriers(carrierCondition, keyword);
        // page is 1-based, and values below 1 act as page 1. With 25 carriers and count 10, page 2
        // gives from 10 to 20 and page 3 gives 20 to 25. A count of 0 or less returns all carriers
        // on one page.
        int from = count > 0 ? Math.max(page - 1, 0) * count : 0;
        int to = count > 0 ? Math.min(from + count, carriers.size()) : carriers.size();
        // For page 4, from is 30 and to is clamped to 25, so the from < to check returns an empty
        // page rather than letting subList throw.
        List<String[]> pageCarriers = from < to ? carriers.subList(from, to) : Collections.emptyList();
        int entityType = entityType(privilegeType);
        // The rows of all carriers of this role type on the entity are read once, then matched to
        // the page's carriers by role id.
        List<AuthorityRecord> records = inSession(session -> toRecords(session.getAuthorityDAO().find(entityCondition(entityId, entityType))));
        List<CarrierBean> items = new ArrayList<>();
        for (String[] carrier : pageCarriers) {
            CarrierBean bean = new CarrierBean();
            bean.setId(carrier[0]);
            bean.setText(carrier[1]);
            bean.setType(carrierType);
            bean.setPrivilegeDetailBeanList(Arrays.asList(details(records.stream()
                    .filter(r -> carrier[0].equals(r.getRoleId())).collect(Collectors.toList()), authorityTypes)));
            items.add(bean);
        }
        PageBean<CarrierBean> result = new PageBean<>();
        result.setItems(items);
        // next is true only while carriers remain beyond this page; an unpaged request always
        // reports false.
        result.setNext(to < carriers.size());
        return result;
    }

    /**
     * @return 清除自身权限后载体在该实体上的权限: 最近一个有权限的上级实体的权限, 没有时为空
     */
    public PrivilegeBean findAuthorityIfRecovery(String entityId, String privilegeType, String carrierId) throws Exception {
        int entityType = entityType(privilegeType);
        Class<?> dataClass = dataClass(privilegeType);
        List<AuthorityRecord> inherited = inSession(session -> {
            // The walk starts at the parent, so rows on entityId itself are ignored, just as they
            // would be once cleared.
            String parentId = session.getAuthorityController().findParentAuthorityId(entityId, dataClass);
            while (parentId != null) {
                List<AuthorityEntity> rows = session.getAuthorityDAO().find(carrierCondition(carrierId, entityType)
                        .addRestriction(RestrictionFactory.eq("authorityEntityId", parentId)));
                // The nearest ancestor holding any row for this carrier wins with all its rows.
                // For C under B under A, with rows only on A, A's rows are returned. A null parent
                // ends the walk with an empty list.
                if (!rows.isEmpty()) {
                    return toRecords(rows);
                }
                parentId = session.getAuthorityController().findParentAuthorityId(parentId, dataClass);
            }
            return new ArrayList<>();
        });
        PrivilegeBean bean = new PrivilegeBean();
        bean.setId(entityId);
        // An empty type array keeps every authority type, see details.
        bean.setValues(details(inherited, new AuthorityType[0]));
        return bean;
    }

    /**
     * Removes this carrier's rows of one authority type that lie on descendants of entityId. Every
     * such row of the entity type is loaded, and its ancestors are walked until entityId or the
     * top is reached. Only rows whose walk reaches entityId are removed, by id; rows on entityId
     * itself and on unrelated branches stay.
     */
    private void clearChildren(ControllerSession session, String carrierId, int entityType, String entityId,
                               Class<?> dataClass, AuthorityType authorityType) throws Exception {
        for (AuthorityEntity row : session.getAuthorityDAO().find(carrierCondition(carrierId, entityType)
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType)))) {
            String parentId = session.getAuthorityController().findParentAuthorityId(row.getAuthorityEntityId(), dataClass);
            while (parentId != null && !parentId.equals(entityId)) {
                parentId = session.getAuthorityController().findParentAuthorityId(parentId, dataClass);
            }
            if (parentId != null) {
                session.getAuthorityDAO().remove(row.getId());
            }
        }
    }

    /**
     * @return 载体的 [id, 名称], 按名称过滤
     */
    private List<String[]> listCarriers(QueryCondition carrierCondition, String keyword) throws Exception {
        // Only the user branch applies carrierCondition, with null meaning all users. The other
        // branches list every role, post or department, and the default branch lists departments.
        AuthorityContext context = AuthorityContext.getInstance();
        List<String[]> carriers = new ArrayList<>();
        switch (roleType) {
            case USER:
                for (User user : context.getUserController().find(carrierCondition == null ? QueryFactory.create() : carrierCondition)) {
                    carriers.add(new String[]{user.getId(), user.getDisplayName()});
                }
                break;
            case CUSTOM:
                for (CustomRole role : context.getCustomRoleController().find(QueryFactory.create())) {
                    carriers.add(new String[]{role.getId(), role.getName()});
                }
                break;
            case POST:
                for (Post post : context.getPostController().find(QueryFactory.create())) {
                    carriers.add(new String[]{post.getId(), post.getName()});
                }
                break;
            default:
                for (Department department : context.getDepartmentController().find(QueryFactory.create())) {
                    carriers.add(new String[]{department.getId(), department.getName()});
                }
                break;
        }
        // The keyword is matched as a case-insensitive substring of the name. When a keyword is
        // given, carriers without a name are dropped; a null or empty keyword keeps all carriers.
        if (StringUtils.isNotEmpty(keyword)) {
            String lower = keyword.toLowerCase();
            carriers.removeIf(c -> c[1] == null || !c[1].toLowerCase().contains(lower));
        }
        return carriers;
    }

    private QueryCondition carrierCondition(String carrierId, int entityType) {
        // A new condition on each call, so callers can append restrictions without affecting one
        // another.
        return QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", carrierId))
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", entityType));
    }

    private QueryCondition entityCondition(String entityId, int entityType) {
        // Matches every carrier of this role type on one entity; used when results are listed per
        // carrier.
        return QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId))
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", entityType));
    }

    private static List<PrivilegeBean> toPrivilegeBeans(List<AuthorityRecord> records, AuthorityType[] authorityTypes, boolean skipEmpty) {
        List<PrivilegeBean> result = new ArrayList<>();
        // One bean per distinct entity id, in order of first appearance in records.
        for (String entityId : records.stream().map(AuthorityRecord::getAuthorityEntityId).distinct().collect(Collectors.toList())) {
            PrivilegeDetailBean[] values = details(records.stream().filter(r -> entityId.equals(r.getAuthorityEntityId()))
                    .collect(Collectors.toList()), authorityTypes);
            if (skipEmpty && values.length == 0) {
                continue;
            }
            PrivilegeBean bean = new PrivilegeBean();
            bean.setId(entityId);
            bean.setValues(values);
            result.add(bean);
        }
        return result;
    }

    /**
     * @param authorityTypes 只取这几种权限; 为空时取全部
     */
    private static PrivilegeDetailBean[] details(List<AuthorityRecord> records, AuthorityType[] authorityTypes) {
        // A null or empty type array leaves accepted empty, which lets every record through.
        Set<AuthorityType> accepted = authorityTypes == null ? Collections.emptySet() : Arrays.stream(authorityTypes).collect(Collectors.toSet());
        // A row with no authority value is reported as REJECT. Type and value are sent as their
        // integer codes, and duplicate rows yield duplicate entries.
        return records.stream()
                .filter(r -> accepted.isEmpty() || accepted.contains(r.getAuthorityType()))
                .map(r -> new PrivilegeDetailBean(r.getAuthorityType().toInteger(), r.getAuthority() == null
                        ? AuthorityValue.REJECT.toInteger() : r.getAuthority().toInteger()))
                .toArray(PrivilegeDetailBean[]::new);
    }

    private static List<AuthorityRecord> toRecords(List<AuthorityEntity> entities) {
        List<AuthorityRecord> records = new ArrayList<>();
        for (AuthorityEntity entity : entities) {
            records.add(new AuthorityRecord().id(entity.getId()).roleId(entity.getRoleId()).roleType(entity.getRoleType())
                    .authorityEntityId(entity.getAuthorityEntityId()).authorityEntityType(entity.getAuthorityEntityType())
                    .authorityType(entity.getAuthorityType()).authority(entity.getAuthority()));
        }
        return records;
    }

    private static Class<?> dataClass(String privilegeType) {
        // Throws IllegalArgumentException for a type name that is not registered; otherwise
        // returns the registered data class.
        PrivilegeType<?> type = RoleTypePrivilegeProcessFactory.getPrivilegeType(privilegeType);
        if (!(type instanceof ExternalPrivilegeType)) {
            throw new IllegalArgumentException("Privilege type " + privilegeType + " has no authority data class");
        }
        return ((ExternalPrivilegeType<?>) type).externalClass();
    }

    private static int entityType(String privilegeType) throws Exception {
        Class<?> dataClass = dataClass(privilegeType);
        // Opens a session only for this lookup, so every public method uses at least two sessions:
        // this one and the one for its own work.
        return inSession(session -> session.getAuthorityController().getAuthorityEntityType(dataClass));
    }

    /**
     * 在平台业务库的事务中执行
     */
    private static <R> R inSession(SessionWork<R> work) throws Exception {
        // The anonymous PersonnelWork cannot assign a local of this method, so a one-element array
        // carries the work's result out.
        Object[] holder = new Object[1];
        AuthorityContext.getInstance().doPersonnelWork(new PersonnelWork() {
            @Override
            public void before(PersonnelController personnelController) {
            }

            @Override
            public SyncResultData execute(PersonnelController personnelController) throws Exception {
                // work runs inside execute, and its checked exceptions leave through execute's
                // throws clause.
                holder[0] = work.run(AuthorityContext.getInstance().getControllerSession());
                return null;
            }
        });
        // The cast is unchecked; only the lambda's return type fixes R. If execute did not run,
        // holder stays null and null is returned.
        @SuppressWarnings("unchecked")
        R result = (R) holder[0];
        return result;
    }

    /**
     * java.util.function types cannot throw checked exceptions, so this interface lets session
     * lambdas throw Exception.
     */
    private interface SessionWork<R> {
        R run(ControllerSession session) throws Exception;
    }
}
