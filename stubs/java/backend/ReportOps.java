// Part of the backend replacement: transactions, and the reports computed from them (consumption at home and abroad, top five, funds overview).
package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReportOps {

    static void register(BackendServer s) {
        s.register("members/reports/v2/fetchClientTransactionsReportByCard", ReportOps::transactions);
        s.register("members/reports/v3/fetchConsumptionInSerbia", ReportOps::homeConsumption);
        s.register("members/reports/v3/fetchConsumptionInRegions", ReportOps::abroadConsumption);
        s.register("members/reports/v2/topFiveCardsConsumption", c -> topFive(c, true));
        s.register("members/reports/v2/topFivePSConsumption", c -> topFive(c, false));
        s.register("members/v2/fetchCardOverviewForMobileApp", ReportOps::cardOverview);
        s.register("members/v2/fetchGroupOverviewForMobileApp", ReportOps::groupOverview);
    }

    /** A transaction as TransactionListParser reads it. */
    static Map<String, Object> item(Data d, Map<String, Object> tx) {
        Map<String, Object> card = d.card(Data.str(tx.get("card")));
        Map<String, Object> client = d.client(Data.str(card.get("client")));
        Map<String, Object> st = d.station(Data.str(tx.get("station")));
        Map<String, Object> country = d.country(Data.str(st.get("country")));
        double liters = Data.num(tx.get("liters"));
        double price = Data.num(tx.get("price"));
        double discount = Data.num(tx.get("discount"));
        String id = Data.str(tx.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("clientName", client.get("name"));
        m.put("clientSapCode", client.get("sapCode"));
        m.put("cardNumber", card.get("pan"));
        m.put("countryName", country.get("name"));
        m.put("petrolStationBasicInfo", st.get("name") + ", " + st.get("address") + ", " + st.get("town"));
        m.put("transactionId", id);
        m.put("approvalCode", String.format("%06d", Long.parseLong(id) * 7919 % 1000000));
        m.put("transactionDate", String.valueOf((long) Data.num(tx.get("at"))));
        m.put("cardOwnerName", card.get("cardName"));
        m.put("plateNumber", card.get("platesNo"));
        m.put("billNumber", "R-" + id);
        m.put("mileageString", tx.containsKey("mileage") ? Data.str(tx.get("mileage")) : "");
        m.put("productName", d.product(Data.str(tx.get("product"))).get("productName"));
        m.put("amount", liters);
        m.put("amountInKg", 0.0);
        m.put("discount", Data.round2(liters * discount));
        m.put("priceOnTerminal", price);
        m.put("price", Data.round2(price - discount));
        m.put("totalOnTerminal", Data.round2(liters * price));
        m.put("total", Data.round2(liters * (price - discount)));
        m.put("currency", tx.get("currency"));
        m.put("fuelingCountry", country.get("iso"));
        m.put("mediaType", tx.containsKey("media") ? tx.get("media") : "CARD");
        m.put("outOfTankFueling", "false");
        m.put("fiscalInvoiceUrl", Data.bool(tx.get("fiscal")) ? "https://portal.example/fiscal/invoice?id=" + id : "");
        return m;
    }

    /** The caller's transactions from dateFrom to dateTo (both included). */
    static List<Map<String, Object>> inPeriod(Call c) {
        return inPeriod(c, false);
    }

    /**
     * As inPeriod(c); with wholeDays the period runs from the start of dateFrom's day to the end
     * of dateTo's day (the app sends the days picked in the calendar as instants of those days).
     */
    static List<Map<String, Object>> inPeriod(Call c, boolean wholeDays) {
        long from = c.time("dateFrom", 0);
        long to = c.time("dateTo", Long.MAX_VALUE);
        if (wholeDays && from != 0) {
            from = Instant.ofEpochMilli(from).atZone(Data.ZONE).toLocalDate().atStartOfDay(Data.ZONE).toInstant().toEpochMilli();
        }
        if (wholeDays && to != Long.MAX_VALUE) {
            to = Instant.ofEpochMilli(to).atZone(Data.ZONE).toLocalDate().plusDays(1).atStartOfDay(Data.ZONE).toInstant().toEpochMilli() - 1;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> tx : c.transactions()) {
            double at = Data.num(tx.get("at"));
            if (at >= from && at <= to) {
                result.add(tx);
            }
        }
        return result;
    }

    /**
     * cardNumber, dateFrom, dateTo (epoch ms; whole days), pageNo (from 1), perPage, sortDir
     * ("desc": newest first): one page of the card's transactions under data.listOfObjects, with
     * data.totalCount.
     */
    static Map<String, Object> transactions(Call c) {
        String pan = c.str("cardNumber");
        if (!pan.isEmpty()) {
            c.card();
        }
        List<Map<String, Object>> txs = new ArrayList<>();
        for (Map<String, Object> tx : inPeriod(c, true)) {
            if (pan.isEmpty() || pan.equals(Data.str(c.data.card(Data.str(tx.get("card"))).get("pan")))) {
                txs.add(tx);
            }
        }
        Comparator<Map<String, Object>> byTime = Comparator.comparingDouble(tx -> Data.num(tx.get("at")));
        txs.sort("asc".equalsIgnoreCase(c.str("sortDir")) ? byTime : byTime.reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> tx : CardOps.page(txs, c.integer("pageNo", 1), c.integer("perPage", 10))) {
            list.add(item(c.data, tx));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("listOfObjects", list);
        data.put("totalCount", txs.size());
        Map<String, Object> reply = Call.ok();
        reply.put("data", data);
        return reply;
    }

    /** Per station and product: litres, average prices and the total paid. */
    static List<Object> lines(Call c, List<Map<String, Object>> txs) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, Map<String, Object>> first = new LinkedHashMap<>();
        for (Map<String, Object> tx : txs) {
            String key = tx.get("station") + "/" + tx.get("product");
            double liters = Data.num(tx.get("liters"));
            double[] s = sums.computeIfAbsent(key, k -> new double[3]);
            s[0] += liters;
            s[1] += liters * Data.num(tx.get("price"));
            s[2] += liters * (Data.num(tx.get("price")) - Data.num(tx.get("discount")));
            first.putIfAbsent(key, tx);
        }
        List<Object> lines = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            Map<String, Object> tx = first.get(e.getKey());
            double[] s = e.getValue();
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("petrolStation", c.data.station(Data.str(tx.get("station"))).get("name"));
            line.put("product", c.data.product(Data.str(tx.get("product"))).get("productName"));
            line.put("inLiters", "true");
            line.put("currency", tx.get("currency"));
            line.put("consumption", Data.round2(s[0]));
            line.put("averageCorporatePrice", Data.round2(s[1] / s[0]));
            line.put("total", Data.round2(s[2]));
            line.put("averageDiscountPrice", Data.round2(s[2] / s[0]));
            lines.add(line);
        }
        return lines;
    }

    static boolean home(Call c, Map<String, Object> tx) {
        String home = Data.str(c.data.home(c.client()).get("code"));
        return home.equals(Data.str(c.data.station(Data.str(tx.get("station"))).get("country")));
    }

    /**
     * dateFrom, dateTo: consumption in the client's home country: currency, consumption (litres)
     * and total (left out when there is none), and items per station and product.
     */
    static Map<String, Object> homeConsumption(Call c) {
        List<Map<String, Object>> txs = new ArrayList<>();
        double liters = 0, total = 0;
        for (Map<String, Object> tx : inPeriod(c)) {
            if (home(c, tx)) {
                txs.add(tx);
                liters += Data.num(tx.get("liters"));
                total += Data.num(tx.get("liters")) * (Data.num(tx.get("price")) - Data.num(tx.get("discount")));
            }
        }
        Map<String, Object> reply = Call.ok();
        reply.put("currency", c.data.home(c.client()).get("currency"));
        if (!txs.isEmpty()) {
            reply.put("consumption", Data.round2(liters));
            reply.put("total", Data.round2(total));
        }
        reply.put("items", lines(c, txs));
        return reply;
    }

    /**
     * dateFrom, dateTo: consumption abroad: consumption (litres; left out when there is none) and
     * regions, the items per station and product by country ISO code.
     */
    static Map<String, Object> abroadConsumption(Call c) {
        Map<String, List<Map<String, Object>>> byCountry = new LinkedHashMap<>();
        double liters = 0;
        for (Map<String, Object> tx : inPeriod(c)) {
            if (!home(c, tx)) {
                String iso = Data.str(c.data.country(Data.str(c.data.station(Data.str(tx.get("station"))).get("country"))).get("iso"));
                byCountry.computeIfAbsent(iso, k -> new ArrayList<>()).add(tx);
                liters += Data.num(tx.get("liters"));
            }
        }
        Map<String, Object> regions = new LinkedHashMap<>();
        byCountry.forEach((iso, txs) -> regions.put(iso, lines(c, txs)));
        Map<String, Object> reply = Call.ok();
        if (!byCountry.isEmpty()) {
            reply.put("consumption", Data.round2(liters));
        }
        reply.put("regions", regions);
        return reply;
    }

    /** dateFrom, dateTo: the five cards or stations with the most litres (name, consumption). */
    static Map<String, Object> topFive(Call c, boolean cards) {
        c.manager();
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Map<String, Object> tx : inPeriod(c)) {
            String name = cards ? Data.str(c.data.card(Data.str(tx.get("card"))).get("cardName")) + " " + c.data.card(Data.str(tx.get("card"))).get("platesNo")
                    : Data.str(c.data.station(Data.str(tx.get("station"))).get("name"));
            sums.merge(name, Data.num(tx.get("liters")), Double::sum);
        }
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : sorted.subList(0, Math.min(5, sorted.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", e.getKey());
            m.put("consumption", String.valueOf(Data.round2(e.getValue())));
            list.add(m);
        }
        Map<String, Object> reply = Call.ok();
        reply.put(cards ? "topFiveCards" : "topFivePetrolStations", list);
        return reply;
    }

    static Map<String, Object> overview(List<Object> all, Call c) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("listOfObjects", CardOps.page(all, c.integer("pageNo", 1), c.integer("perPage", 5)));
        data.put("totalCount", all.size());
        Map<String, Object> reply = Call.ok();
        reply.put("data", data);
        return reply;
    }

    /** pan (part of the number, "" for all), pageNo, perPage: available funds per card. */
    static Map<String, Object> cardOverview(Call c) {
        c.manager();
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> card : c.cards()) {
            if (Data.str(card.get("pan")).contains(c.str("pan").replace(" ", ""))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pan", card.get("pan"));
                m.put("cardId", card.get("cardId"));
                m.put("availableFunds", Data.round2(Data.num(card.get("balance"))));
                all.add(m);
            }
        }
        return overview(all, c);
    }

    /** groupName (part of the name, "" for all), pageNo, perPage: available funds per card group. */
    static Map<String, Object> groupOverview(Call c) {
        c.manager();
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> group : c.data.groups) {
            String name = Data.str(group.get("name"));
            if (c.client().equals(Data.str(group.get("client"))) && name.toLowerCase().contains(c.str("groupName").toLowerCase())) {
                double funds = 0;
                for (Map<String, Object> card : c.cards()) {
                    if (Data.str(group.get("id")).equals(Data.str(card.get("group")))) {
                        funds += Data.num(card.get("balance"));
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", name);
                m.put("availableFunds", Data.round2(funds));
                all.add(m);
            }
        }
        return overview(all, c);
    }
}
