// Stand-in for the native interface of the code scanner cn1lib.
package codescan;

/**
 * Registered in MyApplicationStub.onCreate; the app calls none of its methods.
 */
public interface CodeScannerNativeInterface extends natives.NativeInterface {
}
