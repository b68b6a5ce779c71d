// Stand-in for the native interface of the Google Maps cn1lib.
package maps;

/**
 * Registered in MyApplicationStub.onCreate; the app calls none of its methods.
 */
public interface MapsNativeInterface extends natives.NativeInterface {
}
