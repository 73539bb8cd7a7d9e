// Stand-in for the ad SDK's reward ad listener. The stand-in never fills, so none of these is called.
package b.e.b.a.a.b0;

import b.e.b.a.f.a.vg;

public interface c_2 {
    void A();

    void D();

    /** The reward ad was closed. */
    void S();

    void V();

    void W();

    /** The user earned the reward. */
    void a(vg reward);

    /** Loading failed with this error code. */
    void b(int errorCode);

    void c0();
}
