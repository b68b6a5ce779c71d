// Part of the backend replacement: card search, details, balance, blocking, default card, limits, product limits and the paying QR code.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Fail;

class CardOps {

    static final String[] PERIODS = {"day", "week", "month", "quarter", "halfYear", "year", "total"};
    static final String[] LIMIT_TYPES = {"FINANSIJKI", "KOLICINSKI", "TRANSACTIONCOUNT", "TOTAL"};

    static void register(BackendServer s) {
        s.register("members/autoCompleteLoadCardsForPanRegOrName", CardOps::search);
        s.register("members/v2/fetchCardDetailsVerLatest", CardOps::details);
        s.register("members/fetchCardBalance", CardOps::balance);
        s.register("members/setDefaultCard", CardOps::defaultCard);
        s.register("members/fetchAllCardBlockingReasonsMobile", c -> reasons(c, false));
        s.register("members/fetchAllCardBlockingReasonsMobileDriver", c -> reasons(c, true));
        s.register("members/setCardActive", CardOps::setActive);
        s.register("members/showCardLimits", CardOps::limits);
        s.register("members/changeCardsLimits", CardOps::changeLimits);
        s.register("members/fetchRegionsForProductLimits", CardOps::regions);
        s.register("members/fetchTreeForGoodsLimits", CardOps::goodsTree);
        s.register("members/onNodeSaveGoodsLimits", CardOps::saveGoods);
        s.register("members/generateQrCode", CardOps::qrCode);
    }

    /** The card summary the app lists (CardInfoBasicParser). */
    static Map<String, Object> basic(Data data, Map<String, Object> card) {
        Map<String, Object> type = Data.find(data.cardTypes, "id", Data.str(card.get("type")));
        Map<String, Object> vehicle = Data.find(data.vehicleTypes, "id", Data.str(card.get("vehicleType")));
        Map<String, Object> client = data.client(Data.str(card.get("client")));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("cardId", card.get("cardId"));
        b.put("cardName", card.get("cardName"));
        b.put("pan", card.get("pan"));
        b.put("platesNo", card.get("platesNo"));
        b.put("cardTypeId", card.get("type"));
        b.put("cardTypeName", type == null ? "" : type.get("name"));
        b.put("cardTypeCode", type == null ? "" : type.get("code"));
        b.put("vehicleTypeName", vehicle == null ? "" : vehicle.get("name"));
        b.put("vehicleTypeId", card.get("vehicleType"));
        b.put("currentCardBalance", String.valueOf(Data.round2(Data.num(card.get("balance")))));
        b.put("cardCurrency", data.home(Data.str(card.get("client"))).get("currencyNumeric"));
        b.put("clientName", client.get("name"));
        b.put("clientCode", client.get("sapCode"));
        b.put("active", String.valueOf(Data.bool(card.get("active"))));
        return b;
    }

