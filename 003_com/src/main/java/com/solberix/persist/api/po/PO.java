package com.solberix.persist.api.po;

import java.io.Serializable;

/**
 * A piece of table configuration in its stored form.
 */
public interface PO extends Serializable {
}
