// Stand-in for the Mob SDK's internal d.k.e.k (Mob SDK is not served): the monitor guarding the Mob cache files.
package d.k.e;

public final class k {
}
