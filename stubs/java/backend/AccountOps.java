// Part of the backend replacement: logon, driver activation and tokens, ping, terms of use, contact, analytics and error reports.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer.Fail;

class AccountOps {

    static void register(BackendServer s) {
        s.register("security/logon", AccountOps::logon);
        s.register("security/startMobileActivation", AccountOps::startActivation);
        s.register("security/confirmMobileActivation", AccountOps::confirmActivation);
        s.register("security/refreshToken", AccountOps::refreshToken);
        s.register("security/errorStackTrace", AccountOps::errorReport);
        s.register("members/v2/ping", AccountOps::ping);
        s.register("members/v2/termsOfUse", AccountOps::termsOfUse);
        s.register("members/v2/setAppSettings", AccountOps::agreeTerms);
        s.register("members/saveAnalyticMobile", AccountOps::analytics);
        s.register("members/fetchManagerForClient", AccountOps::managers);
    }

    /** user, password: a manager's logon. A wrong user or password gives errorCode 998. */
    static Map<String, Object> logon(Call c) {
        Map<String, Object> user = c.data.user(c.str("user"));
        if (user == null || !Data.str(user.get("password")).equals(c.str("password"))) {
            throw new Fail("998", "Wrong username/password combination");
        }
        Data.Session session = c.open(new Data.Session(false, Data.str(user.get("user")), null, Data.str(user.get("client"))));
        Map<String, Object> reply = Call.ok();
        reply.put("user", session.user);
        reply.put("token", session.id);
        reply.put("webPortalStructure", portal(c, session));
        return reply;
    }

    /** The profile of the caller: region (phone country code), terms version, roles. */
    static Map<String, Object> portal(Call c, Data.Session s) {
        Map<String, Object> wp = new LinkedHashMap<>();
        wp.put("portalId", c.data.portal.get("portalId"));
        wp.put("roleList", s.driver ? "DRIVER" : Data.str(c.data.user(s.user).get("roleList")));
        wp.put("loggedUsername", s.driver ? Data.str(c.data.card(s.cardId).get("cardName")) : s.user);
        wp.put("countryCodeForMobile", Data.str(c.data.home(s.client).get("countryCodeForMobile")));
        wp.put("mobileTermsOfUseVersion", Data.num(c.data.terms.get("version")));
        wp.put("globalValidator", "false");
        return wp;
    }

    static String phone(String number) {
        String p = number.replaceAll("[\\s\\-/()]", "");
        return p.startsWith("00") ? "+" + p.substring(2) : p;
    }

    /**
     * cardNumber, phoneNumber: sends an SMS code to the card's phone (written to the log).
     * status "true" with activationRequestId, or status "false" with errorCode AUTH03001 (no such
     * card), AUTH03002 (the phone is not the card's), AUTH03004 (the card may not be activated).
     */
    static Map<String, Object> startActivation(Call c) {
        Map<String, Object> reply = Call.ok();
        Map<String, Object> card = c.data.cardByPan(c.str("cardNumber").replace(" ", ""));
        String error = null;
        if (card == null) {
            error = "AUTH03001";
        } else if (Data.str(card.get("phone")).isEmpty() || !Data.bool(card.get("active"))) {
            error = "AUTH03004";
        } else if (!phone(Data.str(card.get("phone"))).equals(phone(c.str("phoneNumber")))) {
            error = "AUTH03002";
        }
        if (error != null) {
            reply.put("status", "false");
            reply.put("errorCode", error);
            reply.put("errorMessage", "Invalid combination of card number and mobile phone number.");
            return reply;
        }
        Data.Activation a = new Data.Activation(Data.str(card.get("cardId")), phone(Data.str(card.get("phone"))), BackendServer.digits(6));
        c.data.activations.values().removeIf(old -> old.cardId.equals(a.cardId));
        c.data.activations.put(a.requestId, a);
        c.server.log("SMS to " + a.phone + ": Your activation code is " + a.code);
        reply.put("status", "true");
        reply.put("activationRequestId", a.requestId);
        return reply;
    }

