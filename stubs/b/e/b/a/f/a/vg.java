// Stand-in for the ad SDK's reward item (what a reward ad grants); the stand-in grants none.
package b.e.b.a.f.a;

public class vg {
}
