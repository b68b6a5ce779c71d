// Part of the backend replacement: pay at the pump (drive thru): the card's init, the scan of a pump's QR code, the pouring, its cancel and the payment.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonParser;

import backend.BackendServer.Fail;

/**
 * Operations under {@code members/driveThru/}. A scan opens an order for the caller's card at a
 * fuelling point: either the car there still has to pour (the order pours for pouringSeconds, then
 * holds the poured line; a fuel the card may not take or nothing poured ends it in an error), or it
 * has poured already (the order opens with the line). The poured line is paid from the card's
 * balance, which adds a transaction; the pouring or the payment may be given up instead.
 * Refusals answer success "false" with one of the gateway's error codes: DT_001 (unknown pump), DT_002 (pump busy), DT_003 (card may not pay),
 * DT_004 (fuel not allowed), DT_005 (nothing poured), DT_006 (mileage missing), DT_007 (order not
 * in that state), DT_008 (pouring stopped), DT_009 (not enough funds).
 */
class PumpOps {

    static final String PATH = "members/driveThru/";

    /** An order at a fuelling point. */
    static class Order {
        final String id;
        final String cardId;
        final String station;
        final String fp;
        final String product;
        final double litersWanted;
        final long startedAt;
        String state;
        String errorCode;
        double liters;
        double price;
        double total;

        Order(String id, String cardId, String station, String fp, String product, double litersWanted, long startedAt) {
            this.id = id;
            this.cardId = cardId;
            this.station = station;
            this.fp = fp;
            this.product = product;
            this.litersWanted = litersWanted;
            this.startedAt = startedAt;
        }

        boolean open() {
            return "POURING".equals(state) || "POURED".equals(state);
        }
    }

    /** The pumps' state of one server: the orders and the already-poured cars that were paid or sent to the cash desk. */
    static class State {
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Set<String> poursTaken = new HashSet<>();
        int lastOrder;
    }

    static final Map<Data, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(BackendServer s) {
        s.register(PATH + "init", PumpOps::init);
        s.register(PATH + "startTransaction", PumpOps::startTransaction);
        s.register(PATH + "transactionStatus", PumpOps::status);
        s.register(PATH + "pouringCommand", PumpOps::pouringCommand);
        s.register(PATH + "paymentAction", PumpOps::paymentAction);
        s.register(PATH + "pay", PumpOps::pay);
    }

    static State state(Data data) {
        return STATES.computeIfAbsent(data, d -> new State());
    }

    /** The caller's card named by cardNumber, or null when none is named. */
    static Map<String, Object> cardOrNull(Call c) {
        c.session();
        return c.str("cardNumber").isEmpty() && c.str("cardId").isEmpty() ? null : c.card();
    }

    /** The pump article codes of the fuels the card may take: all fuels unless its goods limits name some. */
    static List<String> allowedCodes(Data data, Map<String, Object> card) {
        Map<String, Object> codes = Data.map(data.driveThru.get("fuelCodes"));
        String country = Data.str(data.home(Data.str(card.get("client"))).get("code"));
        Object goods = Data.map(card.get("goods")).get(country);
        List<String> allowed = new ArrayList<>();
        for (Map<String, Object> product : data.products) {
            String code = Data.str(codes.get(Data.str(product.get("productID"))));
            boolean may = !(goods instanceof List) || ((List<?>) goods).contains(Data.str(product.get("goods")));
            if (!code.isEmpty() && may && !allowed.contains(code)) {
                allowed.add(code);
            }
        }
        return allowed;
    }

