package com.solberix.spider.compute.join.struct;

import java.io.Serializable;

/**
 * How the two entities of a spider join are joined.
 */
public interface JoinInfo extends Serializable {
}
