package listeners;

/**
 * Receives the result of a background fetch (null when nothing could be fetched).
 */
public interface ResultListener {

    void onResult(Object result);
}
