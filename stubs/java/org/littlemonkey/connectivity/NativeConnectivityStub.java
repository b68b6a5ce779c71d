// Stand-in for the Android implementation of the connectivity cn1lib.
package org.littlemonkey.connectivity;

/**
 * This port has no connectivity implementation, so it reports itself unsupported.
 */
public class NativeConnectivityStub implements connectivity.ConnectivityNativeInterface {

    @Override
    public boolean isSupported() {
        return false;
    }
}
