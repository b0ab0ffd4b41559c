package com.melvenix.android.data;

import java.io.Serializable;

/**
 * Base of the records the API answers with (statuses and their parts).
 */
public abstract class BaseType implements Serializable {

    private static final long serialVersionUID = 1L;
}
