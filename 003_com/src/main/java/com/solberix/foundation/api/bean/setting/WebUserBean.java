/*
 * Value object for a user: an int type plus a user name and a real name, with equality, hashing
 * and cloning over all three fields.
 */
package com.solberix.foundation.api.bean.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class WebUserBean implements Bean{
	private int userType;
	private String userName;
	private String realName;
	
	/**
	 * Public no-argument constructor used by both create factories and by clone.
	 */
	public WebUserBean(){
		
	}
	
	/**
	 * realName stays null here.
	 */
	public static WebUserBean create(int type, String name){
		WebUserBean bean = new WebUserBean();
		bean.setUserType(type);
		bean.setUserName(name);
		return bean;
	}
	
	/**
	 * Reuses the two-argument factory, then sets realName.
	 */
	public static WebUserBean create(int type, String name, String realName){
		WebUserBean bean = create(type, name);
		bean.setRealName(realName);
		return bean;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Equal only when all three fields match; hashCode uses the same fields, so change both
	 * together.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof WebUserBean
				&& AssistUtils.equals(userType, ((WebUserBean) obj).userType)
				&& AssistUtils.equals(userName, ((WebUserBean) obj).userName)
				&& AssistUtils.equals(realName, ((WebUserBean) obj).realName);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(userType, userName, realName);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	/**
	 * The fields are an int and Strings, so a setter copy needs no nested cloning.
	 */
	@Override
	public WebUserBean clone() {
		WebUserBean bean = new WebUserBean();
		bean.setUserType(userType);
		bean.setUserName(userName);
		bean.setRealName(realName);
		return bean;
	}

}
