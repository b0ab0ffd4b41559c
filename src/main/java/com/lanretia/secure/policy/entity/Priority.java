/*
 * Three priority levels a policy task can carry via setPriority.
 */
package com.lanretia.secure.policy.entity;

public enum Priority {
    WARN,
    FORBID_LOGIN,
    LOGOUT
}
