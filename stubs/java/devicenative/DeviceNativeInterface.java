// Stand-in for the native interface of the device cn1lib.
package devicenative;

/**
 * Registered in MyApplicationStub.onCreate; the app calls none of its methods.
 */
public interface DeviceNativeInterface extends natives.NativeInterface {
}
