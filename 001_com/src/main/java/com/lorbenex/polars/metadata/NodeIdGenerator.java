/*
 * Loads node IDs once, at construction, from the nodeidslist.txt resource beside this class. Each
 * nextId call then returns a uniformly random entry from that list.
 */
package com.lorbenex.polars.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * 从资源文件nodeidslist.txt中随机选取节点ID
 */
public class NodeIdGenerator {

    private final  List<String> list ;
    private final Random random = new Random();

    public NodeIdGenerator(){
        try (
                InputStream in = NodeIdGenerator.class.getResourceAsStream("nodeidslist.txt");
                InputStreamReader read = new InputStreamReader(in, StandardCharsets.UTF_8);
                BufferedReader r = new BufferedReader(read);
        ) {
           // Each line is trimmed, and blank lines and lines starting with # are dropped as
           // comments.
           list= r.lines().map(String::trim).filter(line -> !(line.isEmpty() || line.startsWith("#"))).collect(Collectors.toList());
        } catch (IOException err) {
            // Read failures are rethrown as unchecked exceptions, so construction fails instead of
            // leaving the list unset.
            throw new RuntimeException(err);
        }
    }

    public String nextId(){
        // An empty list makes nextInt(0) throw IllegalArgumentException. Draws are independent, so
        // the same ID can come back repeatedly.
        int r = random.nextInt(list.size());
        return list.get(r);
    }
}
