/*
 * Resolves grade-management authorities, which are dep roles, custom roles or users, and works out
 * which users, dep roles, custom roles and departments a given manager user may manage. Generic
 * queries pick their DAO from a roleType equals restriction, strip that restriction and rename
 * columns for the chosen entity. Manager scopes are built as SubQuery objects from the ACCEPT and
 * REJECT authority records held by the manager directly and by each of its custom roles, posts and
 * dep roles, walking every dep role's ancestors. These parts are ORed and merged into the caller's
 * condition before the user or department controller runs it. Department listings can append
 * unmanaged ancestor departments marked REJECT.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.GradeManagementAuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelTreeUtils;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.RoleData;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.CombinedAuthorityDetail;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.monitor.cache.DecisionCacheController;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;
import com.fr.stable.query.sort.SortItem;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import static com.fr.stable.query.restriction.RestrictionFactory.and;
import static com.fr.stable.query.restriction.RestrictionFactory.endWith;
import static com.fr.stable.query.restriction.RestrictionFactory.eq;
import static com.fr.stable.query.restriction.RestrictionFactory.in;
import static com.fr.stable.query.restriction.RestrictionFactory.inQuery;
import static com.fr.stable.query.restriction.RestrictionFactory.neq;
import static com.fr.stable.query.restriction.RestrictionFactory.notInQuery;
import static com.fr.stable.query.restriction.RestrictionFactory.or;

/**
 * GradeAuthority的具体实现类
 *
 */
public class GradeAuthorityControllerImpl extends BaseExternalAuthorityController<GradeAuthority> implements GradeAuthorityController {
	/**
	 * Entity type code for grade authorities. getAuthorityEntityType returns it, and
	 * classifyUserManagedRole filters authority records by it, so only records of this entity type
	 * shape manager scopes.
	 */
	public static final int AUTH_TYPE = 1;

	/**
	 * Default authority type. Every overload without an explicit type uses it, and so does
	 * classifyUserManagedRole when it is given null.
	 */
	@Override
	protected AuthorityType getAuthorityType() {
		return GradeManagementAuthorityType.TYPE;
	}

	/**
	 * Supplies the user and department controllers that run the queries once this class has merged
	 * manager restrictions into them.
	 */
	private PersonnelController personnelController;

	public GradeAuthorityControllerImpl(ControllerSession session, PersonnelController personnelController) {
		super(session);
		this.personnelController = personnelController;
	}

	@Override
	public int getAuthorityEntityType() {
		return AUTH_TYPE;
	}

