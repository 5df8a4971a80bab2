package cdc.sed.yff.b.b;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the listener of
 * an ad preload: a() loaded, a(int) failed with a code.
 */
public abstract class d {
    public abstract void a();

    public abstract void a(int errorCode);
}