    static boolean valid(Map<String, Object> card) {
        String to = Data.str(card.get("validTo"));
        try {
            return to.isEmpty() || !LocalDate.parse(to, Data.DAY).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Why the card may not pay at the pump (text keys of the app); empty when it may. */
    static List<String> reasons(Data data, Map<String, Object> card) {
        List<String> reasons = new ArrayList<>();
        if (!Data.bool(card.get("active"))) {
            reasons.add("drive_thru_card_inactive");
        }
        if (!valid(card)) {
            reasons.add("drive_thru_card_expired");
        }
        if (Data.num(card.get("balance")) <= 0) {
            reasons.add("drive_thru_no_available_balance");
        }
        if (allowedCodes(data, card).isEmpty()) {
            reasons.add("drive_thru_no_allowed_fuels");
        }
        return reasons;
    }

    /**
     * cardNumber: what the card may do at the pump: cardAvailable and cardBalanceFromGateway (the
     * gateway knows the balance of active cards), allowedFuelCodes, allowedForDriver with
     * disallowedReasons, mileageRequired. Without a card: nothing available.
     */
    static Map<String, Object> init(Call c) {
        Map<String, Object> card = cardOrNull(c);
        Map<String, Object> reply = Call.ok();
        if (card == null) {
            reply.put("cardAvailable", "false");
            reply.put("allowedFuelCodes", new ArrayList<>());
            reply.put("allowedForDriver", "false");
            reply.put("disallowedReasons", new ArrayList<>());
            reply.put("mileageRequired", "false");
            return reply;
        }
        List<String> reasons = reasons(c.data, card);
        boolean active = Data.bool(card.get("active"));
        reply.put("cardAvailable", String.valueOf(active));
        if (active) {
            reply.put("cardBalanceFromGateway", Data.round2(Data.num(card.get("balance"))));
        }
        reply.put("allowedFuelCodes", allowedCodes(c.data, card));
        reply.put("allowedForDriver", String.valueOf(reasons.isEmpty()));
        reply.put("disallowedReasons", reasons);
        reply.put("mileageRequired", String.valueOf(Data.bool(card.get("mileage"))));
        return reply;
    }

    /** The drive-thru station and fuelling point a pump's QR code (JSON: company, pj, fp) names, or null. */
    static Map<String, Object>[] pump(Data data, String qrCode) {
        Map<String, Object> qr;
        try {
            qr = Data.map(BackendServer.toJava(JsonParser.parseString(qrCode)));
        } catch (RuntimeException e) {
            return null;
        }
        for (Map<String, Object> st : Data.list(data.driveThru.get("stations"))) {
            if (Data.str(st.get("company")).equals(Data.str(qr.get("company"))) && Data.str(st.get("pj")).equals(Data.str(qr.get("pj")))) {
                for (Map<String, Object> fp : Data.list(st.get("fuelingPoints"))) {
                    if (Data.str(fp.get("fp")).equals(Data.str(qr.get("fp")))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object>[] found = new Map[] {st, fp};
                        return found;
                    }
                }
            }
        }
        return null;
    }

    static Map<String, Object> refusal(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", "false");
        reply.put("errorCode", code);
        reply.put("errorMessage", message);
        return reply;
    }

    /** The order's lines as the app reads them: articleCode, quantity, unit, price. */
    static List<Object> lines(Data data, Order o) {
        List<Object> lines = new ArrayList<>();
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("articleCode", Data.str(Data.map(data.driveThru.get("fuelCodes")).get(o.product)));
        line.put("quantity", o.liters);
        line.put("unit", "l");
        line.put("price", o.price);
        lines.add(line);
        return lines;
    }

    static String currency(Data data, Order o) {
        return Data.str(data.country(Data.str(data.station(o.station).get("country"))).get("currency"));
    }

    /** Ends the pouring when its time is up: the poured line, or the pump's error. */
    static void pour(Data data, Order o) {
        if (!"POURING".equals(o.state) || System.currentTimeMillis() - o.startedAt < (long) (Data.num(data.driveThru.get("pouringSeconds")) * 1000)) {
            return;
        }
        Map<String, Object> card = data.card(o.cardId);
        String code = Data.str(Data.map(data.driveThru.get("fuelCodes")).get(o.product));
        if (!allowedCodes(data, card).contains(code)) {
            o.state = "ERROR";
            o.errorCode = "DT_004";
            return;
        }
        o.price = data.priceAt(o.product, System.currentTimeMillis());
        // the pump stops at the card's balance
        String cardCurrency = Data.str(data.home(Data.str(card.get("client"))).get("currency"));
        double funds = data.convert(Data.num(card.get("balance")), cardCurrency, currency(data, o));
        double liters = o.price <= 0 ? o.litersWanted : Math.min(o.litersWanted, Math.floor(funds / o.price * 100) / 100);
        if (liters <= 0) {
            o.state = "ERROR";
            o.errorCode = "DT_005";
            return;
        }
        o.liters = liters;
        o.total = Data.round2(liters * o.price);
        o.state = "POURED";
    }

    /**
     * cardNumber, qrCode: identifies the station and fuelling point and opens an order for the
     * card: orderId, gasStationName, gasStationFuelingPoint, balanceRequired (the car still pours),
     * orderTotalAmount and transactionDataList (the line, when it has poured already).
     */
    static Map<String, Object> startTransaction(Call c) {
        Map<String, Object> card = cardOrNull(c);
        if (card == null) {
            return refusal("DT_003", "No card to pay with.");
        }
        Map<String, Object>[] pump = pump(c.data, c.str("qrCode"));
        if (pump == null) {
            return refusal("DT_001", "The QR code names no drive-thru pump.");
        }
        Map<String, Object> station = c.data.station(Data.str(pump[0].get("station")));
        String fp = Data.str(pump[1].get("fp"));
        State state = state(c.data);
        for (Order o : state.orders.values()) {
            pour(c.data, o);
            if (o.open() && o.station.equals(Data.str(station.get("id"))) && o.fp.equals(fp)) {
                Map<String, Object> reply = refusal("DT_002", "The fuelling point is busy.");
                reply.put("gasStationName", station.get("name"));
                reply.put("gasStationFuelingPoint", fp);
                return reply;
            }
        }
        if (!reasons(c.data, card).isEmpty()) {
            Map<String, Object> reply = refusal("DT_003", "The card may not pay at the pump.");
            reply.put("gasStationName", station.get("name"));
            reply.put("gasStationFuelingPoint", fp);
            return reply;
        }
        String pourKey = station.get("id") + "/" + fp;
        boolean poured = Data.bool(pump[1].get("poured")) && !state.poursTaken.contains(pourKey);
        String code = Data.str(Data.map(c.data.driveThru.get("fuelCodes")).get(Data.str(pump[1].get("product"))));
        if (poured && !allowedCodes(c.data, card).contains(code)) {
            Map<String, Object> reply = refusal("DT_004", "The card may not take the poured fuel.");
            reply.put("gasStationName", station.get("name"));
            reply.put("gasStationFuelingPoint", fp);
            return reply;
        }
        state.lastOrder++;
        Order o = new Order("DT-" + (100000 + state.lastOrder), Data.str(card.get("cardId")), Data.str(station.get("id")), fp,
                Data.str(pump[1].get("product")), Data.num(pump[1].get("liters")), System.currentTimeMillis());
        o.state = "POURING";
        state.orders.put(o.id, o);
        if (poured) {
            // the car has poured: its line is known now
            state.poursTaken.add(pourKey);
            o.price = c.data.priceAt(o.product, System.currentTimeMillis());
            o.liters = o.litersWanted;
            o.total = Data.round2(o.liters * o.price);
            o.state = "POURED";
        }
        c.server.log("pump " + pourKey + ": order " + o.id + " for card " + o.cardId + (poured ? " (poured " + o.liters + " l)" : " (pouring)"));
        Map<String, Object> reply = Call.ok();
        reply.put("orderId", o.id);
        reply.put("gasStationName", station.get("name"));
        reply.put("gasStationFuelingPoint", fp);
        reply.put("balanceRequired", String.valueOf(!poured));
        reply.put("orderTotalAmount", o.total);
        reply.put("transactionDataList", poured ? lines(c.data, o) : new ArrayList<>());
        return reply;
    }

    /** The caller's order named by orderId, or null. */
    static Order order(Call c) {
        Order o = state(c.data).orders.get(c.str("orderId"));
        if (o == null) {
            return null;
        }
        for (Map<String, Object> card : c.cards()) {
            if (o.cardId.equals(Data.str(card.get("cardId")))) {
                return o;
            }
        }
        return null;
    }

    /**
     * orderId: transactionFound; successful with no lines while pouring, with the poured line once
     * done; not successful with the pump's errorCode.
     */
    static Map<String, Object> status(Call c) {
        c.session();
        Order o = order(c);
        Map<String, Object> reply = Call.ok();
        reply.put("transactionFound", String.valueOf(o != null));
        if (o == null) {
            return reply;
        }
        pour(c.data, o);
        boolean failed = "ERROR".equals(o.state) || "CANCELLED".equals(o.state);
        reply.put("successful", String.valueOf(!failed));
        reply.put("state", o.state);
        if (failed) {
            reply.put("errorCode", o.errorCode);
        }
        reply.put("transactionDataList", "POURING".equals(o.state) || failed ? new ArrayList<>() : lines(c.data, o));
        return reply;
    }

    /** orderId, command CANCEL_PURING: stops a pouring. */
    static Map<String, Object> pouringCommand(Call c) {
        c.session();
        Order o = order(c);
        if (o == null) {
            throw new Fail("DT_404", "No such order: " + c.str("orderId"));
        }
        if (!"CANCEL_PURING".equals(c.str("command"))) {
            throw new Fail("400", "Unknown pump command: " + c.str("command"));
        }
        pour(c.data, o);
        if (!"POURING".equals(o.state)) {
            return refusal("DT_007", "The order is not pouring.");
        }
        o.state = "CANCELLED";
        o.errorCode = "DT_008";
        c.server.log("pump " + o.station + "/" + o.fp + ": order " + o.id + " pouring stopped");
        return Call.ok();
    }

    /** orderId, action CANCEL_PAY: gives up paying the poured order at the pump (it is paid at the cash desk). */
    static Map<String, Object> paymentAction(Call c) {
        c.session();
        Order o = order(c);
        if (o == null) {
            throw new Fail("DT_404", "No such order: " + c.str("orderId"));
        }
        if (!"CANCEL_PAY".equals(c.str("action"))) {
            throw new Fail("400", "Unknown payment action: " + c.str("action"));
        }
        pour(c.data, o);
        if (!o.open()) {
            return refusal("DT_007", "The order is not open.");
        }
        o.state = "POURING".equals(o.state) ? "CANCELLED" : "PAY_CANCELLED";
        o.errorCode = "DT_008";
        c.server.log("pump " + o.station + "/" + o.fp + ": order " + o.id + " payment given up");
        return Call.ok();
    }

    /**
     * orderId, mileage: pays the poured line from the card's balance and records the transaction:
     * orderTotalAmount, currency, transactionDataList.
     */
    static Map<String, Object> pay(Call c) {
        c.session();
        Order o = order(c);
        if (o == null) {
            return refusal("DT_404", "No such order: " + c.str("orderId"));
        }
        pour(c.data, o);
        if (!"POURED".equals(o.state)) {
            return refusal("DT_007", "DT_007: The order cannot be paid.");
        }
        Map<String, Object> card = c.data.card(o.cardId);
        String mileage = c.str("mileage");
        if (Data.bool(card.get("mileage")) && mileage.isEmpty()) {
            return refusal("DT_006", "DT_006: The mileage is required.");
        }
        String currency = currency(c.data, o);
        String cardCurrency = Data.str(c.data.home(Data.str(card.get("client"))).get("currency"));
        double charge = Data.round2(c.data.convert(o.total, currency, cardCurrency));
        if (charge > Data.num(card.get("balance"))) {
            return refusal("DT_009", "DT_009: There are not enough funds on the card.");
        }
        card.put("balance", Data.round2(Data.num(card.get("balance")) - charge));
        Map<String, Object> tx = new LinkedHashMap<>();
        tx.put("card", o.cardId);
        tx.put("station", o.station);
        tx.put("product", o.product);
        tx.put("liters", o.liters);
        tx.put("discount", 0.0);
        if (!mileage.isEmpty()) {
            tx.put("mileage", mileage);
        }
        tx.put("fiscal", true);
        tx.put("id", String.valueOf(880000 + c.data.transactions.size() + 1));
        tx.put("at", (double) System.currentTimeMillis());
        tx.put("price", o.price);
        tx.put("currency", currency);
        c.data.transactions.add(tx);
        o.state = "PAID";
        c.server.log("pump " + o.station + "/" + o.fp + ": order " + o.id + " paid " + o.total + " " + currency + " by card " + o.cardId);
        Map<String, Object> reply = Call.ok();
        reply.put("orderTotalAmount", o.total);
        reply.put("currency", currency);
        reply.put("transactionDataList", lines(c.data, o));
        return reply;
    }
}
