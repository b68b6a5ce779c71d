/*
 * Copies status, errorCode and activationRequestId from the reply map into the context passed in,
 * each as text, and returns that same object.
 */
package processors;

import java.util.Map;

import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import parse.ParseContext;
import responses.ActivationResponse;

/**
 * Reads the reply of startMobileActivation into the ActivationResponse it is given.
 */
public class StartActivationResponseProcessor extends BaseResponseProcessor {

    @Override
    protected ParseContext handleResult(Map response, ParseContext parseContext) {
        // The caller must build the context as an ActivationResponse; any other ParseContext makes
        // this cast throw.
        ActivationResponse activation = (ActivationResponse) parseContext;
        activation.setStatus(ValueConverter.nonNullString(response.get("status")));
        activation.setErrorCode(ValueConverter.nonNullString(response.get("errorCode")));
        activation.setActivationRequestId(ValueConverter.nonNullString(response.get("activationRequestId")));
        return activation;
    }
}
