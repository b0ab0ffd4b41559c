/*
 * Policy task contract: Comparable for ordering in a priority queue, with a settable Priority, a
 * sequence number and a boolean check.
 */
package com.lanretia.secure.policy.callback;

import com.lanretia.secure.policy.entity.Priority;

public interface EMMPolicyTask extends Comparable<EMMPolicyTask>{
    /**
     * 设置优先级
     */
    public void setPriority(Priority  priority);

    public void setSequence(int sequence);

    public int getSequence();

    public Priority getPriority();

    public boolean check();
}