    /**
     * dependDataId (pan: the number ends with typedValue; reg: registration; name: card user),
     * typedValue, pageNo (from 1), perPage: the caller's cards, the default card first.
     */
    static Map<String, Object> search(Call c) {
        String by = c.str("dependDataId");
        String typed = c.str("typedValue").toLowerCase().replace(" ", "");
        String defaultCard = c.data.personal(c.session()).defaultCard;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> card : c.cards()) {
            String pan = Data.str(card.get("pan"));
            String reg = Data.str(card.get("platesNo")).toLowerCase().replaceAll("[\\s-]", "");
            String name = Data.str(card.get("cardName")).toLowerCase().replace(" ", "");
            boolean match = "pan".equals(by) ? pan.endsWith(typed)
                    : "reg".equals(by) ? reg.contains(typed.replace("-", ""))
                    : "name".equals(by) && name.contains(typed);
            if (match) {
                found.add(card);
            }
        }
        found.sort(java.util.Comparator.comparing((Map<String, Object> card) -> !defaultCard.equals(Data.str(card.get("cardId"))))
                .thenComparing(card -> Data.str(card.get("cardName"))));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> card : page(found, c.integer("pageNo", 1), c.integer("perPage", 5))) {
            page.add(basic(c.data, card));
        }
        Map<String, Object> reply = Call.ok();
        reply.put("cardInfoBasicList", page);
        reply.put("totalCount", found.size());
        return reply;
    }

    static <T> List<T> page(List<T> all, int pageNo, int perPage) {
        int from = Math.max(pageNo, 1) * perPage - perPage;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    /** cardId (or pan / cardNumber): the card's details and settings under "data" (CardDetailsParser). */
    static Map<String, Object> details(Call c) {
        Map<String, Object> card = c.card();
        Map<String, Object> group = c.data.group(Data.str(card.get("group")));
        Map<String, Object> client = c.data.client(Data.str(card.get("client")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupValidFrom", group.get("validFrom"));
        d.put("groupValidTo", group.get("validTo"));
        d.put("idNo", card.get("idNo"));
        d.put("cardPersonalization", String.valueOf(!Data.str(card.get("cardName")).isEmpty()));
        d.put("note", "");
        d.put("tagUnit", String.valueOf(!Data.str(card.get("tagUnit")).isEmpty()));
        d.put("inactivityReason", Data.bool(card.get("active")) ? "" : Data.str(card.get("inactivityReason")));
        d.put("companyCodeId", c.data.home(Data.str(card.get("client"))).get("code"));
        d.put("consultGoodsLimits", "true");
        d.put("consultTimeLimits", "false");
        d.put("consultLimitsAndConsumptions", String.valueOf(!Data.map(card.get("limits")).isEmpty()));
        d.put("resetPinAllowed", String.valueOf(Data.bool(card.get("resetPin"))));
        d.put("outOfTankAllowed", String.valueOf(Data.bool(card.get("outOfTank"))));
        d.put("mileage", String.valueOf(Data.bool(card.get("mileage"))));
        d.put("clientName", client.get("name"));
        d.put("clientSAPCode", client.get("sapCode"));
        d.put("clientCurrentBalance", String.valueOf(Data.round2(Data.num(client.get("balance")))));
        d.put("useOtherClientBalanceName", "false");
        d.put("clientBlocked", String.valueOf(Data.bool(client.get("blocked"))));
        d.put("cardGroupName", group.get("name"));
        d.put("cardGroupBlocked", String.valueOf(Data.bool(group.get("blocked"))));
        d.put("cardValidFrom", card.get("validFrom"));
        d.put("cardValidTo", card.get("validTo"));
        d.put("cardInfoBasic", basic(c.data, card));
        Map<String, Object> reply = Call.ok();
        reply.put("data", d);
        return reply;
    }

    /** cardId or pan / cardNumber: the card's available balance (CardBalanceParser). */
    static Map<String, Object> balance(Call c) {
        Map<String, Object> card = c.card();
        Map<String, Object> reply = Call.ok();
        reply.put("cardCurrency", c.data.home(Data.str(card.get("client"))).get("currencyNumeric"));
        reply.put("cardBalanceFromGateway", Data.round2(Data.num(card.get("balance"))));
        return reply;
    }

    /** cardId: the manager's default card. */
    static Map<String, Object> defaultCard(Call c) {
        c.manager();
        c.data.personal(c.session).defaultCard = Data.str(c.card().get("cardId"));
        return Call.ok();
    }

    static Map<String, Object> reasons(Call c, boolean driver) {
        c.session();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : c.data.reasons) {
            if (!driver || Data.bool(r.get("driver"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", r.get("id"));
                item.put("name", r.get("name"));
                list.add(item);
            }
        }
        Map<String, Object> reply = Call.ok();
        reply.put("listOfObjects", list);
        return reply;
    }

    /** cardId, active ("true" unblocks, anything else blocks), deactivationReasonId (for a block). */
    static Map<String, Object> setActive(Call c) {
        Map<String, Object> card = c.card();
        if ("true".equalsIgnoreCase(c.str("active"))) {
            if (c.session.driver) {
                throw new Fail("CARD0403", "A driver cannot unblock a card.");
            }
            card.put("active", true);
            card.put("inactivityReason", "");
        } else {
            Map<String, Object> reason = Data.find(c.data.reasons, "id", c.str("deactivationReasonId"));
            if (reason == null || (c.session.driver && !Data.bool(reason.get("driver")))) {
                throw new Fail("CARD0400", "Unknown blocking reason.");
            }
            card.put("active", false);
            card.put("inactivityReason", reason.get("id"));
        }
        c.server.log("card " + card.get("pan") + (Data.bool(card.get("active")) ? " unblocked" : " blocked"));
        return Call.ok();
    }

    /** Start of the period containing now, for day ... halfYear, year; 0 for total. */
    static long periodStart(String period) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        switch (period) {
            case "day":
                break;
            case "week":
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case "month":
                cal.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case "quarter":
            case "halfYear":
                int months = "quarter".equals(period) ? 3 : 6;
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / months * months);
                break;
            case "year":
                cal.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                return 0;
        }
        return cal.getTimeInMillis();
    }

    /** How much of a limit type the transactions consumed (money in the home currency). */
    static double consumed(Data data, String type, List<Map<String, Object>> txs, String currency) {
        double sum = 0;
        for (Map<String, Object> tx : txs) {
            double liters = Data.num(tx.get("liters"));
            sum += "KOLICINSKI".equals(type) ? liters
                    : "TRANSACTIONCOUNT".equals(type) ? 1
                    : data.convert(liters * (Data.num(tx.get("price")) - Data.num(tx.get("discount"))), Data.str(tx.get("currency")), currency);
        }
        return Data.round2(sum);
    }

    /** cardId: per limit type the card has, its limits and consumption for every period (ConsumptionLimitParser). */
    static Map<String, Object> limits(Call c) {
        Map<String, Object> card = c.card();
        Map<String, Object> limits = Data.map(card.get("limits"));
        String currency = Data.str(c.data.home(Data.str(card.get("client"))).get("currency"));
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> tx : c.data.transactions) {
            if (Data.str(card.get("cardId")).equals(Data.str(tx.get("card")))) {
                own.add(tx);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String type : LIMIT_TYPES) {
            if (!limits.containsKey(type)) {
                continue;
            }
            Map<String, Object> values = Data.map(limits.get(type));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("limitType", type);
            item.put("homeCurrency", "KOLICINSKI".equals(type) ? "L" : "TRANSACTIONCOUNT".equals(type) ? "" : currency);
            item.put("cardNumber", card.get("pan"));
            for (String period : PERIODS) {
                long from = periodStart(period);
                List<Map<String, Object>> inPeriod = new ArrayList<>();
                for (Map<String, Object> tx : own) {
                    if (Data.num(tx.get("at")) >= from) {
                        inPeriod.add(tx);
                    }
                }
                item.put(period + "Limit", values.containsKey(period) ? String.valueOf(Data.num(values.get(period))) : "");
                item.put(period + "Consumption", String.valueOf(consumed(c.data, type, inPeriod, currency)));
            }
            list.add(item);
        }
        Map<String, Object> reply = Call.ok();
        reply.put("listOfObjects", list);
        return reply;
    }

    /**
     * cardId, limitsList: one entry per limit type (limitType, dayLimit ... totalLimit; "" means no
     * limit). Entries whose type the card has replace its limits; a negative or unreadable limit
     * refuses the whole change.
     */
    static Map<String, Object> changeLimits(Call c) {
        c.manager();
        Map<String, Object> card = c.card();
        Map<String, Object> limits = Data.map(card.get("limits"));
        Map<String, Map<String, Object>> changed = new LinkedHashMap<>();
        Object raw = c.raw("limitsList");
        List<?> entries = raw instanceof List ? (List<?>) raw : new ArrayList<>();
        for (Object o : entries) {
            Map<String, Object> entry = Data.map(o);
            String type = Data.str(entry.get("limitType"));
            if (!limits.containsKey(type)) {
                continue;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (String period : PERIODS) {
                String v = Data.str(entry.get(period + "Limit")).trim();
                if (v.isEmpty() || "null".equals(v)) {
                    continue;
                }
                if (!v.replace(" ", "").replace(',', '.').matches("\\d+(\\.\\d+)?")) {
                    throw new Fail("LIM0400", "Invalid " + period + " limit: " + v);
                }
                values.put(period, Data.num(v));
            }
            changed.put(type, values);
        }
        limits.putAll(changed);
        card.put("limits", limits);
        c.server.log("limits of card " + card.get("pan") + " changed: " + changed);
        return Call.ok();
    }

    /** The countries whose goods a card may be limited in (CodeNameListParser). */
    static Map<String, Object> regions(Call c) {
        c.card();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> country : c.data.countries) {
            if (!c.data.stationsIn(Data.str(country.get("code"))).isEmpty()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", country.get("id"));
                item.put("code", country.get("code"));
                item.put("name", country.get("name"));
                list.add(item);
            }
        }
        Map<String, Object> reply = Call.ok();
        reply.put("listOfObjects", list);
        return reply;
    }

    /** The leaf goods the card may take in a country; null when it is not limited there. */
    static Set<String> allowed(Map<String, Object> card, String country) {
        Object list = Data.map(card.get("goods")).get(country);
        return list instanceof List ? new HashSet<>((List<String>) list) : null;
    }

    static void leaves(Map<String, Object> node, List<String> out) {
        List<Map<String, Object>> children = Data.list(node.get("children"));
        if (children.isEmpty()) {
            out.add(Data.str(node.get("id")));
        }
        for (Map<String, Object> child : children) {
            leaves(child, out);
        }
    }

    /** A copy of the tree; a leaf is selected when allowed, a parent when all its leaves are. */
    static Map<String, Object> mark(Map<String, Object> node, Set<String> allowed) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", node.get("id"));
        out.put("title", node.get("title"));
        List<Object> children = new ArrayList<>();
        boolean all = true;
        for (Map<String, Object> child : Data.list(node.get("children"))) {
            Map<String, Object> marked = mark(child, allowed);
            all &= "true".equals(marked.get("selected"));
            children.add(marked);
        }
        boolean selected = children.isEmpty() ? allowed == null || allowed.contains(Data.str(node.get("id"))) : all;
        out.put("selected", String.valueOf(selected));
        out.put("children", children);
        return out;
    }

    /** cardId, companyCodeId: the goods tree with the card's allowed goods selected (TreeParser). */
    static Map<String, Object> goodsTree(Call c) {
        Map<String, Object> card = c.card();
        Map<String, Object> reply = Call.ok();
        reply.put("data", mark(c.data.goodsTree, allowed(card, c.str("companyCodeId"))));
        return reply;
    }

    /** The node with the given id or, as the app sends the ticked goods by name, title. */
    static Map<String, Object> node(Map<String, Object> node, String id) {
        if (id.equals(Data.str(node.get("id"))) || id.equals(Data.str(node.get("title")))) {
            return node;
        }
        for (Map<String, Object> child : Data.list(node.get("children"))) {
            Map<String, Object> found = node(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** cardId, companyCodeId, goodsId (ids or titles of ticked nodes): the goods the card may take there. */
    static Map<String, Object> saveGoods(Call c) {
        c.manager();
        Map<String, Object> card = c.card();
        String country = c.str("companyCodeId");
        if (c.data.country(country) == null) {
            throw new Fail("GDS0400", "Unknown country " + country);
        }
        List<String> ids = new ArrayList<>();
        Object raw = c.raw("goodsId");
        for (Object id : raw instanceof List ? (List<?>) raw : new ArrayList<>()) {
            Map<String, Object> node = node(c.data.goodsTree, Data.str(id));
            if (node != null) {
                leaves(node, ids);
            }
        }
        Map<String, Object> goods = Data.map(card.get("goods"));
        goods.put(country, new ArrayList<>(new java.util.LinkedHashSet<>(ids)));
        card.put("goods", goods);
        return Call.ok();
    }

    /** cardNumber: a one-time code to pay with the card, valid 10 minutes. */
    static Map<String, Object> qrCode(Call c) {
        Map<String, Object> card = c.card();
        if (!Data.bool(card.get("active"))) {
            throw new Fail("QR0403", "The card is blocked.");
        }
        String code = "CMS1|" + card.get("cardId") + "|" + BackendServer.digits(10) + "|" + (System.currentTimeMillis() + 600000L);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("cardId", card.get("cardId"));
        entry.put("expires", System.currentTimeMillis() + 600000L);
        c.data.qrCodes.put(code, entry);
        Map<String, Object> reply = Call.ok();
        reply.put("qrCode", code);
        reply.put("cardNumber", card.get("pan"));
        reply.put("cardPlatesNumber", card.get("platesNo"));
        return reply;
    }
}
