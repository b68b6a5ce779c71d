// Stand-in for the native interface of the QR scanner cn1lib.
package qrscanner;

/**
 * Registered in MyApplicationStub.onCreate; the app calls none of its methods.
 */
public interface ScannerNativeInterface extends natives.NativeInterface {
}
