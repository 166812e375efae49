/*
 * Resolves a recipient group into a de-duplicated set of user labels, of labels for users with an
 * email, or of mobile numbers. The group is made of explicit user entries, department-post pairs
 * and custom roles. Users appear as "RealName(UserName)" strings, departments as "deptId@@@postId"
 * and roles as role ids, and the platform UserController expands the last two into users. Groups
 * are built with of(), which replaces null lists with empty ones; the public methods stream or
 * iterate every list, so they need non-null lists. Results come from HashSets, so their order is
 * not kept.
 */
package com.fr.dp;

import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DPDecisionUserGroup {

    /**
     * Separates the department id from the post id in each depts entry.
     */
    public static final String DELIMITER = "@@@";

    private List<String> users;

    private List<String> depts;

    private List<String> roles;

    /**
     * Fetched lazily from the scaffold DB provider on first use and then reused.
     */
    private UserController userController;

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public List<String> getDepts() {
        return depts;
    }

    public void setDepts(List<String> depts) {
        this.depts = depts;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    private UserController getUserController() {
        if (userController == null) {
            userController = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController();
        }
        return userController;
    }

    public List<String> getUserGroupReceiver() {
        // Explicit user entries go in as given, without any lookup, so they only collapse with
        // expanded users when the strings are equal.
        Set<String> set = new HashSet<>(getUsers());

        // One try covers both loops: an exception from any lookup skips all remaining departments
        // and roles, keeps what was collected so far, and is only logged.
        try {

            for (String deptAndPostId : getDepts()) {
                // For "d1@@@p2" this gives d1 and p2; for "d1" the post id is an empty string,
                // which is passed on to the lookup as is.
                String[] splitString = splitString(deptAndPostId, DELIMITER);
                String deptId = splitString[0];
                String postId = splitString[1];
                set.addAll(getUserController().findByDepartmentAndPost(deptId, postId, null).getList().stream()
                        .map(u -> String.format("%s(%s)", u.getRealName(), u.getUserName()))
                        .collect(Collectors.toSet()));
            }
            for (String roleId : getRoles()) {
                set.addAll(getUserController().findByCustomRole(roleId, null).getList().stream()
                        .map(u -> String.format("%s(%s)", u.getRealName(), u.getUserName()))
                        .collect(Collectors.toSet()));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }

        return new ArrayList<>(set);
    }

    public List<String> getUserGroupReceiverWithEmail() {
        // An explicit user is kept only if the username between the first "(" and the first ")"
        // resolves to a user with a non-empty email; for example, "Ann(ann01)" looks up ann01. An
        // entry without parentheses makes substring throw, and the catch then drops just that
        // entry.
        Set<String> set = getUsers().stream().filter(u -> {
            try {
                return StringUtils.isNotEmpty(UserService.getInstance().getUserByUserName(u.substring(u.indexOf("(") + 1, u.indexOf(")"))).getEmail()) ;
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                return false;
            }
        }).collect(Collectors.toSet());

        // Unlike the per-user filter above, a failure here stops the remaining department and role
        // lookups, as in getUserGroupReceiver.
        try {

            for (String deptAndPostId : getDepts()) {
                String[] splitString = splitString(deptAndPostId, DELIMITER);
                String deptId = splitString[0];
                String postId = splitString[1];
                set.addAll(getUserController().findByDepartmentAndPost(deptId, postId, null).getList().stream()
                        .filter(user -> StringUtils.isNotEmpty(user.getEmail()))
                        .map(u -> String.format("%s(%s)", u.getRealName(), u.getUserName()))
                        .collect(Collectors.toSet()));
            }
            for (String roleId : getRoles()) {
                set.addAll(getUserController().findByCustomRole(roleId, null).getList().stream()
                        .filter(user -> StringUtils.isNotEmpty(user.getEmail()))
                        .map(u -> String.format("%s(%s)", u.getRealName(), u.getUserName()))
                        .collect(Collectors.toSet()));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }

        return new ArrayList<>(set);
    }

    public Set<String> getUserGroupPhone() {
        // Each source gets its own mapper, so a failing department or role lookup yields an empty
        // stream for that id only instead of ending the whole collection.
        Function<User, String> userPhoneMapper = User::getMobile;

        Function<String, Stream<String>> deptPhoneMapper = deptAndPostId -> {
            try {
                String[] splitString = splitString(deptAndPostId, DELIMITER);
                String deptId = splitString[0];
                String postId = splitString[1];
                return getUserController().findByDepartmentAndPost(deptId, postId, null)
                        .getList()
                        .stream()
                        .map(User::getMobile)
                        .filter(StringUtils::isNotEmpty);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                return Stream.empty();
            }
        };

        Function<String, Stream<String>> rolePhoneMapper = roleId -> {
            try {
                return getUserController().findByCustomRole(roleId, null).getList().stream()
                        .map(User::getMobile)
                        .filter(StringUtils::isNotEmpty);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                return Stream.empty();
            }
        };

        Set<String> userPhones = getUserProperties(userPhoneMapper);
        Set<String> deptPhones = getProperties(depts, deptPhoneMapper);
        Set<String> rolePhones = getProperties(roles, rolePhoneMapper);

        // Empty numbers are filtered again after merging, and a number reached through several
        // sources appears once.
        return Stream.of(userPhones, deptPhones, rolePhones)
                .flatMap(Collection::stream)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());
    }

    /**
     * Applies mapper to the user named between the parentheses of each entry; a failed lookup is
     * logged and yields null before the isNotEmpty filter.
     */
    private Set<String> getUserProperties(Function<User, String> mapper) {
        return users.stream()
                .map(u -> {
                    try {
                        User user = UserService.getInstance().getUserByUserName(u.substring(u.indexOf("(") + 1, u.indexOf(")")));
                        return mapper.apply(user);
                    } catch (Exception e) {
                        DPLogger.getLogger().error(e.getMessage(), e);
                        return null;
                    }
                })
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());
    }

    /**
     * flatMap runs the mapper once per id and concatenates the resulting streams into one set.
     */
    private Set<String> getProperties(List<String> ids, Function<String, Stream<String>> mapper) {
        return ids.stream()
                .flatMap(mapper)
                .collect(Collectors.toSet());
    }





    /**
     * A null entity is treated as an empty one, which gives a group with three empty lists.
     */
    public static DPDecisionUserGroup of(DPDecisionUserGroupEntity entity) {
        if (entity == null) {
            entity = new DPDecisionUserGroupEntity();
        }
        DPDecisionUserGroup userGroup = new DPDecisionUserGroup();
        userGroup.setUsers(nullToEmptyList(entity.getUsers()));
        userGroup.setDepts(nullToEmptyList(entity.getDepts()));
        userGroup.setRoles(nullToEmptyList(entity.getRoles()));

        return userGroup;
    }

    private static List<String> nullToEmptyList(List<String> list) {
        // Non-null lists are stored as they are, not copied; the empty replacement is immutable,
        // so adding to it throws UnsupportedOperationException.
        return list == null ? Collections.emptyList() : list;
    }

    // Splits "deptId@@@postId" into two parts; without the delimiter the second part is empty
    private String[] splitString(String input, String delimiter) {
        String[] splitArray;
        // A limit of 2 keeps everything after the first delimiter in the second part, so
        // "a@@@b@@@c" gives a and b@@@c.
        if (input.contains(delimiter)) {
            splitArray = input.split(delimiter, 2);
        } else {
            splitArray = new String[]{input, ""};
        }
        return splitArray;
    }

}
