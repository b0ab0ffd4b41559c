/*
 * Base entity with a public ssostatus flag, readable directly or through its accessors.
 */
package com.lanretia.sso.entity;

import java.io.Serializable;

public class Entity implements Serializable
{
    public boolean ssostatus;
    
    public boolean isSsostatus()
    {
        return ssostatus;
    }

    public void setSsostatus(boolean ssostatus)
    {
        this.ssostatus = ssostatus;
    }
}