    /**
     * activationRequestId, activationCode: the right code opens the driver's session and gives the
     * card profile and tokens; a wrong one gives status "false" (AUTH03003) and the tries left;
     * the third wrong code ends the request (AUTH03005).
     */
    static Map<String, Object> confirmActivation(Call c) {
        Map<String, Object> reply = Call.ok();
        Data.Activation a = c.data.activations.get(c.str("activationRequestId"));
        if (a == null || !a.code.equals(c.str("activationCode"))) {
            reply.put("status", "false");
            if (a != null && ++a.wrongTries < 3) {
                reply.put("errorCode", "AUTH03003");
                reply.put("errorMessage", "Wrong activation code.");
                reply.put("triesLeft", String.valueOf(3 - a.wrongTries));
            } else {
                if (a != null) {
                    c.data.activations.remove(a.requestId);
                }
                reply.put("errorCode", "AUTH03005");
                reply.put("errorMessage", "The activation request is no longer valid.");
            }
            return reply;
        }
        c.data.activations.remove(a.requestId);
        Map<String, Object> card = c.data.card(a.cardId);
        Data.Tokens t = issueTokens(c, a.cardId);
        reply.put("status", "true");
        putTokens(c, reply, t);
        reply.put("cardId", card.get("cardId"));
        reply.put("cardNumber", card.get("pan"));
        reply.put("cardName", card.get("cardName"));
        reply.put("platesNo", card.get("platesNo"));
        Map<String, Object> type = Data.find(c.data.cardTypes, "id", Data.str(card.get("type")));
        reply.put("cardType", type == null ? "" : type.get("name"));
        reply.put("customerId", card.get("client"));
        reply.put("companyCode", c.data.home(Data.str(card.get("client"))).get("code"));
        reply.put("clientName", c.data.client(Data.str(card.get("client"))).get("name"));
        return reply;
    }

    static Data.Tokens issueTokens(Call c, String cardId) {
        Data.Tokens t = new Data.Tokens(cardId);
        t.session = c.open(new Data.Session(true, null, cardId, Data.str(c.data.card(cardId).get("client"))));
        c.data.tokens.put(t.refreshToken, t);
        return t;
    }

    static void putTokens(Call c, Map<String, Object> reply, Data.Tokens t) {
        reply.put("accessToken", t.accessToken);
        reply.put("refreshToken", t.refreshToken);
        reply.put("webPortalStructure", portal(c, t.session));
        Map<String, Object> terms = new LinkedHashMap<>();
        terms.put("version", Data.num(c.data.terms.get("version")));
        reply.put("termsOfUse", terms);
    }

    /** accessToken, refreshToken: a driver's new token pair and session. */
    static Map<String, Object> refreshToken(Call c) {
        Data.Tokens old = c.data.tokens.get(c.str("refreshToken"));
        if (old == null || !old.accessToken.equals(c.str("accessToken"))) {
            throw new Fail("AUTH04001", "Invalid refresh token.");
        }
        c.data.tokens.remove(old.refreshToken);
        c.data.sessions.remove(old.session.id);
        Map<String, Object> reply = Call.ok();
        putTokens(c, reply, issueTokens(c, old.cardId));
        return reply;
    }

    static Map<String, Object> ping(Call c) {
        Map<String, Object> reply = Call.ok();
        reply.put("webPortalStructure", portal(c, c.session()));
        return reply;
    }

    /** languageCode: the terms of use in that language (English when there is none). */
    static Map<String, Object> termsOfUse(Call c) {
        Map<String, Object> texts = Data.map(c.data.terms.get("text"));
        String lang = c.str("languageCode").toLowerCase();
        Map<String, Object> reply = Call.ok();
        reply.put("text", texts.containsKey(lang) ? texts.get(lang) : texts.get("en"));
        reply.put("version", Data.num(c.data.terms.get("version")));
        return reply;
    }

    /** The caller agrees to the current terms of use. */
    static Map<String, Object> agreeTerms(Call c) {
        c.data.personal(c.session()).agreedTerms = Data.num(c.data.terms.get("version"));
        return Call.ok();
    }

    static Map<String, Object> analytics(Call c) {
        Map<String, Object> entry = new LinkedHashMap<>(c.params);
        entry.put("principal", c.session == null ? "" : c.session.principal());
        entry.put("at", System.currentTimeMillis());
        c.data.analytics.add(entry);
        return Call.ok();
    }

    static Map<String, Object> errorReport(Call c) {
        c.data.errorReports.add(new LinkedHashMap<>(c.params));
        c.server.log("error report: " + c.str("errorMessage"));
        return Call.ok();
    }

    /** The account managers of the caller's client and the call-centre number. */
    static Map<String, Object> managers(Call c) {
        Map<String, Object> reply = Call.ok();
        reply.put("managerData", c.data.client(c.client()).get("managers"));
        reply.put("callCenterNumber", c.data.portal.get("callCenterNumber"));
        return reply;
    }
}
