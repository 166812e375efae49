/*
 * Holds an ordered, non-empty list of directory-name/value pairs tied to a KeySpaceDirectory and
 * turns it into a KeySpacePath, either rooted in a KeySpace or appended below an existing path. No
 * method changes an instance after construction; append builds a new one with one more pair.
 */
package com.lorbenex.polars.record;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpace;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpaceDirectory;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnePath {
    private static final Logger LOGGER = LoggerFactory.getLogger(OnePath.class);
    private final KeySpaceDirectory dir;
    private final List<Pair<String,Object>> oneWay;

    public OnePath(KeySpaceDirectory dir , List<Pair<String, Object>> oneWay) {
        // An empty list is rejected because build reads the first pair to start the path.
        Preconditions.checkArgument(!oneWay.isEmpty(),"The dir:[%s]",dir);
        this.dir = dir;
        this.oneWay = ImmutableList.copyOf(oneWay);
    }

    public KeySpaceDirectory getDir() {
        return this.dir;
    }

    /**
     * 使用keyspace构建该路径
     *
     * @param space
     * @return
     */
    public KeySpacePath build(KeySpace space){
        // The first pair starts the path through KeySpace.path and later pairs are added below it;
        // e.g. [("a",1),("b",2)] gives space.path("a",1).add("b",2). The stored directory plays no
        // part here.
        Pair<String, Object> pair = this.oneWay.get(0);
        KeySpacePath path = space.path(pair.getKey(), pair.getValue());
        for (int i = 1; i < oneWay.size(); i++) {
            pair = this.oneWay.get(i);
            path = path.add(pair.getKey(),pair.getValue());
        }

        return path;
    }

    /**
     * 将该路径放到一个父路径后面，合并成一个新的
     *
     * @param path
     * @return
     */
    public KeySpacePath appendTo(KeySpacePath path){
        // Unlike build, every pair including the first is added below the given parent.
        for (int i = 0; i < oneWay.size(); i++) {
            Pair<String,Object> pair = this.oneWay.get(i);
            path = path.add(pair.getKey(),pair.getValue());
        }

        return path;
    }


    /**
     * 在onePath后面追加path值
     *
     * @param dirName
     * @param value
     * @return
     */
    public OnePath append(String dirName, Object value){
        // The pairs go into a new list so this instance keeps its own path; the new OnePath shares
        // the same directory.
        final ArrayList<Pair<String, Object>> list = new ArrayList<>(this.oneWay);
        list.add(Pair.create(dirName,value));
        return new OnePath(this.dir,list);
    }
}
