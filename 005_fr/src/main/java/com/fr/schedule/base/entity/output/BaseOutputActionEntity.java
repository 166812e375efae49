package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.entity.AbstractScheduleEntity;
import com.fr.schedule.feature.ScheduleOutputActionEntityRegister;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Inheritance;
import com.fr.third.javax.persistence.InheritanceType;
import com.fr.third.javax.persistence.Table;

/**
 * The base row of an output action: which output it belongs to and its kind. Each kind keeps its
 * settings in a table of its own, under the same id.
 */
@Entity
@Table(name = "fine_output_action")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class BaseOutputActionEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "outputId")
    private String outputId;

    @Column(name = "resultURL", length = 1000)
    private String resultURL;

    @Column(name = "actionName")
    private String actionName;

    public BaseOutputActionEntity() {
    }

    public String getOutputId() {
        return outputId;
    }

    public void setOutputId(String outputId) {
        this.outputId = outputId;
    }

    public String getResultURL() {
        return resultURL;
    }

    public void setResultURL(String resultURL) {
        this.resultURL = resultURL;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * The base row alone gives the bean of its kind, with the kind's settings left empty; the
     * settings come from the kind's own row.
     */
    @Override
    public BaseOutputAction createBean() {
        for (Class<? extends BaseOutputActionEntity> clazz : ScheduleOutputActionEntityRegister.getInstance().getClasses()) {
            try {
                BaseOutputAction action = clazz.newInstance().createBean();
                if (action != null && action.getActionName() != null && action.getActionName().equals(actionName)) {
                    fillBean(action);
                    return action;
                }
            } catch (Exception ignore) {
                // a kind that cannot be created is not this row's kind
            }
        }
        return null;
    }

    protected void fillBean(BaseOutputAction bean) {
        bean.setId(getId());
        bean.setOutputId(outputId);
        bean.setResultURL(resultURL);
        // a new row has no name yet; the bean keeps the name of its kind
        if (actionName != null) {
            bean.setActionName(actionName);
        }
    }
}
