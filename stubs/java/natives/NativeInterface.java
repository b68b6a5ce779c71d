// Stand-in for Codename One's NativeInterface (com.codename1.system.NativeInterface).
package natives;

/**
 * Base of every native interface: tells whether the platform implements it.
 */
public interface NativeInterface {

    boolean isSupported();
}
