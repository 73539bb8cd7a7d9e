// Stand-in for the VPN SDK's VPN interface; p3 implements it.
package b.a.i;

public interface f6 {
}
