/*
 * Empty serializable base type that the user-info entity extends.
 */
package com.lanretia.auth.entity;

import java.io.Serializable;

public class EMMEntity implements Serializable {
}
