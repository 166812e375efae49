package com.fr.schedule.base.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The users a task runs for and sends its results to, by user name.
 */
public class UserGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> users = new ArrayList<String>();

    public UserGroup() {
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    /**
     * @return the user names, each once, in their order
     */
    public String[] createUserNameArray() {
        Set<String> names = new LinkedHashSet<String>();
        if (users != null) {
            for (String user : users) {
                if (user != null && !user.isEmpty()) {
                    names.add(user);
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