	/**
	 * Lists the direct children of a dep role as DEP grade authorities. Only a dep role found by
	 * id with an empty postId has children; custom roles, users, unknown ids and dep roles with a
	 * post all give an empty list. authorityCondition is rebuilt through filterQueryCondition, so
	 * it must not be null, any roleType restriction in it is dropped, and its columns are renamed
	 * to dep role columns.
	 */
	@Override
	public List<GradeAuthority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
		DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(authorityId);
		if (depRoleEntity != null && "".equals(depRoleEntity.getPostId())) {
			List<DepRoleEntity> childrenRole;
			// The root has no department path of its own, so its children are the dep roles with
			// an empty fullPath; the root row itself is excluded by id.
			if ("decision-dep-role-root".equals(authorityId)) {
				childrenRole = getSession().getDepRoleDAO().find(
						filterQueryCondition(RoleType.DEP, authorityCondition).addRestriction(
								and(eq("fullPath", ""),
										neq("id", "decision-dep-role-root"))));
			} else {
				// Other dep roles are matched by suffix. fullPath holds ancestor department ids
				// joined with -_- (see combineWithFakeParentDepartment), so a row whose path ends
				// with this role's departmentId is taken as a child of that department.
				childrenRole = getSession().getDepRoleDAO().find(
						filterQueryCondition(RoleType.DEP, authorityCondition).addRestriction(
								endWith("fullPath", depRoleEntity.getDepartmentId())
						)
				);
			}
			List<GradeAuthority> resultList = CollectionUtil.map(childrenRole, new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
				@Override
				public GradeAuthority convert(DepRoleEntity item) throws Exception {
					return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(item));
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} children grade authority of {} by query condition (condition={})", resultList.size(), authorityId, authorityCondition);
			return resultList;
		}
		FineLoggerFactory.getLogger().debug("Could not find children grade authority of {} by query condition (condition={})", authorityId, authorityCondition);
		return new ArrayList<>();
	}

	/**
	 * Ids come back in the order findChildren returns them, so the same rules apply: an id without
	 * children, including any non-DEP id, yields an empty list.
	 */
	@Override
	public List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception {
		List<String> ids = new ArrayList<>();
		List<GradeAuthority> gradeAuthorities = findChildren(authorityId, authorityCondition);
		for (GradeAuthority gradeAuthority : gradeAuthorities) {
			ids.add(gradeAuthority.getId());
		}
		return ids;
	}

	/**
	 * A non-null set from the dep tree cache is returned as is. Only a null, meaning the id is not
	 * cached, falls back to computing descendants from the dep role table.
	 */
	@Override
	public Set<String> findAllChildrenId(String authorityId) throws Exception {
		Set<String> cacheChildren = DecisionCacheController.getInstance().depTreeScene().getDepChildrenIds(authorityId);
		if (cacheChildren != null) {
			return cacheChildren;
		} else {
			return getAllChildIdsByDepRoleId(authorityId);
		}
	}

	/**
	 * Passing true makes the subquery include authorityId itself along with its descendants.
	 */
	@Override
	protected SubQuery subQueryAllChildrenIdWithSelf(String authorityId) throws Exception {
		return subQueryAllChildIdsByDepRoleId(authorityId, true);
	}

	/**
	 * The ancestor ids come back in a LinkedHashSet, which keeps the order produced by
	 * getAllDepRoleParentIdsByDepRoleId; findAllParentId returns this same set.
	 */
	@Override
	protected LinkedHashSet<String> findParentIds(String entityId) throws Exception {
		return getAllDepRoleParentIdsByDepRoleId(entityId);
	}

	@Override
	public Set<String> findAllParentId(String authorityId) throws Exception {
		return findParentIds(authorityId);
	}

	/**
	 * Only dep roles have parents here. A custom role id, a user id, or a dep role without a
	 * parent gives null.
	 */
	@Override
	public GradeAuthority findParent(String deRoleId) throws Exception {
		DepRoleEntity parent = getParentByDepRoleId(deRoleId);
		if (parent != null) {
			FineLoggerFactory.getLogger().debug("Found parent dep grade authority by id {}", deRoleId);
			return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(parent));
		}
		FineLoggerFactory.getLogger().debug("Could not find parent grade authority by id {}", deRoleId);
		return null;
	}

	@Override
	protected String findParentId(String deRoleId) throws Exception {
		return getParentIdByDepRoleId(deRoleId);
	}

	/**
	 * Looks the id up in dep roles, then custom roles, then users, and returns the first hit, so
	 * if the same id existed in more than one table the dep role would win. Returns null when none
	 * of the three tables has it.
	 */
	@Override
	public GradeAuthority getById(String id) throws Exception {
		DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(id);
		if (depRoleEntity != null) {
			DepRole depRole = EntityConvertUtil.toDepRole(depRoleEntity);
			FineLoggerFactory.getLogger().debug("Found dep grade authority by id {}", id);
			return new GradeAuthority().roleType(RoleType.DEP).depRole(depRole);
		}
		CustomRoleEntity customRoleEntity = getSession().getCustomRoleDAO().getById(id);
		if (customRoleEntity != null) {
			CustomRole customRole = EntityConvertUtil.toCustomRole(customRoleEntity);
			FineLoggerFactory.getLogger().debug("Found custom grade authority by id {}", id);
			return new GradeAuthority().roleType(RoleType.CUSTOM).customRole(customRole);
		}
		UserEntity userEntity = getSession().getUserDAO().getById(id);
		if (userEntity != null) {
			User user = EntityConvertUtil.toUser(userEntity);
			FineLoggerFactory.getLogger().debug("Found user grade authority by id {}", id);
			return new GradeAuthority().roleType(RoleType.USER).user(user);
		}
		FineLoggerFactory.getLogger().debug("Could not find grade authority by id {}", id);
		return null;
	}

	/**
	 * getRoleType throws IllegalArgumentException unless the condition has a top-level roleType
	 * equals restriction holding a RoleType, so callers must supply one. The filtered condition qc
	 * is then run on the matching DAO. A role type other than DEP, CUSTOM or USER, such as POST,
	 * yields an empty list.
	 */
	@Override
	public List<GradeAuthority> find(QueryCondition queryCondition) throws Exception {
		RoleType roleType = getRoleType(queryCondition);
		QueryCondition qc = filterQueryCondition(roleType, queryCondition);
		if (roleType == RoleType.DEP) {
			List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(qc);
			List<GradeAuthority> resultList = CollectionUtil.map(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
				@Override
				public GradeAuthority convert(DepRoleEntity item) throws Exception {
					return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(item));
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} grade authority of dep roles by query condition (condition={})",
					resultList.size(), queryCondition);
			return resultList;
		} else if (roleType == RoleType.CUSTOM) {
			List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(qc);
			List<GradeAuthority> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, GradeAuthority>() {
				@Override
				public GradeAuthority convert(CustomRoleEntity item) {
					return new GradeAuthority().roleType(RoleType.CUSTOM).customRole(EntityConvertUtil.toCustomRole(item));
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} grade authority of custom roles by query condition (condition={})",
					resultList.size(), queryCondition);
			return resultList;
		} else if (roleType == RoleType.USER) {
			// User rows go through findUserByEntityCondition rather than straight to the user DAO,
			// and are then wrapped as USER authorities.
			List<User> userList = findUserByEntityCondition(qc);
			List<GradeAuthority> resultList = CollectionUtil.map(userList, new CollectionUtil.MapIteratee<User, GradeAuthority>() {
				@Override
				public GradeAuthority convert(User item) throws Exception {
					return new GradeAuthority().roleType(RoleType.USER).user(item);
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} grade authority of user roles by query condition (condition={})",
					resultList.size(), queryCondition);
			return resultList;
		}
		FineLoggerFactory.getLogger().debug("Could not find grade authority of custom roles by query condition (condition={})",
				queryCondition);
		return new ArrayList<>();
	}

	/**
	 * Uses the same dispatch as find but returns a single match or null. Only the USER branch also
	 * loads the user's extra properties.
	 */
	@Override
	public GradeAuthority findOne(QueryCondition queryCondition) throws Exception {
		RoleType roleType = getRoleType(queryCondition);
		QueryCondition qc = filterQueryCondition(roleType, queryCondition);
		GradeAuthority gradeAuthority = null;
		if (roleType == RoleType.DEP) {
			DepRole depRole = EntityConvertUtil.toDepRole(getSession().getDepRoleDAO().findOne(qc));
			if (depRole != null) {
				gradeAuthority = new GradeAuthority().roleType(RoleType.DEP).depRole(depRole);
				FineLoggerFactory.getLogger().debug("Found grade authority of dep role by condition {}", queryCondition);
			}
		}
		// The three checks are separate ifs, but roleType holds a single value, so at most one
		// branch runs.
		if (roleType == RoleType.CUSTOM) {
			CustomRole customRole = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().findOne(qc));
			if (customRole != null) {
				gradeAuthority = new GradeAuthority().roleType(RoleType.CUSTOM).customRole(customRole);
				FineLoggerFactory.getLogger().debug("Found grade authority of custom role by condition {}", queryCondition);
			}
		}
		if (roleType == RoleType.USER) {
			User user = EntityConvertUtil.toUser(getSession().getUserDAO().findOne(qc));
			if (user != null) {
				// Extra properties are the rows whose relatedId is the user id and whose type is
				// the user property type. putUserExtraProperties attaches them to the user before
				// it is wrapped.
				List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create()
						.addRestriction(eq("relatedId", user.getId()))
						.addRestriction(eq("type", UserPropertyType.TYPE))
				);
				putUserExtraProperties(user, extraPropertyEntityList);
				gradeAuthority = new GradeAuthority().roleType(RoleType.USER).user(user);
				FineLoggerFactory.getLogger().debug("Found grade authority of user role by condition {}", queryCondition);
			}
		}
		if (null == gradeAuthority) {
			FineLoggerFactory.getLogger().debug("Could not find grade authority by condition {}", queryCondition);
		}
		return gradeAuthority;
	}

	/**
	 * Uses the same dispatch as find, but each DAO call returns a page together with the total row
	 * count. That count is copied to the result so paging still knows how many rows match in all.
	 */
	@Override
	public DataList<GradeAuthority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
		RoleType roleType = getRoleType(queryCondition);
		QueryCondition qc = filterQueryCondition(roleType, queryCondition);
		if (roleType == RoleType.DEP) {
			DataList<DepRoleEntity> depRoleEntityDataList = getSession().getDepRoleDAO().findWithTotalCount(qc);
			List<GradeAuthority> resultList = CollectionUtil.map(depRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<DepRoleEntity, GradeAuthority>() {
				@Override
				public GradeAuthority convert(DepRoleEntity item) throws Exception {
					return new GradeAuthority().roleType(RoleType.DEP).depRole(EntityConvertUtil.toDepRole(item));
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} grade authority of dep roles by query condition (condition={}) total count {}",
					resultList.size(), queryCondition, depRoleEntityDataList.getTotalCount());
			return
					new DataList<GradeAuthority>().list(resultList)
							.totalCount(depRoleEntityDataList.getTotalCount());
		} else if (roleType == RoleType.CUSTOM) {
			DataList<CustomRoleEntity> customRoleEntityDataList = getSession().getCustomRoleDAO().findWithTotalCount(qc);
			List<GradeAuthority> resultList = CollectionUtil.map(customRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<CustomRoleEntity, GradeAuthority>() {
				@Override
				public GradeAuthority convert(CustomRoleEntity item) throws Exception {
					return new GradeAuthority().roleType(RoleType.CUSTOM).customRole(EntityConvertUtil.toCustomRole(item));
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} grade authority of custom roles by query condition (condition={}) total count {}",
					resultList.size(), queryCondition, customRoleEntityDataList.getTotalCount());
			return
					new DataList<GradeAuthority>().list(resultList)
							.totalCount(customRoleEntityDataList.getTotalCount());
		} else if (roleType == RoleType.USER) {
			DataList<User> userDataList = findUserWithTotalCountByEntityCondition(qc);
			List<GradeAuthority> resultList = CollectionUtil.map(userDataList.getList(), new CollectionUtil.MapIteratee<User, GradeAuthority>() {
				@Override
				public GradeAuthority convert(User item) throws Exception {
					return new GradeAuthority().roleType(RoleType.USER).user(item);
				}
			});
			FineLoggerFactory.getLogger().debug("Found {} grade authority of user roles by query condition (condition={}) total count {}",
					resultList.size(), queryCondition, userDataList.getTotalCount());
			return
					new DataList<GradeAuthority>().list(resultList)
							.totalCount(userDataList.getTotalCount());
		}
		// The fallback list has no total count set, unlike the three branches above.
		FineLoggerFactory.getLogger().debug("Could not find grade authority by query condition (condition={})",
				queryCondition);
		return new DataList<GradeAuthority>().list(new ArrayList<>());
	}

	/**
	 * Restricts the page to users that the manager userId may manage under the given authority
	 * type, plus users that have no role at all.
	 */
	@Override
	public DataList<User> findPageUsersPerfectMatchExcludedExtraProperty(String userId, QueryCondition queryCondition, @NotNull AuthorityType authorityType) throws Exception {
		return
				personnelController.getUserController().findPageUsersPerfectMatchExcludedExtraProperty(
						mergeQueryConditionWithManager(queryCondition, userId, true, authorityType));
	}

	/**
	 * Uses the default grade-management authority type.
	 */
	@Override
	public DataList<User> findUserWithNoRole(String userId, QueryCondition queryCondition) throws Exception {
		return findUserWithNoRole(userId, queryCondition, getAuthorityType());
	}

	/**
	 * The true flag ORs in users that have no role link at all, so the result lists both managed
	 * users and role-less users.
	 */
	@Override
	public DataList<User> findUserWithNoRole(String userId, QueryCondition queryCondition, @NotNull AuthorityType authorityType) throws Exception {
		return personnelController.getUserController().findWithTotalCount(
				mergeQueryConditionWithManager(queryCondition, userId, true, authorityType));
	}

	/**
	 * Passes false, so only users reached through the manager's authorities are returned and
	 * role-less users are left out.
	 */
	@Override
	public DataList<User> findUserWithoutNoRole(String userId, QueryCondition queryCondition) throws Exception {
		return personnelController.getUserController().findWithTotalCount(
				mergeQueryConditionWithManager(queryCondition, userId, false));
	}

	@Override
	public DataList<User> findInDepRole(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
		return findInDepRole(userId, depRoleIds, containsNoDepRoleUser, userCondition, getAuthorityType());
	}

	/**
	 * containsNoDepRoleUser is used twice. The user controller applies it to its dep role filter,
	 * and it also decides whether role-less users are ORed into the manager restriction.
	 */
	@Override
	public DataList<User> findInDepRole(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition, @NotNull AuthorityType authorityType) throws Exception {
		return personnelController.getUserController()
				.findInDepRole(depRoleIds, containsNoDepRoleUser,
						mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser, authorityType));
	}

	@Override
	public DataList<User> findInDepRoleExcludedExtraProperty(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition, @NotNull AuthorityType authorityType) throws Exception {
		return personnelController.getUserController()
				.findInDepRoleExcludedExtraProperty(depRoleIds, containsNoDepRoleUser,
						mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser, authorityType));
	}

	/**
	 * Only users reached through the manager's authorities are eligible; role-less users are not
	 * added.
	 */
	@Override
	public DataList<User> findByDepartmentAndPost(String userId, String departmentId, String postId, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findByDepartmentAndPost(departmentId, postId, mergeQueryConditionWithManager(userCondition, userId));
	}

	/**
	 * Intersects all users under departmentId with the users the manager may manage, a set that
	 * also counts role-less users and the manager itself. Example: the department holds a, b and
	 * c, the manager is a, a manages b, and c has no role; all three pass. The total count is the
	 * size of this in-memory list, because no paging is applied.
	 */
	@Override
	public DataList<User> calculateUnderDepartment(String currentUserId,  String departmentId) throws Exception {
		// 获取当前部门下的所有user，以及获取该用户能够管理的user，取他们的交集
		Set<String> allUserIds = personnelController.getUserController().calculateUnderDepartment(departmentId)
				.getList().stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
		// The managed set includes role-less users and uses the default authority type.
		List<User> manageUsers = personnelController.getUserController().find(createManagerUserQueryConditionWithNoRole(QueryFactory.create(), currentUserId, getAuthorityType()));
		// The manager is added so that it is kept whenever it belongs to the department, whether
		// or not its own authorities reach it.
		manageUsers.add(personnelController.getUserController().getById(currentUserId));
		List<User> resUser = manageUsers.stream().filter(user -> allUserIds.contains(user.getId())).collect(Collectors.toList());
		return new DataList<User>().list(resUser).totalCount(resUser.size());
	}

	/**
	 * Role-less users are included here.
	 */
	@Override
	public DataList<User> findNotOfDepartmentOrPost(String userId, String departmentId, String postId, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findNotOfDepartmentOrPost(departmentId, postId, mergeQueryConditionWithManager(userCondition, userId, true));
	}

	/**
	 * Role-less users are not ORed in here, even when containsNoDepRoleUser is true; the flag only
	 * reaches the user controller's own dep role filter.
	 */
	@Override
	public DataList<User> findByDepRoleAndCustomRole(String userId, Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findByDepRoleAndCustomRole(depRoleIds, customRoleId, containsNoDepRoleUser,
						mergeQueryConditionWithManager(userCondition, userId));
	}

	/**
	 * Here containsNoDepRoleUser also controls whether role-less users pass the manager
	 * restriction.
	 */
	@Override
	public DataList<User> findInDepRoleAndNotOfCustomRole(String userId, Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findInDepRoleAndNotOfCustomRole(depRoleIds, customRoleId, containsNoDepRoleUser,
						mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
	}

	@Override
	public DataList<User> findByCustomRole(String userId, String customRoleId, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findByCustomRole(customRoleId, mergeQueryConditionWithManager(userCondition, userId));
	}

	@Override
	public DataList<User> findNotOfCustomRole(String userId, String customRoleId, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findNotOfCustomRole(customRoleId, mergeQueryConditionWithManager(userCondition, userId, true));
	}

	@Override
	public DataList<User> findByDepRoleAndUserProductType(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findByDepRoleAndUserProductType(depRoleIds, containsNoDepRoleUser, typeKey, isTypeKeyStrict,
						mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
	}

	@Override
	public DataList<User> findInDepRoleAndNotOfUserProductType(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findInDepRoleAndNotOfUserProductType(depRoleIds, containsNoDepRoleUser, typeKey, isTypeKeyStrict,
						mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
	}

	@Override
	public DataList<User> findInDepRoleAndBetweenUserProductTypes(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findInDepRoleAndBetweenUserProductTypes(depRoleIds, containsNoDepRoleUser, typeKey, excludeTypeKeys,
						mergeQueryConditionWithManager(userCondition, userId, containsNoDepRoleUser));
	}

	/**
	 * This lookup and the two below it, which take no dep roles, admit role-less users alongside
	 * managed ones.
	 */
	@Override
	public DataList<User> findByUserProductType(String userId, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findByUserProductType(typeKey, isTypeKeyStrict,
						mergeQueryConditionWithManager(userCondition, userId, true));
	}

	@Override
	public DataList<User> findNotOfUserProductType(String userId, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findNotOfUserProductType(typeKey, isTypeKeyStrict,
						mergeQueryConditionWithManager(userCondition, userId, true));
	}

	@Override
	public DataList<User> findBetweenUserProductTypes(String userId, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
		return personnelController.getUserController()
				.findBetweenUserProductTypes(typeKey, excludeTypeKeys,
						mergeQueryConditionWithManager(userCondition, userId, true));
	}

	@Override
	public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId) throws Exception {
		return createManagerUserQueryConditionWithNoRole(queryCondition, managerUserId, getAuthorityType());
	}

	/**
	 * The no-role flag is true, so the OR built by mergeQueryConditionWithManager is never empty.
	 * The method therefore returns the caller's condition with the manager restriction added in
	 * place, or a new condition when null is passed.
	 */
	@Override
	public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId, AuthorityType authorityType) throws Exception {
		return mergeQueryConditionWithManager(queryCondition, managerUserId, true, authorityType);
	}

	@Override
	public QueryCondition createManagerCustomRoleQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception {
		return createManagerCustomRoleQueryCondition(queryCondition, managerUserId, getAuthorityType());
	}

	/**
	 * Adds "id in managed custom roles" to the given condition, which is changed in place. Returns
	 * null when createDistinctSubQuery gives no subquery, so callers receive null rather than an
	 * unrestricted condition.
	 */
	@Override
	public QueryCondition createManagerCustomRoleQueryCondition(QueryCondition queryCondition, String managerUserId, AuthorityType authorityType) throws Exception {
		SubQuery subQuery = createManagedCustomRolesSubQuery(managerUserId, authorityType);
		queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
		if (subQuery != null) {
			return queryCondition.addRestriction(inQuery("id", subQuery));
		}
		return null;
	}

	@Override
	public QueryCondition createManagerDepRoleQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception {
		return createManagerDepRoleQueryCondition(queryCondition, managerUserId, getAuthorityType());
	}

	/**
	 * Works like the custom role version, but for dep roles. The accepted-id set collected along
	 * the way is not needed here, so a throwaway set is passed.
	 */
	@Override
	public QueryCondition createManagerDepRoleQueryCondition(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception {
		SubQuery subQuery = createManagedDepRolesSubQuery(managerUserId, new HashSet<>(), authorityType);
		queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
		if (subQuery != null) {
			return queryCondition.addRestriction(inQuery("id", subQuery));
		}
		return null;
	}

	@Override
	public QueryCondition createManagerDepartmentQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception {
		return createManagerDepartmentQueryCondition(queryCondition, managerUserId, getAuthorityType());
	}

	/**
	 * Managed dep role ids are mapped to their distinct departmentId values, and the department id
	 * must fall in that set. Returns null when there is no managed dep role subquery.
	 */
	@Override
	public QueryCondition createManagerDepartmentQueryCondition(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception {
		SubQuery subQuery = createManagedDepRolesSubQuery(managerUserId, new HashSet<>(), authorityType);
		queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
		if (subQuery != null) {
			SubQuery departmentSubQuery = createDistinctSubQuery("departmentId", DepRoleEntity.class, inQuery("id", subQuery));
			return queryCondition.addRestriction(inQuery("id", departmentSubQuery));
		}
		return null;
	}

	/**
	 * A null condition from the builder means nothing can be managed, so an empty list is returned
	 * instead of a query without a manager filter.
	 */
	@Override
	public List<DepRole> findManagerDepRole(QueryCondition queryCondition, String managerUserId) throws Exception {
		queryCondition = createManagerDepRoleQueryCondition(queryCondition, managerUserId);
		if (queryCondition == null) {
			return new ArrayList<>();
		}
		List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO().find(queryCondition);
		return
				CollectionUtil.map(depRoleEntities,
						new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
							@Override
							public DepRole convert(DepRoleEntity item) throws Exception {
								return EntityConvertUtil.toDepRole(item);
							}
						});
	}

	@Override
	public List<Department> findManagerDepartmentsWithFake(QueryCondition queryCondition, String managerUserId) throws Exception {
		return findManagerDepartmentsWithFake(queryCondition, managerUserId, getAuthorityType());
	}

	/**
	 * When the personnel-authority-node optimisation is enabled, the scope is computed from the
	 * in-memory personnel tree; otherwise it is built as SQL subqueries. Either way the result
	 * lists the managed departments that match the condition, followed by unmanaged ancestors
	 * marked REJECT.
	 */
	@Override
	public List<Department> findManagerDepartmentsWithFake(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception {
		if (PlatformScaffold.getDecisionOptimizationConfigProvider().isPersonnelAuthorityNodeOpen()) {
			FineLoggerFactory.getLogger().info("use optimization personnel calculate - findManagerDepartmentsWithFake");
			// A null condition is replaced because the tree-based path reads its restriction.
			return calculateManagerDepartmentsWithFake(managerUserId, queryCondition == null ? QueryFactory.create() : queryCondition, authorityType);
		}

		Set<String> allAcceptDepRoleIds = new HashSet<>();
		LinkedList<Department> result = new LinkedList<>();
		SubQuery subQuery = createManagedDepRolesSubQuery(managerUserId, allAcceptDepRoleIds, authorityType);
		// No managed dep role subquery means no managed departments, and therefore no ancestors to
		// show.
		if (subQuery == null) {
			return new ArrayList<>();
		}
		queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
		// This condition is derived from the caller's restrictions before the managed-department
		// restriction is added below. It is used only to filter the fake ancestors.
		QueryCondition condition = queryCondition.convertRestrictionColumnNames(new HashMap<>());
		SubQuery departmentSubQuery = createDistinctSubQuery("departmentId", DepRoleEntity.class, inQuery("id", subQuery));
		queryCondition.addRestriction(inQuery("id", departmentSubQuery));
		// Managed departments that also satisfy the caller's condition form the head of the
		// result.
		List<Department> departmentEntities = personnelController.getDepartmentController().find(queryCondition);
		if (departmentEntities != null && !departmentEntities.isEmpty()) {
			result.addAll(departmentEntities);
		}

		// 找出所有人员管理所管理的组织
		List<DepartmentEntity> allManagerDepartments =
				getSession().getDepartmentDAO().find(QueryFactory.create().addRestriction(
						inQuery("id", departmentSubQuery)
				));

		// Ancestors are taken from every managed department, not only from those that passed the
		// caller's condition. A managed department filtered out above therefore still contributes
		// its ancestors, and it is still never listed as a fake.
		combineWithFakeParentDepartment(condition, allManagerDepartments, result);
		return result;
	}

	/**
	 * 将可管理部门的上级部门以不可管理的形式加入结果集
	 */
	private void combineWithFakeParentDepartment(QueryCondition condition, List<DepartmentEntity> targetDepartments, LinkedList<Department> result) throws Exception {
		// Splits every managed department's fullPath on -_- to collect ancestor ids and drops ids
		// that are themselves managed. The rest are loaded through the department controller under
		// condition and appended, each with a single REJECT detail of the type returned by
		// getAuthorityType, whatever type the caller asked for. Example: managed D with fullPath
		// R-_-P and managed P with fullPath R give ancestors {R, P}; removing {D, P} leaves R as
		// the only fake.
		Set<String> allManagerDepartmentIds = new HashSet<>();
		Set<String> fakeParentIds = new HashSet<>();
		for (DepartmentEntity entity : targetDepartments) {
			allManagerDepartmentIds.add(entity.getId());
			// An empty or null fullPath adds no ancestors.
			if (StringUtils.isNotEmpty(entity.getFullPath())) {
				fakeParentIds.addAll(Arrays.asList(entity.getFullPath().split("-_-")));
			}
		}
		// Removal happens after all paths are read, so a department that is managed and is also an
		// ancestor of another managed department is never added as a fake.
		fakeParentIds.removeAll(allManagerDepartmentIds);
		for (Department department : personnelController.getDepartmentController().findIn("id", fakeParentIds, condition)) {
			List<AuthorityDetail> details = new ArrayList<>();
			details.add(new AuthorityDetail().authorityType(getAuthorityType()).authorityValue(AuthorityValue.REJECT));
			department.setAuthorityDetailList(details);
			result.add(department);
		}
	}

	/**
	 * Tree-based variant of the department scope. The manager's roles are split by type, the
	 * personnel tree is built once, and accepted ids are gathered from the manager itself and from
	 * each custom role, dep role and post it holds. The dep role ids among them are resolved to
	 * departments and filtered by queryCondition, which must not be null here. Fake REJECT
	 * ancestors follow.
	 */
	@Override
	public List<Department> calculateManagerDepartmentsWithFake(String managerUserId, QueryCondition queryCondition, AuthorityType authorityType) throws Exception {
		// 先将managerUserId的角色按类型区分
		Set<String> customRoleIds = new HashSet<>();
		Set<String> depRoleIds = new HashSet<>();
		Set<String> postIds = new HashSet<>();
		classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);
		AuthorityTreeNode personnelRoot = PersonnelTreeUtils.build();
		// 计算出他所能管理的，并分类出所有的deRoleId，他的postId也需要计算
		Set<String> acceptDepRoleIds = new HashSet<>();
		// Accepted ids start with what the manager holds directly as a user.
		Set<String> acceptIds = new HashSet<>(calculateIdByAuthorityTreeNode(managerUserId, authorityType, personnelRoot));
		for (String depRoleId : depRoleIds) {
			acceptIds.addAll(calculateIdByDepRoleId(depRoleId, authorityType, personnelRoot));
		}
		for (String customRoleId : customRoleIds) {
			acceptIds.addAll(calculateIdByCustomRoleId(customRoleId, authorityType, personnelRoot));
		}
		for (String postId : postIds) {
			acceptIds.addAll(calculateIdByPostId(postId, authorityType, personnelRoot));
		}

		// splitToRoleId separates the gathered ids; only the dep role part is kept and the other
		// set is discarded.
		PersonnelTreeUtils.splitToRoleId(acceptIds, acceptDepRoleIds, new HashSet<>());
		List<DepartmentEntity> allManagerDepartments = new ArrayList<>();
		// Dep role ids are sent in chunks of 500 so each in-list stays bounded. A department
		// reached from two chunks may appear twice in the list, but combineQueryCondition and the
		// ancestor step both work on id sets, so the duplicate collapses there.
		for (Set<String> depRoleId : CollectionUtil.splitSet(acceptDepRoleIds, 500)){
			allManagerDepartments.addAll(
					getSession().getDepartmentDAO().find(QueryFactory.create().addRestriction(
							inQuery("id", createDistinctSubQuery("departmentId", DepRoleEntity.class, in("id", depRoleId)))
					)));
		}

		// Keeps only the managed departments that pass the caller's restriction, in a LinkedList
		// so the fakes can be appended.
		LinkedList<Department> ans = combineQueryCondition(queryCondition, allManagerDepartments);

		combineWithFakeParentDepartment(queryCondition, allManagerDepartments, ans);
		return ans;
	}

	@Override
	public List<Department> findManagerDepartmentsWithoutFake(QueryCondition queryCondition, String managerUserId) throws Exception {
		return findManagerDepartmentsWithoutFake(queryCondition, managerUserId, getAuthorityType());
	}

	@Override
	public List<Department> findManagerDepartmentsWithoutFake(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception {
		queryCondition = createManagerDepartmentQueryCondition(queryCondition, managerUserId, authorityType);
		if (queryCondition == null) {
			return new ArrayList<>();
		}
		return personnelController.getDepartmentController().find(queryCondition);
	}

	/**
	 * Lists dep roles under parentDepartmentId whose department is in the manager's scope, always
	 * using GradeManagementAuthorityType. The scope set comes from
	 * calculateManagerDepartmentsWithFake, so it also holds the fake ancestor departments;
	 * children that are only ancestors of managed departments pass the filter too.
	 * departmentCondition must not be null, since the tree-based calculation reads its
	 * restriction.
	 */
	@Override
	public List<DepRole> calculateAllManageDepartmentsUnderParent(String managerUserId, String parentDepartmentId, QueryCondition departmentCondition) throws Exception {
		// 能够管理的department树，查看 parentDepartmentId 的所有子节点，与结果集取交集
		List<DepRole> allChildren = personnelController.getDepartmentController().findAllChildren(parentDepartmentId, departmentCondition);
		Set<String> manageDepartmentIds =  calculateManagerDepartmentsWithFake(managerUserId, departmentCondition, GradeManagementAuthorityType.TYPE)
				.stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
		return allChildren.stream()
				.filter(depRole -> manageDepartmentIds.contains(depRole.getDepartmentId()))
				.collect(Collectors.toList());
	}

	/**
	 * Rebuilds a condition for one entity table. Skip, count and sort order are copied, and every
	 * top-level child restriction except those on roleType is re-added. Column names are then
	 * mapped by the DEP, CUSTOM or USER mapper; any other role type leaves them unchanged. Only
	 * top-level restrictions are inspected, so a roleType restriction nested inside an AND or OR
	 * is carried over. queryCondition and its restriction must not be null.
	 */
	private QueryCondition filterQueryCondition(RoleType roleType, QueryCondition queryCondition) {
		QueryCondition qc = QueryFactory.create().skip(queryCondition.getSkip()).count(queryCondition.getCount());
		for (SortItem item : queryCondition.getSortList()) {
			qc.addSort(item.getColumnName(), item.isDesc());
		}
		for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
			if ("roleType".equals(restriction.getColumnName())) {
				continue;
			}
			qc.addRestriction(restriction);
		}
		if (roleType == RoleType.DEP) {
			return qc.convertRestrictionColumnNames(EntityMapper.DEP_ROLE_MAPPER.getMap());
		} else if (roleType == RoleType.CUSTOM) {
			return qc.convertRestrictionColumnNames(EntityMapper.CUSTOM_ROLE_MAPPER.getMap());
		} else if (roleType == RoleType.USER) {
			return qc.convertRestrictionColumnNames(EntityMapper.USER_MAPPER.getMap());
		}
		return qc;
	}

	/**
	 * Shortest overload: role-less users are excluded and the default authority type is used.
	 */
	private QueryCondition mergeQueryConditionWithManager(QueryCondition queryCondition, String managerUserId) throws Exception {
		return mergeQueryConditionWithManager(queryCondition, managerUserId, false);
	}

	private QueryCondition mergeQueryConditionWithManager(QueryCondition queryCondition, String managerUserId, boolean containsNoRoleUser) throws Exception {
		return mergeQueryConditionWithManager(queryCondition, managerUserId, containsNoRoleUser, getAuthorityType());
	}

	/**
	 * Builds an OR of up to two parts: users with no role link at all when containsNoRoleUser is
	 * set, and users whose id is in the managed-users subquery when one exists. The OR is added to
	 * the caller's condition in place, or to a new condition when null is passed. If both parts
	 * are missing, a fresh condition requiring id equal to null is returned instead, which drops
	 * the caller's restrictions.
	 */
	private QueryCondition mergeQueryConditionWithManager(QueryCondition queryCondition, String managerUserId, boolean containsNoRoleUser, AuthorityType authorityType) throws Exception {
		List<Restriction> orRestrictions = new ArrayList<>();
		if (containsNoRoleUser) {
			orRestrictions.add(createNoRoleUserSubQuery());
		}
		SubQuery subQuery = createManagedUsersSubQuery(managerUserId, authorityType);
		if (subQuery != null) {
			orRestrictions.add(inQuery("id", subQuery));
		}
		queryCondition = queryCondition == null ? QueryFactory.create() : queryCondition;
		if (!orRestrictions.isEmpty()) {
			queryCondition.addRestriction(or(orRestrictions));
			return queryCondition;
		}
		return QueryFactory.create().addRestriction(eq("id", null));
	}

	/**
	 * Builds a subquery of the custom role ids the manager may manage. Authority records come from
	 * four kinds of holder: the manager as a user, each custom role it has, each dep role it has
	 * plus every ancestor of that role, and each post. The user-level accept part is ORed in
	 * directly. The user-level reject part is handed to each dealWith helper alongside that
	 * holder's own accept and reject restrictions. All parts are ORed, and an empty OR passes a
	 * null restriction to createDistinctSubQuery.
	 */
	private SubQuery createManagedCustomRolesSubQuery(String managerUserId, AuthorityType authorityType) throws Exception {
		Set<String> customRoleIds = new HashSet<>();
		Set<String> depRoleIds = new HashSet<>();
		Set<String> postIds = new HashSet<>();
		classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);
		List<Restriction> orRestrictions = new ArrayList<>();
		LinkedList<Restriction> userRoleRestrictions = createCustomRoleAcceptAndRejectRestriction(managerUserId, RoleType.USER, authorityType);
		// Element 0 of the pair is the accept restriction and element 1 the reject restriction;
		// either is null when the manager holds no such records. The reject one is wrapped by
		// createUserRejectRestriction for the id column of CustomRoleEntity.
		Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0), userRoleRejectRestriction = createUserRejectRestriction("id", CustomRoleEntity.class, userRoleRestrictions.get(1));
		if (userRoleAcceptRestriction != null) {
			orRestrictions.add(userRoleAcceptRestriction);
		}
		//将每个自定义角色的权限拼接到SQL中
		for (String customRoleId : customRoleIds) {
			LinkedList<Restriction> customRoleRestrictions = createCustomRoleAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM, authorityType);
			dealWithCustomRole(customRoleRestrictions, userRoleRejectRestriction, orRestrictions,
					"id", CustomRoleEntity.class);
		}
		//将每个部门角色的权限拼接到SQL中
		for (String depRoleId : depRoleIds) {
			// A fresh list is made for each dep role the manager holds and shared by every step of
			// that role's ancestor walk. Whatever dealWithDepRole records in it at a child level
			// is visible at the parents, but it never reaches another dep role's walk.
			List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<>();
			// The do-while processes the held dep role itself first, then climbs through
			// getParentIdByDepRoleId until it returns null. Example: holding C, which sits under B
			// under A, processes C, then B, then A.
			do {
				LinkedList<Restriction> depRoleRestrictions = createCustomRoleAcceptAndRejectRestriction(depRoleId, RoleType.DEP, authorityType);
				dealWithDepRole(depRoleRestrictions, userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions,
						"id", CustomRoleEntity.class);
				depRoleId = getParentIdByDepRoleId(depRoleId);
			} while (depRoleId != null);
		}
		//将每个岗位的权限拼接到SQL中
		for (String postId : postIds) {
			dealWithPost(createCustomRoleAcceptAndRejectRestriction(postId, RoleType.POST, authorityType), userRoleRejectRestriction, orRestrictions,
					"id", CustomRoleEntity.class);
		}
		// The subquery selects the distinct ids of custom roles matching the OR.
		return createDistinctSubQuery("id", CustomRoleEntity.class, orRestrictions.isEmpty() ? null : or(orRestrictions));
	}

	/**
	 * Same construction as the custom role version, but the restrictions select dep role ids
	 * through the dep role tree. Every dep role id accepted at any level is also added to
	 * allAcceptDepRoleIds for the caller.
	 */
	private SubQuery createManagedDepRolesSubQuery(String managerUserId, Set<String> allAcceptDepRoleIds, AuthorityType authorityType) throws Exception {
		Set<String> customRoleIds = new HashSet<>();
		Set<String> depRoleIds = new HashSet<>();
		Set<String> postIds = new HashSet<>();
		classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);
		List<Restriction> orRestrictions = new ArrayList<>();
		LinkedList<Restriction> userRoleRestrictions = createDepRoleAcceptAndRejectRestriction(managerUserId, RoleType.USER, allAcceptDepRoleIds, authorityType);
		Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0), userRoleRejectRestriction = createUserRejectRestriction("id", DepRoleEntity.class, userRoleRestrictions.get(1));
		if (userRoleAcceptRestriction != null) {
			orRestrictions.add(userRoleAcceptRestriction);
		}
		//将每个自定义角色的权限拼接到SQL中
		for (String customRoleId : customRoleIds) {
			LinkedList<Restriction> customRoleRestrictions = createDepRoleAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM, allAcceptDepRoleIds, authorityType);
			dealWithCustomRole(customRoleRestrictions, userRoleRejectRestriction, orRestrictions,
					"id", DepRoleEntity.class);
		}
		//将每个部门角色的权限拼接到SQL中
		for (String depRoleId : depRoleIds) {
			List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<>();
			do {
				LinkedList<Restriction> depRoleRestrictions = createDepRoleAcceptAndRejectRestriction(depRoleId, RoleType.DEP, allAcceptDepRoleIds, authorityType);
				dealWithDepRole(depRoleRestrictions, userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions,
						"id", DepRoleEntity.class);
				depRoleId = getParentIdByDepRoleId(depRoleId);
			} while (depRoleId != null);
		}
		//将每个岗位的权限拼接到SQL中
		for (String postId : postIds) {
			dealWithPost(createDepRoleAcceptAndRejectRestriction(postId, RoleType.POST, allAcceptDepRoleIds, authorityType), userRoleRejectRestriction, orRestrictions,
					"id", DepRoleEntity.class);
		}
		return createDistinctSubQuery("id", DepRoleEntity.class, orRestrictions.isEmpty() ? null : or(orRestrictions));
	}

	/**
	 * Same construction, over user-role link rows. Every restriction tests the roleId column of
	 * UserRoleMiddleEntity, and the subquery returns the distinct userId values of matching links,
	 * so a user is managed when at least one of its role links matches.
	 */
	private SubQuery createManagedUsersSubQuery(String managerUserId, AuthorityType authorityType) throws Exception {
		Set<String> customRoleIds = new HashSet<>();
		Set<String> depRoleIds = new HashSet<>();
		Set<String> postIds = new HashSet<>();
		classifyUserRole(managerUserId, customRoleIds, depRoleIds, postIds);
		List<Restriction> orRestrictions = new ArrayList<>();
		LinkedList<Restriction> userRoleRestrictions = createUserAcceptAndRejectRestriction(managerUserId, RoleType.USER, authorityType);
		Restriction userRoleAcceptRestriction = userRoleRestrictions.get(0);
		if (userRoleAcceptRestriction != null) {
			orRestrictions.add(userRoleAcceptRestriction);
		}
		Restriction userRoleRejectRestriction = createUserRejectRestriction("roleId", UserRoleMiddleEntity.class, userRoleRestrictions.get(1));
		//将每个自定义角色的权限拼接到SQL中
		for (String customRoleId : customRoleIds) {
			dealWithCustomRole(createUserAcceptAndRejectRestriction(customRoleId, RoleType.CUSTOM, authorityType), userRoleRejectRestriction, orRestrictions,
					"roleId", UserRoleMiddleEntity.class);
		}
		//将每个部门角色的权限拼接到SQL中
		for (String depRoleId : depRoleIds) {
			List<SubQuery> childDepRoleRejectSubQueryList = new ArrayList<>();
			do {
				dealWithDepRole(createUserAcceptAndRejectRestriction(depRoleId, RoleType.DEP, authorityType), userRoleRejectRestriction, childDepRoleRejectSubQueryList, orRestrictions,
						"roleId", UserRoleMiddleEntity.class);
				depRoleId = getParentIdByDepRoleId(depRoleId);
			} while (depRoleId != null);
		}
		//将每个岗位的权限拼接到SQL中
		for (String postId : postIds) {
			dealWithPost(createUserAcceptAndRejectRestriction(postId, RoleType.POST, authorityType), userRoleRejectRestriction, orRestrictions,
					"roleId", UserRoleMiddleEntity.class);
		}
		return createDistinctSubQuery("userId", UserRoleMiddleEntity.class, orRestrictions.isEmpty() ? null : or(orRestrictions));
	}

	/**
	 * Turns a holder's records into roleId restrictions on link rows. Accept covers links in an
	 * accepted dep role subtree minus the rejected subtrees below it, or links in an accepted
	 * custom role. Reject is the mirror: links in a rejected subtree minus the accepted subtrees
	 * below it, or links in a rejected custom role. Example: accept D and reject E under D give
	 * accept = subtree(D) but not subtree(E), and reject = subtree(E).
	 */
	private LinkedList<Restriction> createUserAcceptAndRejectRestriction(String id, RoleType roleType, AuthorityType authorityType) throws Exception {
		Set<String> acceptDepRoleIdSet = new HashSet<>();
		Set<String> acceptCustomRoleIdSet = new HashSet<>();
		Set<String> rejectDepRoleIdSet = new HashSet<>();
		Set<String> rejectCustomRoleIdSet = new HashSet<>();
		classifyUserManagedRole(id, roleType, acceptDepRoleIdSet, acceptCustomRoleIdSet, rejectDepRoleIdSet, rejectCustomRoleIdSet, authorityType);
		LinkedList<Restriction> restrictions = new LinkedList<>();
		restrictions.add(createUserRestriction(acceptDepRoleIdSet, rejectDepRoleIdSet, acceptCustomRoleIdSet));
		restrictions.add(createUserRestriction(rejectDepRoleIdSet, acceptDepRoleIdSet, rejectCustomRoleIdSet));
		return restrictions;
	}

	/**
	 * Dep role counterpart. Both entries are built by createTreeRestriction on the id column, with
	 * the two sets swapped for the reject entry, and custom role results go to throwaway sets.
	 * Accepted ids are also added to allAcceptDepRoleIds.
	 */
	private LinkedList<Restriction> createDepRoleAcceptAndRejectRestriction(String id, RoleType roleType, Set<String> allAcceptDepRoleIds, AuthorityType authorityType) throws Exception {
		Set<String> acceptDepRoleIdSet = new HashSet<>();
		Set<String> rejectDepRoleIdSet = new HashSet<>();
		classifyUserManagedRole(id, roleType, acceptDepRoleIdSet, new HashSet<>(), rejectDepRoleIdSet, new HashSet<>(), authorityType);
		allAcceptDepRoleIds.addAll(acceptDepRoleIdSet);
		LinkedList<Restriction> restrictions = new LinkedList<>();
		restrictions.add(createTreeRestriction(acceptDepRoleIdSet, rejectDepRoleIdSet, "id"));
		restrictions.add(createTreeRestriction(rejectDepRoleIdSet, acceptDepRoleIdSet, "id"));
		return restrictions;
	}

	/**
	 * Custom role counterpart: plain id in-lists, or null for an empty set. Dep role results are
	 * discarded.
	 */
	private LinkedList<Restriction> createCustomRoleAcceptAndRejectRestriction(String id, RoleType roleType, AuthorityType authorityType) throws Exception {
		Set<String> acceptCustomRoleIdSet = new HashSet<>();
		Set<String> rejectCustomRoleIdSet = new HashSet<>();
		classifyUserManagedRole(id, roleType, new HashSet<>(), acceptCustomRoleIdSet, new HashSet<>(), rejectCustomRoleIdSet, authorityType);
		LinkedList<Restriction> restrictions = new LinkedList<>();
		restrictions.add(acceptCustomRoleIdSet.isEmpty() ? null : in("id", acceptCustomRoleIdSet));
		restrictions.add(rejectCustomRoleIdSet.isEmpty() ? null : in("id", rejectCustomRoleIdSet));
		return restrictions;
	}

	/**
	 * 判断用户是否可以管理目标用户的限制条件
	 *
	 * @param inDepRoleSet           需要选中的部门角色id集合
	 * @param notInDepRoleIdSet      需要排除的部门角色id集合
	 * @param inCustomRoleIdSet      需要选中的自定义角色id集合
	 * @return 返回查找目标用户的查询条件。如果不可管理这样的用户，则返回空（意味这时查询条件无效)。
	 * @throws Exception 异常
	 */
	Restriction createUserRestriction(Set<String> inDepRoleSet, Set<String> notInDepRoleIdSet, Set<String> inCustomRoleIdSet) throws Exception {
		// For each accepted dep role, builds an AND: its subtree, minus the subtree of each
		// rejected dep role lying beneath it. Rejected roles outside that subtree are ignored for
		// that branch. The branches and the custom role in-list are ORed. Example: accept {D} and
		// reject {E, F}, with E a child of D and F elsewhere, give roleId in subtree(D) and not in
		// subtree(E). Ancestors are looked up once for each pair of ids.
		List<Restriction> orRestrictions = new ArrayList<>();
		for (String inRoleId : inDepRoleSet) {
			List<Restriction> andRestrictions = new ArrayList<>();
			for (String notInRoleId : notInDepRoleIdSet) {
				Set<String> parentIds = getAllDepRoleParentIdsByDepRoleId(notInRoleId);
				if (parentIds.contains(inRoleId)) {
					SubQuery notInSubQuery = subQueryAllChildIdsByDepRoleId(notInRoleId, true);
					if (notInSubQuery != null) {
						andRestrictions.add(notInQuery("roleId", notInSubQuery));
					} else {
						andRestrictions.add(neq("roleId", notInRoleId));
					}
				}
			}
			// The accepted role's own subtree, or the role alone when no subtree subquery can be
			// built.
			SubQuery inSubQuery = subQueryAllChildIdsByDepRoleId(inRoleId, true);
			if (inSubQuery != null) {
				andRestrictions.add(inQuery("roleId", inSubQuery));
			} else {
				andRestrictions.add(eq("roleId", inRoleId));
			}
			if (!andRestrictions.isEmpty()) {
				orRestrictions.add(and(andRestrictions));
			}
		}
		if (!inCustomRoleIdSet.isEmpty()) {
			orRestrictions.add(in("roleId", inCustomRoleIdSet));
		}
		return orRestrictions.isEmpty() ? null : or(orRestrictions);
	}

	/**
	 * 无角色用户的查询条件
	 *
	 * @return 查询条件
	 */
	private Restriction createNoRoleUserSubQuery() {
		// Selects users whose id never appears as userId in the user-role link table, that is,
		// users with no role of any kind.
		SubQuery userRoleMiddleEntitySubQuery = new SubQuery();
		userRoleMiddleEntitySubQuery.setColumn(new DataColumn("userId", "distinct"));
		userRoleMiddleEntitySubQuery.setEntityClass(UserRoleMiddleEntity.class);
		return notInQuery("id", userRoleMiddleEntitySubQuery);
	}

	/**
	 * 查询目标部门中满足查询条件的部门
	 */
	private LinkedList<Department> combineQueryCondition(QueryCondition condition, List<DepartmentEntity> targetDepartments) throws Exception {
		// Re-reads the target departments in one query that ANDs an id in-list with the caller's
		// top-level restriction. The result is a LinkedList so fake ancestors can be appended.
		// condition must not be null.
		return getSession().getDepartmentDAO().find(QueryFactory.create().addRestriction(
				and(
						in("id", targetDepartments.stream().map(BaseCombinedIdEntity::getId).collect(Collectors.toSet())),
						condition.getRestriction()
				)
		)).stream().map(EntityConvertUtil::toDepartment).collect(Collectors.toCollection(LinkedList::new));
	}

	/**
	 * 由id获取到的限制条件，筛选出能够获取的角色，以及不能获取的限制条件
	 *
	 * @param id                    要处理的角色id
	 * @param roleType              要处理的角色类型
	 * @param acceptDepRoleIdSet    可接受的部门角色id
	 * @param acceptCustomRoleIdSet 可接受的自定义角色id
	 * @param rejectDepRoleIdSet    不可接受的部门角色id
	 * @param rejectCustomRoleIdSet 不可接受的自定义角色id
	 * @param authorityType         要处理的权限类型
	 * @throws Exception 异常
	 */
	private void classifyUserManagedRole(String id, RoleType roleType, Set<String> acceptDepRoleIdSet,
										 Set<String> acceptCustomRoleIdSet, Set<String> rejectDepRoleIdSet,
										 Set<String> rejectCustomRoleIdSet, AuthorityType authorityType) throws Exception {
		// Loads the authority records that id holds under roleType, for this entity type and the
		// given authority type, using getAuthorityType when the type is null. Targets found in the
		// custom role table go to the custom sets and every other target goes to the dep sets;
		// ACCEPT or REJECT picks the set, and any other value is skipped. Example: X with ACCEPT
		// that is a custom role and Y with REJECT that is not give acceptCustom {X} and rejectDep
		// {Y}.
		if (authorityType == null) {
			authorityType = getAuthorityType();
		}
		List<AuthorityEntity> roleAuthorityList = getSession().getAuthorityDAO().find(
				QueryFactory.create().addRestriction(
						eq("roleId", id)
				).addRestriction(
						eq("roleType", roleType)
				).addRestriction(
						eq("authorityEntityType", getAuthorityEntityType())
				).addRestriction(
						eq("authorityType", authorityType)
				)
		);
		if (roleAuthorityList != null) {
			Set<String> customRoleIds = new HashSet<>();
			// Target ids are checked against the custom role table in chunks of 500 so each
			// in-list stays bounded.
			for (Set<String> ids : CollectionUtil.splitSet(roleAuthorityList.stream().map(AuthorityEntity::getAuthorityEntityId).collect(Collectors.toSet()), 500)) {
				customRoleIds.addAll(getSession().getCustomRoleDAO().find(
						QueryFactory.create().addRestriction(
								in("id", ids)
						)
				).stream().map(BaseCombinedIdEntity::getId).collect(Collectors.toSet()));
			}
			for (AuthorityEntity entity : roleAuthorityList) {
				AuthorityValue authorityValue = entity.getAuthority();
				String roleId = entity.getAuthorityEntityId();
				if (authorityValue == AuthorityValue.ACCEPT) {
					if (customRoleIds.contains(roleId)) {
						acceptCustomRoleIdSet.add(roleId);
					} else {
						acceptDepRoleIdSet.add(roleId);
					}
				}
				if (authorityValue == AuthorityValue.REJECT) {
					if (customRoleIds.contains(roleId)) {
						rejectCustomRoleIdSet.add(roleId);
					} else {
						rejectDepRoleIdSet.add(roleId);
					}
				}
			}
		}
	}

	@Override
	public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId) throws Exception {
		return createAllManagerChildrenSubQuery(managerUserId, authorityId, getAuthorityType());
	}

	/**
	 * Selects dep roles that the manager manages and that lie inside authorityId's subtree,
	 * including authorityId itself. Returns null if either subquery is missing.
	 */
	@Override
	public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId, AuthorityType authorityType) throws Exception {
		SubQuery depRolesSubQuery = createManagedDepRolesSubQuery(managerUserId, new HashSet<>(), authorityType);
		SubQuery subQuery = subQueryAllChildrenIdWithSelf(authorityId);
		if (depRolesSubQuery != null && subQuery != null) {
			return createDistinctSubQuery("id", DepRoleEntity.class,
					and(inQuery("id", depRolesSubQuery), inQuery("id", subQuery)));
		} else {
			return null;
		}
	}

	/**
	 * Reverse lookup: builds a condition matching the users who may manage commonUserId. For each
	 * dep or custom role of that user, the user controller supplies a manager condition, which is
	 * skipped when null. All of these are ORed with membership of the custom role
	 * super-user-custom-role. A user with neither kind of role gets extraCondition back with no
	 * manager restriction.
	 */
	@Override
	public QueryCondition createManagerUserQueryConditionOfUser(String commonUserId, QueryCondition extraCondition, AuthorityType authorityType) throws Exception {
		// 所有的限制规则放在 extraCondition 内
		extraCondition = extraCondition == null ? QueryFactory.create() : extraCondition;
		Set<String> depRoleIds = new HashSet<>();
		Set<String> customRoleIds = new HashSet<>();
		classifyUserRole(commonUserId, customRoleIds, depRoleIds);
		if (depRoleIds.isEmpty() && customRoleIds.isEmpty()) {
			return extraCondition;
		}
		List<Restriction> orRestrictions = new ArrayList<>();
		// The UserController is fetched from the authority context provider at call time rather
		// than through personnelController.
		UserController userController = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().unWrap(UserController.class);
		for (String roleId : Sets.union(depRoleIds, customRoleIds)) {
			QueryCondition manager = userController.createManagerConditionByAuthority(roleId, GradeAuthority.class, authorityType);
			if (manager == null) {
				continue;
			}
			orRestrictions.add(manager.getRestriction());
		}
		// 超管加入限制
		Set<String> admins = userController.findByCustomRole("super-user-custom-role", QueryFactory.create()).getList().stream()
				.map(BaseDataRecord::getId).collect(Collectors.toSet());
		// Members of super-user-custom-role always pass, even when no role-specific condition was
		// found.
		orRestrictions.add(in("id", admins));
		return extraCondition.addRestriction(or(orRestrictions));
	}

	/**
	 * Trims each manager's target RoleData to what that manager may manage. Targets of all
	 * managers are pooled so that each common user's roles and each dep role's ancestors are
	 * looked up once. A tree is then built under a virtual root: custom roles hang directly under
	 * it, and dep roles are linked through their cached ancestors. A single call computes every
	 * manager's accepted role ids, and these decide which users, custom roles and dep roles
	 * survive.
	 */
	@Override
	public Map<String, RoleData> checkManagerRoles(Map<String, RoleData> manager2Roles, AuthorityType authorityType) throws Exception {
		// 先去余
		Set<String> allCommonUsers = new HashSet<>();
		Set<String> allCommonDepRoles = new HashSet<>();
		Set<String> allCommonCustomRoles = new HashSet<>();
		for (RoleData roleData : manager2Roles.values()) {
			allCommonUsers = Sets.union(allCommonUsers, roleData.getUserIds());
			allCommonCustomRoles = Sets.union(allCommonCustomRoles, roleData.getCustomRoleIds());
			allCommonDepRoles = Sets.union(allCommonDepRoles, roleData.getDepRoleIds());
		}
		Map<String, LinkedHashSet<String>> depRole2ParentsCache = new HashMap<>();
		// Returns each pooled user's roles by type. The cache passed in is read below for each dep
		// role's ancestor chain.
		Map<String, Map<RoleType, Set<String>>> commonUserRoles = classifyUserRole(allCommonUsers, allCommonDepRoles, depRole2ParentsCache);

		// 构建treeNode树
		AuthorityTreeNode root = new AuthorityTreeNode("_virtual_root_");
		// Both roots are registered in nodes, so an ancestor chain that reaches either id attaches
		// to these instances.
		AuthorityTreeNode depRoleRoot = new AuthorityTreeNode("decision-dep-role-root");
		root.addChild(depRoleRoot);
		Map<String, AuthorityTreeNode> nodes = new HashMap<>();
		nodes.put(root.getId(), root);
		nodes.put(depRoleRoot.getId(), depRoleRoot);
		// Roles held by any pooled user are merged in, so tree nodes exist for users' roles as
		// well as for directly targeted roles.
		Map<RoleType, Set<String>> mergedRoles = mergeAllRelationRoles(commonUserRoles, new HashMap<>());
		for (String customRole : Sets.union(allCommonCustomRoles, mergedRoles.getOrDefault(RoleType.CUSTOM, new HashSet<>()))) {
			AuthorityTreeNode node = new AuthorityTreeNode(customRole);
			root.addChild(node);
			nodes.put(node.getId(), node);
		}

		// Each dep role is linked upward through its cached ancestors, taken in stored order, with
		// each node becoming a child of the next. A role already given a parent by an earlier
		// chain is skipped, and a chain stops after reaching an ancestor that already had a
		// parent. Example: C with ancestors [B, A] puts C under B and B under A; if B was already
		// linked, the walk stops once C is placed.
		for (String depRole : Sets.union(allCommonDepRoles, mergedRoles.getOrDefault(RoleType.DEP, new HashSet<>()))) {
			// computeIfAbsent reuses a node created earlier as another role's ancestor.
			AuthorityTreeNode node = nodes.computeIfAbsent(depRole, d -> new AuthorityTreeNode(depRole));
			if (node.getPid() != null) {
				continue;
			}
			for (String parent : depRole2ParentsCache.get(depRole)){
				AuthorityTreeNode pNode = nodes.computeIfAbsent(parent, p -> new AuthorityTreeNode(parent));
				pNode.addChild(node);
				node = pNode;
				if (pNode.getPid() != null){
					break;
				}
			}
		}

		Map<String, Map<String, CombinedAuthorityDetail>> manager2AcceptRoles =
				calculateIdByAuthorityTreeNodeWithAuthorityDetail(manager2Roles.keySet(), authorityType, root, false);

		Map<String, RoleData> result = new HashMap<>();
		for (Map.Entry<String, RoleData> entry : manager2Roles.entrySet()){
			RoleData acceptRoleData = new RoleData();
			String manager = entry.getKey();
			RoleData targetRoleData = entry.getValue();
			// The calculation must return an entry for every manager key, or this lookup yields
			// null.
			Set<String> acceptRoles = manager2AcceptRoles.get(manager).keySet();
			for (String commonUser : targetRoleData.getUserIds()){
				Map<RoleType, Set<String>> typeRoles = commonUserRoles.get(commonUser);
				Set<String> roles = Sets.union(typeRoles.getOrDefault(RoleType.DEP, new HashSet<>()),
						typeRoles.getOrDefault(RoleType.CUSTOM, new HashSet<>()));
				// A target user is kept when it has no dep or custom role, or when any of its
				// roles is accepted for this manager. Example: roles {R1, R2} with only R2
				// accepted keep the user; roles {R1} with nothing accepted drop it.
				if (roles.isEmpty() || roles.stream().anyMatch(acceptRoles::contains)){
					acceptRoleData.getUserIds().add(commonUser);
				}
			}
			// Targeted custom and dep roles survive only when they appear in the accepted set.
			acceptRoleData.getCustomRoleIds().addAll(CollectionUtil.retainAll(acceptRoles, targetRoleData.getCustomRoleIds()));
			acceptRoleData.getDepRoleIds().addAll(CollectionUtil.retainAll(acceptRoles, targetRoleData.getDepRoleIds()));

			result.put(manager, acceptRoleData);
		}

		return result;
	}

	/**
	 * Classifies one user's roles with a private ancestor cache and returns that user's entry from
	 * the map.
	 */
	@Override
	public Map<RoleType, Set<String>> classifyUserRoles(String userId) throws Exception {
		Map<String, LinkedHashSet<String>> depRole2ParentsCache = new HashMap<>();
		Map<String, Map<RoleType, Set<String>>> userRoles = classifyUserRole(Sets.newHashSet(userId), new HashSet<>(), depRole2ParentsCache);
		return userRoles.get(userId);
	}

	/**
	 * Returns the value of the first top-level equals restriction on roleType, which must be a
	 * RoleType; a non-RoleType value throws IllegalArgumentException. Restrictions of other kinds
	 * on roleType are skipped. Example: eq("roleType", RoleType.DEP) gives DEP, a string value
	 * throws, and a null condition or one with no such restriction also throws.
	 */
	private RoleType getRoleType(QueryCondition queryCondition) {
		boolean b = queryCondition != null
				&& queryCondition.getRestriction() != null
				&& queryCondition.getRestriction().hasChildRestrictions();
		if (b) {
			for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
				if ("roleType".equals(restriction.getColumnName())
						&& restriction.getType() == RestrictionType.EQ) {
					Object o = restriction.getColumnValue();
					if (o instanceof RoleType) {
						return (RoleType) o;
					}
					throw new IllegalArgumentException("invalid query condition: roleType type error");
				}
			}
		}
		throw new IllegalArgumentException("invalid query condition: must specify roleType equals condition");
	}
}
