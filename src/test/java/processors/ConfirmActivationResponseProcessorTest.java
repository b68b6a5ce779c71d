/*
 * Feeds an activation-confirmation reply to ConfirmActivationResponseProcessor and checks that its
 * tokens, card fields and webPortalStructure values land on the returned response. A reply whose
 * success is "false" must throw ApiException.
 */
package processors;

import static org.junit.Assert.assertEquals;

import api.ApiException;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import responses.ConfirmActivationResponse;

/** The confirmation of a driver's activation is read into the card profile, tokens and region. */
public class ConfirmActivationResponseProcessorTest {

    @Test
    public void confirmationIsRead() {
        Map<String, Object> portal = new HashMap<>();
        portal.put("countryCodeForMobile", "387");
        portal.put("mobileTermsOfUseVersion", 2.0);
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", "true");
        reply.put("status", "true");
        reply.put("accessToken", "a1");
        reply.put("refreshToken", "r1");
        reply.put("cardId", "1001");
        reply.put("cardNumber", "7825010012345671");
        reply.put("cardName", "Petar");
        reply.put("companyCode", "RS10");
        reply.put("webPortalStructure", portal);

        // process receives an empty response object and returns the filled one, cast back to its
        // type here.
        ConfirmActivationResponse r = (ConfirmActivationResponse) new ConfirmActivationResponseProcessor()
                .process(reply, new ConfirmActivationResponse());
        assertEquals("true", r.getStatus());
        assertEquals("a1", r.getAccessToken());
        assertEquals("r1", r.getRefreshToken());
        assertEquals("1001", r.getCardId());
        // The reply's cardNumber is exposed as getPan, and cardName, below, as getCardHolder.
        assertEquals("7825010012345671", r.getPan());
        assertEquals("Petar", r.getCardHolder());
        assertEquals("RS10", r.getCompanyCode());
        // The calling code arrives as the text "387" and is stored as the integer 387;
        // mobileTermsOfUseVersion becomes the profile's ToS version.
        assertEquals(387, r.getProfile().getRegionCode());
        assertEquals(2.0, r.getProfile().getTosVersion(), 0.0);
    }

    @Test(expected = ApiException.class)
    public void aFailedReplyIsRefused() {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", "false");
        new ConfirmActivationResponseProcessor().process(reply, new ConfirmActivationResponse());
    }
}
