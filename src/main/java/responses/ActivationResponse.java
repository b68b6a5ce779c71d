package responses;

import parse.ParseContext;

/**
 * The reply to starting a driver's activation: status "true" when an SMS code was sent, with the
 * id of the activation request, or the error code.
 */
public class ActivationResponse extends ParseContext {

    private String status;
    private String errorCode;
    private String activationRequestId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getActivationRequestId() {
        return activationRequestId;
    }

    public void setActivationRequestId(String activationRequestId) {
        this.activationRequestId = activationRequestId;
    }
}
