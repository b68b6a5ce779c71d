// Stands in for Codename One's NetworkManager: runs a net.HttpRequest over java.net.HttpURLConnection.
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.HttpRequest;

/**
 * Requests for the app's placeholder hosts go to the base URL of the system property
 * {@code app.backend} (e.g. http://127.0.0.1:8080/), keeping the path. Cookies the server sets are
 * kept per server and sent back, as the framework's connection requests do.
 */
public class NetworkQueue {

    private static final String[] PLACEHOLDER_HOSTS = {
            "https://cards.portal.example/", "https://portal.example/", "https://cards.example/"};
    private static final NetworkQueue INSTANCE = new NetworkQueue();

    private final AtomicInteger inFlight = new AtomicInteger();
    private final Map<String, Map<String, String>> cookies = new ConcurrentHashMap<>();

    public static NetworkQueue getInstance() {
        return INSTANCE;
    }

    /** True when no request is being carried out. */
    public boolean isIdle() {
        return inFlight.get() == 0;
    }

    public int getInFlight() {
        return inFlight.get();
    }

    static String resolve(String url) {
        String base = System.getProperty("app.backend");
        if (base == null || base.isEmpty()) {
            return url;
        }
        if (!base.endsWith("/")) {
            base += "/";
        }
        for (String host : PLACEHOLDER_HOSTS) {
            if (url.startsWith(host)) {
                return base + url.substring(host.length());
            }
        }
        return url;
    }

    /** Carries out the request on the calling thread and returns when the reply is in. */
    public void addToQueueAndWait(HttpRequest request) {
        inFlight.incrementAndGet();
        try {
            URL url = new URL(resolve(request.getUrl()));
            String server = url.getHost() + ":" + url.getPort();
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            int timeout = request.getTimeout() > 0 ? request.getTimeout() : 30000;
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod(request.isPost() ? "POST" : "GET");
            request.getRequestHeaders().forEach(con::setRequestProperty);
            Map<String, String> jar = cookies.computeIfAbsent(server, k -> new ConcurrentHashMap<>());
            if (!jar.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                jar.forEach((k, v) -> cookie.append(cookie.length() == 0 ? "" : "; ").append(k).append('=').append(v));
                con.setRequestProperty("Cookie", cookie.toString());
            }
            if (request.isPost()) {
                con.setDoOutput(true);
                try (OutputStream os = con.getOutputStream()) {
                    request.fireWriteBody(os);
                }
            }
            int code = con.getResponseCode();
            // header names are case-insensitive (the JDK's server sends "Set-cookie")
            List<String> setCookies = new ArrayList<>();
            con.getHeaderFields().forEach((k, v) -> {
                if ("Set-Cookie".equalsIgnoreCase(k)) {
                    setCookies.addAll(v);
                }
            });
            for (String c : setCookies) {
                String pair = c.split(";", 2)[0];
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    jar.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            if (code < 200 || code >= 300) {
                request.setResponse(code, null);
                request.fireErrorResponse(code, con.getResponseMessage());
                con.disconnect();
                return;
            }
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                request.setResponse(code, out.toByteArray());
            }
        } catch (Exception e) {
            request.fireException(e);
        } finally {
            inFlight.decrementAndGet();
        }
    }
}
