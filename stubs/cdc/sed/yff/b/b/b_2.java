package cdc.sed.yff.b.b;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the listener of
 * an interstitial or splash ad: a() shown, b() closed, a(boolean) clicked, a(int) failed with a code.
 */
public abstract class b_2 {
    public abstract void a();

    public abstract void b();

    public abstract void a(boolean clicked);

    public abstract void a(int errorCode);
}
