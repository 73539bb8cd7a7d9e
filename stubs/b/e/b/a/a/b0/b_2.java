// Stand-in for the ad SDK's reward ad type; the stand-in's only one is b.e.b.a.f.a.dh.
package b.e.b.a.a.b0;

public interface b_2 {
}
