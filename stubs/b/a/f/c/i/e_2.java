// Stand-in for the VPN SDK's backend login result (the app only waits for it).
package b.a.f.c.i;

public class e_2 {
}
