// Stand-in for the native interface of the connectivity cn1lib.
package connectivity;

/**
 * Registered in MyApplicationStub.onCreate; the app calls none of its methods.
 */
public interface ConnectivityNativeInterface extends natives.NativeInterface {
}
