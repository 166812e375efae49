/*
 * Authority record for one home-page module, identified by its tab name.
 */
package com.fr.dp.auth.domain.homepage.valueobject;

import com.fr.decision.authority.data.BaseAuthority;

public class HomePageAuthority extends BaseAuthority {

    private String homeTabName = "";

    /**
     * The id is the tab name, which stays empty until set.
     */
    public String getId() {
        return getHomeTabName();
    }

    public String getHomeTabName() {
        return homeTabName;
    }

    public void setHomeTabName(String homeTabName) {
        this.homeTabName = homeTabName;
    }

    /**
     * Fluent setter that returns this for chained building.
     */
    public HomePageAuthority tabName(String homeTabName){
        this.setHomeTabName(homeTabName);
        return this;
    }

}
