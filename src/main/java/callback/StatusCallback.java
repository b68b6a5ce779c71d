package callback;

/**
 * Receives the status of a request that failed: the HTTP error status as text ("401", "404" ...),
 * or "0300" for an I/O failure and "0100" for any other failure.
 */
public interface StatusCallback {

    void onStatus(String status);
}
