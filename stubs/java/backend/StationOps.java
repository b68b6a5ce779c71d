// Part of the backend replacement: petrol stations with opening hours, services and products, fuel prices and price lists.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Fail;

/**
 * Serves three portal requests, registered with BackendServer by name, from the records of Data;
 * each handler first calls c.session() and fills a Call.ok() reply. The stations handler reshapes
 * every station record: its "1-5"-style hour ranges become seven days with Calendar-style day
 * codes, and its service and product codes become looked-up entries. It also lists the price lists
 * and selects the first one. The products handler gives prices at the current time, and when a pan
 * is given it keeps only the goods the card allows. The prices handler finds a list by id and then
 * by date, or fails with PRC0404. It builds a table with one column per product, blank where the
 * station's country differs from the list's, the station does not sell the product, or the list
 * has no price for it. It adds each vpcKey product's price divided by 1.2, rounded by Data.round2.
 */
class StationOps {

    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    static void register(BackendServer s) {
        s.register("members/petrolStationsFullDataInit", StationOps::stations);
        s.register("members/fetchProductsForFilter", StationOps::products);
        s.register("members/pricesOnStationsReportSearch", StationOps::prices);
    }

    /**
     * Opening hours of day 1 (Monday) ... 7 from the data's "1-5": "06:00-22:00" / "closed" form;
     * the reply's dayCode counts as the app does (java.util.Calendar: 1 Sunday, 2 Monday ... 7 Saturday).
     */
    static List<Object> hours(Map<String, Object> station) {
        List<Object> list = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            String spec = "closed";
            for (Map.Entry<String, Object> e : Data.map(station.get("hours")).entrySet()) {
                String[] range = e.getKey().split("-");
                int from = Integer.parseInt(range[0]);
                int to = Integer.parseInt(range[range.length - 1]);
                if (day >= from && day <= to) {
                    spec = Data.str(e.getValue());
                }
            }
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("dayCode", String.valueOf(day % 7 + 1));
            h.put("dayName", DAYS[day - 1]);
            boolean open = !"closed".equals(spec);
            h.put("operational", String.valueOf(open));
            h.put("openFrom", open ? time(spec.split("-")[0]) : "");
            h.put("closedAt", open ? time(spec.split("-")[1]) : "");
            list.add(h);
        }
        return list;
    }

    /** "HH:mm" of the data as the portal's "HH:mm:ss"; the day's end "24:00" is its last second. */
    static String time(String hhmm) {
        return "24:00".equals(hhmm.trim()) ? "23:59:59" : hhmm.trim() + ":00";
    }

    /** A station as PetrolStationParser reads it. */
    static Map<String, Object> station(Data data, Map<String, Object> st) {
        Map<String, Object> country = data.country(Data.str(st.get("country")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("petrolStationId", st.get("id"));
        m.put("petrolStationName", st.get("name"));
        m.put("petrolStationCode", st.get("code"));
        // the app keeps a station's region (the price list shows the stations of the user's) here
        m.put("companyCodeId", country.get("regionId"));
        m.put("companyCodeName", st.get("companyName"));
        m.put("petrolStationVendor", st.get("vendor"));
        m.put("petrolStationAddress", st.get("address"));
        m.put("petrolStationTown", st.get("town"));
        m.put("petrolStationBrand", st.get("brand"));
        m.put("regionId", country.get("regionId"));
        m.put("countryIso", country.get("iso"));
        m.put("latitude", st.get("lat"));
        m.put("longitude", st.get("lng"));
        if (st.containsKey("routeLine")) {
            m.put("routeCheckCoordLine", st.get("routeLine"));
        }
        m.put("workingHoursList", hours(st));
        List<Object> services = new ArrayList<>();
        for (Object code : (List<?>) st.get("services")) {
            Map<String, Object> service = Data.find(data.services, "code", Data.str(code));
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("additionalServiceCode", Data.num(code));
            s.put("additionalServiceName", service == null ? "" : service.get("name"));
            services.add(s);
        }
        m.put("additionalServices", services);
        List<Object> products = new ArrayList<>();
        for (Object id : (List<?>) st.get("products")) {
            Map<String, Object> product = data.product(Data.str(id));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("productId", product.get("productID"));
            p.put("companyCode", st.get("country"));
            p.put("productCodeSap", product.get("productCodeSap"));
            p.put("productCodeOrfej", product.get("productCodeOrfej"));
            products.add(p);
        }
        m.put("productsForPetrolStation", products);
        return m;
    }

    static Map<String, Object> idName(Map<String, Object> priceList) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", priceList.get("id"));
        m.put("name", priceList.get("date"));
        return m;
    }

    /** All stations, and the price-list dates (newest first) with the one in force selected. */
    static Map<String, Object> stations(Call c) {
        c.session();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> st : c.data.stations) {
            list.add(station(c.data, st));
        }
        List<Object> dates = new ArrayList<>();
        for (Map<String, Object> pl : c.data.priceLists) {
            dates.add(idName(pl));
        }
        Map<String, Object> reply = Call.ok();
        reply.put("sourceListPetrolStations", list);
        reply.put("datesList", dates);
        if (!c.data.priceLists.isEmpty()) {
            reply.put("selectedDate", idName(c.data.priceLists.get(0)));
        }
        return reply;
    }

    /**
     * pan: the products for the filter with today's prices; for one of the caller's cards, only
     * the products its goods limits in its home country allow.
     */
    static Map<String, Object> products(Call c) {
        c.session();
        Set<String> allowed = null;
        if (!c.str("pan").isEmpty()) {
            Map<String, Object> card = c.card();
            allowed = CardOps.allowed(card, Data.str(c.data.home(Data.str(card.get("client"))).get("code")));
        }
        String currency = c.data.priceLists.isEmpty() ? "" : Data.str(c.data.priceLists.get(0).get("currency"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> product : c.data.products) {
            if (allowed != null && !allowed.contains(Data.str(product.get("goods")))) {
                continue;
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("productName", product.get("productName"));
            p.put("productID", product.get("productID"));
            p.put("productMPPrice", String.valueOf(c.data.priceAt(Data.str(product.get("productID")), System.currentTimeMillis())));
            p.put("currency", currency);
            p.put("productCodeSap", product.get("productCodeSap"));
            list.add(p);
        }
        Map<String, Object> reply = Call.ok();
        reply.put("productsForFilter", list);
        return reply;
    }

    /**
     * selectedPetrolStations (petrolStationId ...), selectedDropDownValue (the price list's id and
     * date): a table of the stations' prices on that list (DynamicTableParser), one column per
     * product, "" where a station does not sell it; plus the wholesale prices of the reference fuels.
     */
    static Map<String, Object> prices(Call c) {
        c.session();
        Map<String, Object> list = Data.find(c.data.priceLists, "id", c.str("selectedDropDownValue"));
        if (list == null) {
            list = Data.find(c.data.priceLists, "date", Data.str(Data.map(c.raw("selectedDropDownValue")).get("name")));
        }
        if (list == null) {
            throw new Fail("PRC0404", "No such price list.");
        }
        Map<String, Object> prices = Data.map(list.get("prices"));
        List<Object> columns = new ArrayList<>();
        columns.add("Petrol station");
        for (Map<String, Object> product : c.data.products) {
            columns.add(product.get("productName"));
        }
        List<Object> rows = new ArrayList<>();
        Object selected = c.raw("selectedPetrolStations");
        for (Object o : selected instanceof List ? (List<?>) selected : new ArrayList<>()) {
            Map<String, Object> st = c.data.station(Data.str(Data.map(o).get("petrolStationId")));
            if (st == null) {
                continue;
            }
            boolean priced = Data.str(list.get("country")).equals(Data.str(st.get("country")));
            List<Object> row = new ArrayList<>();
            row.add(st.get("name"));
            for (Map<String, Object> product : c.data.products) {
                String id = Data.str(product.get("productID"));
                boolean sold = ((List<?>) st.get("products")).contains(id) && prices.containsKey(id);
                row.add(priced && sold ? String.valueOf(Data.num(prices.get(id))) : "");
            }
            rows.add(row);
        }
        Map<String, Object> table = new LinkedHashMap<>();
        table.put("columns", columns);
        table.put("rows", rows);
        Map<String, Object> reply = Call.ok();
        reply.put("simpleDynamicTable", table);
        reply.put("currency", list.get("currency"));
        for (Map<String, Object> product : c.data.products) {
            if (product.containsKey("vpcKey")) {
                reply.put(Data.str(product.get("vpcKey")), String.valueOf(Data.round2(Data.num(prices.get(Data.str(product.get("productID")))) / 1.2)));
            }
        }
        return reply;
    }
}
