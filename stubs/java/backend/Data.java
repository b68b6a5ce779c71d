// Part of the backend replacement: the data file loaded into memory, with the state the operations change.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Records are the data file's JSON objects (maps). Transaction, notification and price-list times
 * are given in days before today and become absolute times when the file is loaded. Given a
 * folder, the data with its changes, the sessions, tokens, activations and the pumps' orders are
 * kept in its file {@code backend-state.json}: read at the start, written when they change.
 */
class Data {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final ZoneId ZONE = ZoneId.systemDefault();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, Object> portal;
    final Map<String, Object> terms;
    final List<Map<String, Object>> countries, clients, users, groups, cardTypes, vehicleTypes, cards, reasons,
            products, priceLists, services, stations, transactions, notificationTypes, notifications;
    final Map<String, Object> goodsTree;
    /** Pay at the pump: the pumps' fuel codes and fuelling points (PumpOps). */
    final Map<String, Object> driveThru;

    /** What a logged-in caller is: a manager (user) or a driver (card). */
    static class Session {
        final String id = BackendServer.token();
        final boolean driver;
        final String user;
        final String cardId;
        final String client;
        long expires;

        Session(boolean driver, String user, String cardId, String client) {
            this.driver = driver;
            this.user = user;
            this.cardId = cardId;
            this.client = client;
        }

        /** Key of the caller's own state (notifications read, settings ...). */
        String principal() {
            return driver ? "card:" + cardId : "user:" + user;
        }
    }

    /** A pending driver activation: the SMS code sent for a card and phone. */
    static class Activation {
        final String requestId = BackendServer.token();
        final String cardId;
        final String phone;
        final String code;
        int wrongTries;

        Activation(String cardId, String phone, String code) {
            this.cardId = cardId;
            this.phone = phone;
            this.code = code;
        }
    }

    /** A driver's token pair; the access token lives as long as its session. */
    static class Tokens {
        final String accessToken = BackendServer.token();
        final String refreshToken = BackendServer.token();
        final String cardId;
        Session session;

        Tokens(String cardId) {
            this.cardId = cardId;
        }
    }

    /** State a caller changes: notifications read and deleted, notification settings, terms agreed. */
    static class Personal {
        final Set<String> read = new HashSet<>();
        final Set<String> deleted = new HashSet<>();
        final Map<String, Boolean> settings = new HashMap<>();
        double agreedTerms;
        String defaultCard = "";
    }

    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Activation> activations = new HashMap<>();
    final Map<String, Tokens> tokens = new HashMap<>();
    final Map<String, Personal> personal = new HashMap<>();
    final Map<String, Map<String, Object>> qrCodes = new HashMap<>();
    final List<Map<String, Object>> analytics = new ArrayList<>();
    final List<Map<String, Object>> errorReports = new ArrayList<>();

    /** The state file (null: none) and the state last written to it. */
    private transient File file;
    private transient String written;

    /** What the state file holds. */
    static class Saved {
        Data data;
        PumpOps.State pumps;
    }

    private Data(Map<String, Object> root) {
        portal = map(root.get("portal"));
        terms = map(root.get("termsOfUse"));
        countries = list(root.get("countries"));
        clients = list(root.get("clients"));
        users = list(root.get("users"));
        groups = list(root.get("cardGroups"));
        cardTypes = list(root.get("cardTypes"));
        vehicleTypes = list(root.get("vehicleTypes"));
        cards = list(root.get("cards"));
        reasons = list(root.get("blockingReasons"));
        products = list(root.get("products"));
        priceLists = list(root.get("priceLists"));
        services = list(root.get("additionalServices"));
        stations = list(root.get("petrolStations"));
        transactions = list(root.get("transactions"));
        notificationTypes = list(root.get("notificationTypes"));
        notifications = list(root.get("notifications"));
        goodsTree = map(root.get("goodsTree"));
        driveThru = map(root.get("driveThru"));

        for (Map<String, Object> pl : priceLists) {
            pl.put("time", at(num(pl.get("daysAgo")), "00:00"));
            pl.put("date", LocalDate.now().minusDays((long) num(pl.get("daysAgo"))).format(DAY));
        }
        priceLists.sort(Comparator.comparingLong(pl -> -(long) num(pl.get("time"))));
        int n = 0;
        for (Map<String, Object> tx : transactions) {
            n++;
            tx.put("id", String.valueOf(880000 + n));
            tx.put("at", at(num(tx.get("daysAgo")), str(tx.get("time"))));
            Map<String, Object> station = station(str(tx.get("station")));
            Map<String, Object> country = country(str(station.get("country")));
            double price = tx.containsKey("price") ? num(tx.get("price")) : priceAt(str(tx.get("product")), num(tx.get("at")));
            tx.put("price", price);
            tx.put("currency", country.get("currency"));
        }
        for (Map<String, Object> note : notifications) {
            note.put("at", at(num(note.get("daysAgo")), str(note.get("time"))));
        }
    }

