/*
 * Names the two work states, each tied to a lowercase string.
 */
package com.fr.dp.devwork.work.version;

public enum WorkVersion {

    DEVELOPMENT("development"), PUBLISHED("published");

    String name;

    WorkVersion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    /**
     * Exact, case-sensitive match; unknown or null input gives null.
     */
    public static WorkVersion fromName(String name){
        for(WorkVersion version: WorkVersion.values()){
            if(version.name.equals(name)){
                return version;
            }
        }
        return null;
    }
}
