/*
 * Single-method callback that passes a boolean screenshots flag to its implementer.
 */
package com.lanretia.secure.policy.callback;

public interface IEMMPolicyUIAction {
    void isScreenshots(boolean screenshots);
}
