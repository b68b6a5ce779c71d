package app.auth.processing;

import java.util.Map;

import app.auth.model.RefreshTokenResponse;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import parse.ParseContext;

/**
 * Reads the reply of refreshToken into the RefreshTokenResponse it is given: the two tokens and,
 * when present, the "termsOfUse" object with its "version".
 */
public class RefreshTokenProcessor extends BaseResponseProcessor {

    @Override
    protected ParseContext handleResult(Map response, ParseContext parseContext) {
        RefreshTokenResponse tokens = (RefreshTokenResponse) parseContext;
        tokens.setAccessToken(ValueConverter.nonNullString(response.get("accessToken")));
        tokens.setRefreshToken(ValueConverter.nonNullString(response.get("refreshToken")));
        Map terms = (Map) response.get("termsOfUse");
        if (terms != null && terms.get("version") != null) {
            tokens.setTerms(new RefreshTokenResponse.Terms(ValueConverter.toDouble(terms.get("version"))));
        }
        return tokens;
    }
}
