/*
 * Holds the configuration of a business table built from uploaded attachments: one base
 * attachment, a list of further attachments, a list of field beans and an integer upload type,
 * added to the state kept by AbstractBusinessTableBean. clone builds a fresh instance and runs the
 * inherited cloneValueTo on it. It then sets the four subclass fields, passing the attachment and
 * field lists through BeanCloneUtils. equals and hashCode both combine the superclass result with
 * the same four fields, so beans that compare equal also hash alike.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.attachment.AttachmentBean;
import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExcelTableBean extends AbstractBusinessTableBean {
    private AttachmentBean baseAttach;
    private List<AttachmentBean> additionalAttach;
    private List<BusinessFieldBean> excelFields;
    /**
     * An int field, so it reads 0 until setUploadType is called; clone copies it as is, and it
     * takes part in equals and hashCode.
     */
    private int uploadType;

    @Override
    public ExcelTableBean clone() {
        ExcelTableBean bean = new ExcelTableBean();
        cloneValueTo(bean);
        bean.setBaseAttach(BeanCloneUtils.cloneBean(baseAttach));
        bean.setAdditionalAttach(BeanCloneUtils.cloneBeans(additionalAttach));
        bean.setExcelFields(BeanCloneUtils.cloneBeans(excelFields));
        bean.setUploadType(uploadType);
        return bean;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public List<BusinessFieldBean> getExcelFields() {
        return excelFields;
    }

    public void setExcelFields(List<BusinessFieldBean> excelFields) {
        this.excelFields = excelFields;
    }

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
    public int getType() {
        // Fixed type code for this subclass; the sibling table beans return 5, 8 and 9, so the
        // value differs for each kind.
        return 3;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof comes first, so a null or foreign object yields false before any cast is
        // tried; the superclass state is checked ahead of the four own fields.
        return o instanceof ExcelTableBean && super.equals(o)
                && AssistUtils.equals(uploadType, ((ExcelTableBean) o).uploadType)
                && AssistUtils.equals(baseAttach, ((ExcelTableBean) o).baseAttach)
                && AssistUtils.equals(additionalAttach, ((ExcelTableBean) o).additionalAttach)
                && AssistUtils.equals(excelFields, ((ExcelTableBean) o).excelFields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), baseAttach, additionalAttach, excelFields, uploadType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
