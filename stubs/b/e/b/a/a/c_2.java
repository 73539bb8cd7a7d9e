// Stand-in for the ad SDK's ad listener. The stand-in never fills, so none of these is called.
package b.e.b.a.a;

public interface c_2 {
    /** The ad was closed. */
    void a();

    /** The ad left the application. */
    void c();

    /** The ad loaded. */
    void d();

    /** The ad opened. */
    void n();
}
