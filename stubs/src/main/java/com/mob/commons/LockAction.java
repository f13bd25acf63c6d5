// Stand-in for the Mob SDK's com.mob.commons.LockAction (Mob SDK is not served): work run while a file lock is held.
package com.mob.commons;

import d.k.f.m.d_2;

/**
 * Work done under a file lock. Returning true keeps the lock held (the action releases it through
 * the locker later); false has the lock released right away.
 */
public interface LockAction {
    boolean run(d_2 locker);
}
