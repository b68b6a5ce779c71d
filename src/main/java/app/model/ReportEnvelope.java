/*
 * Pairs a message string with a MeasurementValues detail; both stay null until set.
 */
package app.model;

public class ReportEnvelope {
    private String message;
    private MeasurementValues detail;

    public MeasurementValues getDetail() {
        return detail;
    }

    public void setDetail(MeasurementValues detail) {
        this.detail = detail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