    static Data load() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/data.json is not on the class path");
            }
            return new Data(map(BackendServer.toJava(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)))));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The state kept in the folder, or the data file's when there is none (or no folder). */
    static Data load(File folder) {
        File file = folder == null ? null : new File(folder, "backend-state.json");
        Data data;
        if (file == null || !file.isFile()) {
            data = load();
        } else {
            Saved saved;
            try {
                saved = GSON.fromJson(Files.readString(file.toPath()), Saved.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data = saved.data;
            // a token's session is the one in the sessions
            for (Tokens t : data.tokens.values()) {
                t.session = data.sessions.getOrDefault(t.session.id, t.session);
            }
            PumpOps.STATES.put(data, saved.pumps);
        }
        data.file = file;
        return data;
    }

    /** Writes the state to its file when it has changed. */
    void save() {
        if (file == null) {
            return;
        }
        Saved saved = new Saved();
        saved.data = this;
        saved.pumps = PumpOps.state(this);
        String json = GSON.toJson(saved);
        if (json.equals(written)) {
            return;
        }
        try {
            File tmp = new File(file.getPath() + ".tmp");
            Files.writeString(tmp.toPath(), json);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            written = json;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sessions

    Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (s.expires < now) {
            sessions.remove(id);
            return null;
        }
        if (!s.driver) {
            s.expires = now + minutes("sessionMinutes");
        }
        return s;
    }

    Session open(Session s) {
        String seconds = System.getProperty("backend.accessTokenSeconds");
        long access = seconds == null ? minutes("accessTokenMinutes") : Long.parseLong(seconds) * 1000L;
        s.expires = System.currentTimeMillis() + (s.driver ? access : minutes("sessionMinutes"));
        sessions.put(s.id, s);
        return s;
    }

    void expireManagerSessions() {
        for (Session s : sessions.values()) {
            if (!s.driver) {
                s.expires = 0;
            }
        }
    }

    void expireAccessTokens() {
        for (Tokens t : tokens.values()) {
            if (t.session != null) {
                t.session.expires = 0;
            }
        }
    }

    private long minutes(String key) {
        return (long) num(portal.get(key)) * 60000L;
    }

    Personal personal(Session s) {
        return personal.computeIfAbsent(s.principal(), k -> new Personal());
    }

    // ---- look-ups

    Map<String, Object> user(String name) {
        return find(users, "user", name);
    }

    Map<String, Object> client(String code) {
        return find(clients, "code", code);
    }

    Map<String, Object> country(String code) {
        return find(countries, "code", code);
    }

    Map<String, Object> card(String cardId) {
        return find(cards, "cardId", cardId);
    }

    Map<String, Object> cardByPan(String pan) {
        return find(cards, "pan", pan);
    }

    Map<String, Object> group(String id) {
        return find(groups, "id", id);
    }

    Map<String, Object> station(String id) {
        return find(stations, "id", id);
    }

    Map<String, Object> product(String id) {
        return find(products, "productID", id);
    }

    List<Map<String, Object>> stationsIn(String country) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> station : stations) {
            if (country.equals(str(station.get("country")))) {
                result.add(station);
            }
        }
        return result;
    }

    /** The client's home country. */
    Map<String, Object> home(String clientCode) {
        return country(str(client(clientCode).get("country")));
    }

    /** An amount in another currency, through the countries' rates per euro. */
    double convert(double amount, String from, String to) {
        Map<String, Object> a = find(countries, "currency", from);
        Map<String, Object> b = find(countries, "currency", to);
        return a == null || b == null || from.equals(to) ? amount : amount / num(a.get("perEuro")) * num(b.get("perEuro"));
    }

    /** The price of a product in the price list in force at the given time (home prices). */
    double priceAt(String productId, double time) {
        for (Map<String, Object> pl : priceLists) {
            if (num(pl.get("time")) <= time) {
                return num(map(pl.get("prices")).get(productId));
            }
        }
        return priceLists.isEmpty() ? 0 : num(map(priceLists.get(priceLists.size() - 1).get("prices")).get(productId));
    }

    static Map<String, Object> find(List<Map<String, Object>> records, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> r : records) {
            if (value.equals(str(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    // ---- values

    /** Milliseconds of today minus the days, at the time of day HH:mm, not after now. */
    static long at(double daysAgo, String time) {
        LocalTime t = time == null || time.isEmpty() ? LocalTime.NOON : LocalTime.parse(time);
        long at = LocalDate.now().minusDays((long) daysAgo).atTime(t).atZone(ZONE).toInstant().toEpochMilli();
        // a time later today than now is taken as just now
        return Math.min(at, System.currentTimeMillis() - 60000L);
    }

    /** A value as text: whole numbers without a fraction, null as "". */
    static String str(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    static double num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = str(value).trim().replace(" ", "").replace(',', '.');
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(Object value) {
        return value instanceof Boolean ? (Boolean) value : "true".equalsIgnoreCase(str(value));
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<>();
    }
}
