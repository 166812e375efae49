/*
 * Describes one subject with an id, a name, a path and a list of user names tied to editing it.
 * Instances sit in the subjectInEdit list of the spider check response, whose clone hands that
 * list to BeanCloneUtils.clone; equals, hashCode and clone here each cover all four fields.
 */
package com.solberix.burger.api.request.configuration.table.engine;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectEditInfoBean implements Bean {

    private String subjectId;
    private String name;
    /**
     * Null until set; the getter returns this same list, so callers editing it change the bean in
     * place.
     */
    private List<String> editUserNames;
    private String path;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getEditUserNames() {
        return editUserNames;
    }

    public void setEditUserNames(List<String> editUserNames) {
        this.editUserNames = editUserNames;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans match only when ids, names, paths and the user name lists all match.
        return obj instanceof SubjectEditInfoBean
                && AssistUtils.equals(subjectId, ((SubjectEditInfoBean) obj).subjectId)
                && AssistUtils.equals(name, ((SubjectEditInfoBean) obj).name)
                && AssistUtils.equals(editUserNames, ((SubjectEditInfoBean) obj).editUserNames)
                && AssistUtils.equals(path, ((SubjectEditInfoBean) obj).path);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, name, editUserNames, path);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectEditInfoBean clone() {
        SubjectEditInfoBean clone = new SubjectEditInfoBean();
        clone.setSubjectId(subjectId);
        clone.setName(name);
        // Only the list is routed through BeanCloneUtils.clone; the three strings are immutable
        // and shared as they are.
        clone.setEditUserNames(BeanCloneUtils.clone(editUserNames));
        clone.setPath(path);
        return clone;
    }
}
