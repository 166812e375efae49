/*
 * Loads a properties file once at construction and exposes four string settings by key. Each
 * getter returns null when its key is absent. A missing or unreadable file fails construction with
 * a RuntimeException.
 */
package com.lorbenex.polars.consanguinity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class RunSetup {

    private final static String GRAPH = "graph";
    private final static String POLARS_HOME = "polars.home";
    private final static String TABLE_INFO = "table.info";
    private final static String REMAIN_TABLE = "remain.table";


    /**
     * Filled only by the constructor; the getters read it afterwards.
     */
    private final Properties properties = new Properties();


    public RunSetup(File configure){
        try (FileInputStream in = new FileInputStream(configure)) {
            this.properties.load(in);
        }catch (Exception e){
            throw new RuntimeException(e);
        }

    }

    public String getGraph(){
        return this.properties.getProperty(GRAPH);
    }

    public String getPolarsHome(){
        return this.properties.getProperty(POLARS_HOME);
    }

    public String getTableInfo(){
        return this.properties.getProperty(TABLE_INFO);
    }

    public String getRemainTable(){
        return this.properties.getProperty(REMAIN_TABLE);
    }



}
