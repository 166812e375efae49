/*
 * Carries a folder's id, display name and editable flag. equals compares all three values and
 * hashCode uses the same three. clone copies each one into a new bean with no helper, because the
 * fields are Strings and a boolean.
 */
package com.solberix.burger.api.response.publicdata.folders;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublicDataFolderBean implements Bean {
    private static final long serialVersionUID = -5171448316051520823L;
    private String id;
    private String name;
    /**
     * Defaults to false, so a folder built without setEditable compares unequal to an otherwise
     * identical one marked editable.
     */
    private boolean editable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks the boolean first, then the two strings, each through AssistUtils.equals.
        return obj instanceof PublicDataFolderBean
                && AssistUtils.equals(this.editable, ((PublicDataFolderBean) obj).editable)
                && AssistUtils.equals(this.id, ((PublicDataFolderBean) obj).id)
                && AssistUtils.equals(this.name, ((PublicDataFolderBean) obj).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, editable);
    }

    @Override
    public PublicDataFolderBean clone() {
        PublicDataFolderBean publicDataFolderBean = new PublicDataFolderBean();
        publicDataFolderBean.setId(id);
        publicDataFolderBean.setName(name);
        publicDataFolderBean.setEditable(editable);
        return publicDataFolderBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
