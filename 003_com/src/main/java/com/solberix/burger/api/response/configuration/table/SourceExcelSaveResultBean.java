/*
 * Reports the outcome of saving source Excel data as one base attachment plus a list of further
 * attachments. Both stay null until their setters are called, since no constructor or factory
 * fills them, and equals and hashCode compare both fields.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.attachment.AttachmentBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SourceExcelSaveResultBean implements Bean {
    private AttachmentBean baseAttach;
    /**
     * May be null or empty independently of baseAttach; nothing here ties the two together.
     */
    private List<AttachmentBean> additionalAttach;

    public AttachmentBean getBaseAttach() {
        return baseAttach;
    }

    public void setBaseAttach(AttachmentBean baseAttach) {
        this.baseAttach = baseAttach;
    }

    public List<AttachmentBean> getAdditionalAttach() {
        return additionalAttach;
    }

    public void setAdditionalAttach(List<AttachmentBean> additionalAttach) {
        this.additionalAttach = additionalAttach;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SourceExcelSaveResultBean
                && AssistUtils.equals(baseAttach, ((SourceExcelSaveResultBean) obj).baseAttach)
                && AssistUtils.equals(additionalAttach, ((SourceExcelSaveResultBean) obj).additionalAttach)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(baseAttach, additionalAttach);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SourceExcelSaveResultBean clone() {
        SourceExcelSaveResultBean clone = new SourceExcelSaveResultBean();
        // The single attachment goes through cloneBean and the list through cloneBeans, rather
        // than the clone sharing the original references directly.
        clone.setBaseAttach(BeanCloneUtils.cloneBean(this.baseAttach));
        clone.setAdditionalAttach(BeanCloneUtils.cloneBeans(this.additionalAttach));
        return clone;
    }
}
