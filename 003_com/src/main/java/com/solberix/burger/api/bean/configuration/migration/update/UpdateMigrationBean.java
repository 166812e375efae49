/*
 * Joins an UpdateInfoBean with an ExportUpdateScheduleInfoBean so that TableMigrationBean can
 * carry both through one field. create sets both at once. equals and hashCode use exactly these
 * two fields, and clone passes each one through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.migration.update;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateMigrationBean implements Bean {
  /**
   * Both fields are null after a plain constructor call, and neither create nor the setters reject
   * null.
   */
  private UpdateInfoBean updateInfoBean;
  private ExportUpdateScheduleInfoBean exportUpdateScheduleInfoBean;

  public static UpdateMigrationBean create(UpdateInfoBean updateInfoBean, ExportUpdateScheduleInfoBean exportUpdateScheduleInfoBean) {
    UpdateMigrationBean updateMigrationBean = new UpdateMigrationBean();
    updateMigrationBean.setUpdateInfoBean(updateInfoBean);
    updateMigrationBean.setExportUpdateScheduleInfoBean(exportUpdateScheduleInfoBean);
    return updateMigrationBean;
  }

  public UpdateInfoBean getUpdateInfoBean() {
    return updateInfoBean;
  }

  public void setUpdateInfoBean(UpdateInfoBean updateInfoBean) {
    this.updateInfoBean = updateInfoBean;
  }

  public ExportUpdateScheduleInfoBean getExportUpdateScheduleInfoBean() {
    return exportUpdateScheduleInfoBean;
  }

  public void setExportUpdateScheduleInfoBean(ExportUpdateScheduleInfoBean exportUpdateScheduleInfoBean) {
    this.exportUpdateScheduleInfoBean = exportUpdateScheduleInfoBean;
  }

  @Override
  public boolean equals(Object o) {
    // Compares the two nested beans with AssistUtils.equals, so equality depends on what those
    // beans compare in turn, such as their RowIteratorGenerateInfoBean and UpdateSchedulerInfoBean
    // contents.
    return o instanceof UpdateMigrationBean
            && AssistUtils.equals(this.updateInfoBean, ((UpdateMigrationBean) o).updateInfoBean)
            && AssistUtils.equals(this.exportUpdateScheduleInfoBean, ((UpdateMigrationBean) o).exportUpdateScheduleInfoBean);
  }

  @Override
  public int hashCode() {
    return AssistUtils.hashCode(this.updateInfoBean, this.exportUpdateScheduleInfoBean);
  }

  @Override
  public String toString() {
    return AssistUtils.toString(this);
  }

  @Override
  public UpdateMigrationBean clone() {
    UpdateMigrationBean instance = new UpdateMigrationBean();
    // Both nested beans go through BeanCloneUtils.cloneBean instead of being assigned by reference
    // to the copy.
    instance.setUpdateInfoBean(BeanCloneUtils.cloneBean(updateInfoBean));
    instance.setExportUpdateScheduleInfoBean(BeanCloneUtils.cloneBean(exportUpdateScheduleInfoBean));
    return instance;
  }
}
