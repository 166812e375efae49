/*
 * Wraps one path, an ordered list of SimpleRelationBean, with a flag marking whether the path is
 * selected; SimpleMultiPathBean groups these paths into alternatives. Equality, hashing and
 * cloning use both fields.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SimpleRelationPathBean implements Bean{
    /**
     * path has no initializer and stays null until create or setPath sets it.
     */
    @JsonProperty("path")
    private List<SimpleRelationBean> path;
    /**
     * Jackson reads and writes this flag under the key selected, not enable, so JSON input must
     * use selected.
     */
    @JsonProperty("selected")
    private boolean enable;

    /**
     * Stores the given list itself, not a copy.
     */
    public static SimpleRelationPathBean create(List<SimpleRelationBean> path, boolean enable){
        SimpleRelationPathBean simpleRelationPathBean = new SimpleRelationPathBean();
        simpleRelationPathBean.setPath(path);
        simpleRelationPathBean.setEnable(enable);
        return simpleRelationPathBean;
    }

    public List<SimpleRelationBean> getPath() {
        return path;
    }

    public void setPath(List<SimpleRelationBean> path) {
        this.path = path;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean equals(Object o){
        return o instanceof SimpleRelationPathBean && AssistUtils.equals(this.enable, ((SimpleRelationPathBean) o).enable)
                && AssistUtils.equals(this.path, ((SimpleRelationPathBean) o).path);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(this.path, this.enable);
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }

    /**
     * The path list is passed through BeanCloneUtils.cloneBeans, while the boolean is copied
     * directly.
     */
    @Override
    public SimpleRelationPathBean clone(){
        SimpleRelationPathBean simpleRelationPathBean = new SimpleRelationPathBean();
        simpleRelationPathBean.setPath(BeanCloneUtils.cloneBeans(this.path));
        simpleRelationPathBean.setEnable(this.enable);
        return simpleRelationPathBean;
    }
}
