// Stand-in for the Mob SDK's internal d.k.e.o.h_2 (Mob SDK is not served): the monitor guarding the exception table.
package d.k.e.o;

public final class h_2 {
}
