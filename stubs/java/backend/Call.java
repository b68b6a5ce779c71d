// Part of the backend replacement: one request to an operation, with its parameters and the caller's session.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;

class Call {

    final BackendServer server;
    final Data data;
    final String op;
    final Map<String, Object> params;
    final Data.Session session;
    /** Set when the operation opens a session: the reply carries its cookie. */
    String newSessionId;

    Call(BackendServer server, String op, Map<String, Object> params, Data.Session session) {
        this.server = server;
        this.data = server.data;
        this.op = op;
        this.params = params;
        this.session = session;
    }

    /** A parameter as text ("" when missing); whole numbers lose their ".0". */
    String str(String key) {
        Object v = params.get(key);
        return v instanceof Map ? Data.str(((Map<?, ?>) v).get("id")) : Data.str(v).trim();
    }

    Object raw(String key) {
        return params.get(key);
    }

    int integer(String key, int fallback) {
        String s = str(key);
        return s.isEmpty() ? fallback : (int) Data.num(s);
    }

    /** A date parameter: epoch milliseconds, or text in one of the usual forms. */
    long time(String key, long fallback) {
        Object v = params.get(key);
        String s = Data.str(v);
        if (s.isEmpty()) {
            return fallback;
        }
        if (s.matches("-?\\d+(\\.\\d+)?([eE]\\d+)?")) {
            return (long) Data.num(v);
        }
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm:ss",
                "dd.MM.yyyy. HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "dd.MM.yyyy HH:mm"}) {
            try {
                return LocalDateTime.parse(s.length() > 19 && s.charAt(10) == 'T' ? s.substring(0, 19) : s,
                        DateTimeFormatter.ofPattern(pattern)).atZone(Data.ZONE).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        for (String pattern : new String[] {"yyyy-MM-dd", "dd.MM.yyyy", "dd.MM.yyyy.", "dd/MM/yyyy"}) {
            try {
                LocalDate d = LocalDate.parse(s, DateTimeFormatter.ofPattern(pattern));
                boolean end = key.toLowerCase().contains("to");
                return (end ? d.atTime(23, 59, 59) : d.atStartOfDay()).atZone(Data.ZONE).toInstant().toEpochMilli();
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        throw new Fail("400", "Unreadable date in " + key + ": " + s);
    }

    /** The caller's session; without one the request is unauthorized. */
    Data.Session session() {
        if (session == null) {
            throw new Fail(401, "4000020002", "The session has expired. Please log in again.");
        }
        return session;
    }

    /** A manager's session; a driver is refused. */
    Data.Session manager() {
        Data.Session s = session();
        if (s.driver) {
            throw new Fail(403, "403", "Only a manager may call " + op);
        }
        return s;
    }

    /** The cards the caller may see: a manager's client's cards, or the driver's own card. */
    List<Map<String, Object>> cards() {
        Data.Session s = session();
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> card : data.cards) {
            if (s.driver ? s.cardId.equals(Data.str(card.get("cardId"))) : s.client.equals(Data.str(card.get("client")))) {
                result.add(card);
            }
        }
        return result;
    }

    /** A card the caller may see, by id or by number (pan / cardNumber parameters). */
    Map<String, Object> card() {
        String id = str("cardId");
        String pan = str("pan").isEmpty() ? str("cardNumber") : str("pan");
        for (Map<String, Object> card : cards()) {
            if ((!id.isEmpty() && id.equals(Data.str(card.get("cardId")))) || (id.isEmpty() && !pan.isEmpty() && pan.equals(Data.str(card.get("pan"))))) {
                return card;
            }
        }
        throw new Fail("CARD0404", "No such card: " + (id.isEmpty() ? pan : id));
    }

    /** The transactions of the cards the caller may see. */
    List<Map<String, Object>> transactions() {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> card : cards()) {
            ids.add(Data.str(card.get("cardId")));
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> tx : data.transactions) {
            if (ids.contains(Data.str(tx.get("card")))) {
                result.add(tx);
            }
        }
        return result;
    }

    String client() {
        return session().client;
    }

    /** Opens a session for the caller; the reply sets its cookie. */
    Data.Session open(Data.Session s) {
        data.open(s);
        newSessionId = s.id;
        return s;
    }

    /** A reply with success "true". */
    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", "true");
        return reply;
    }
}
