/*
 * The no-arg constructor stores the text "null", not a null reference, as the description.
 */
package com.lorbenex.polars.consanguinity;

public class SimpleEdge implements Edge<String>{

    private final String desc ;

    public SimpleEdge(){
       this.desc = "null";
    }

    public SimpleEdge(String desc){
        this.desc = desc;
    }

    @Override
    public String getDescribe() {
        return this.desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
