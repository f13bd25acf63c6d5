// Stand-in for the Mob SDK's internal d.k.e.m (Mob SDK is not served): the monitor guarding the Mob key/value cache.
package d.k.e;

public final class m {
}
