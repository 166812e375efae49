/*
 * Holds a growable, ordered list of Cuboid entries. Callers can append single cuboids, lists of
 * cuboids, or the contents of other Cube instances.
 */
package com.solberix.direct.impl.tcerid.cube;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class Cube {
    private List<Cuboid> cuboids = new ArrayList<>();


    /**
     * Keeps the caller's list itself rather than a copy, so add and merge write into that same
     * list.
     */
    public Cube(List<Cuboid> cuboids) {
        this.cuboids = cuboids;
    }

    public Cube(Cuboid... cuboids) {
        // copied so that later add/merge calls can grow the list
        this.cuboids = new ArrayList<>(Arrays.asList(cuboids));
    }

    public Cube() {

    }

    public void add(Cuboid cuboid) {
        cuboids.add(cuboid);
    }

    public void add(List<Cuboid> cuboids) {
        this.cuboids.addAll(cuboids);
    }

    /**
     * Returns the live list, so changes made through it are seen by this cube.
     */
    public List<Cuboid> getCuboids() {
        return cuboids;
    }




    /**
     * Appends each given cube's cuboids in argument order and returns this cube so calls can be
     * chained.
     */
    public Cube merge(Cube... cubes) {
        Stream.of(cubes).forEach(cube -> add(cube.getCuboids()));
        return this;
    }

}
