/*
 * Reports a user action to the portal's analytics endpoint, tagged with the platform, OS version,
 * app version and device id. On a simulator, or when device info is missing or unsupported, fixed
 * default values are sent instead. The HTTP request runs synchronously inside send, which throws
 * an AppException when the response is null or its success field reports failure.
 */
package analytics;

import com.lorvetro.cms.DeviceInfo;

import java.util.Map;

import app.error.AppException;

import app.text.ValueConverter;

import request.RequestParams;

import natives.NativeRegistry;

import ui.UiDispatcher;

import network.HttpClient;

import lombok.SneakyThrows;

public abstract class MobileAnalytics {

    /**
     * Each constant carries the label that is sent as the mobileActionType parameter.
     */
    public enum ActionType {
        LOGIN("login"),
        ENTER_PIN("enter_pin");

        private String label;

        ActionType(String label) {
            this.label = label;
        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the request escape without a throws
     * clause.
     */
    @SneakyThrows
    public static void send(ActionType actionType) {
        HttpClient httpClient = new HttpClient();
        RequestParams requestParams = new RequestParams();

        DeviceInfo deviceInfo = NativeRegistry.lookup(DeviceInfo.class);

        boolean isSimulator = UiDispatcher.getInstance().isSimulator();
        // These defaults survive when the device is not a simulator and device info is absent or
        // unsupported, so such devices report "ios" with version "0".
        String os = "ios";
        String osVersion = "0";
        String appVersion = "";
        String deviceId = "0";
        // The simulator check comes first, so a simulator never reports real device info even if
        // it is available.
        if (isSimulator) {
            os = "cn1_simulator";
            osVersion = "0";
            appVersion = "";
            deviceId = "0";
        } else if (deviceInfo != null && deviceInfo.isSupported()) {
            appVersion = deviceInfo.getVersionName();
            os = deviceInfo.isAndroid() ? "android" : "ios";
            osVersion = deviceInfo.getVersionOS();
            deviceId = deviceInfo.getDeviceId();
        }

        String portalUrl = "https://cards.portal.example/";
        String url = portalUrl + "v2/web-portal-api-web/rest/members/saveAnalyticMobile";

        requestParams.put("mobileOperatingSystem", os);
        requestParams.put("mobileOsVersion", osVersion);
        requestParams.put("mobileAppVersion", appVersion);
        requestParams.put("mobileDeviceId", deviceId);
        requestParams.put("mobileActionType", actionType.label);

        Map<String, Object> response = httpClient.request(url, requestParams, true);

        if (response == null) {
            throw new AppException("Invalid send mobile analytic. Response is null.");
        }
        // Only the exact string "false" is treated as failure, and the error code and message are
        // then copied into the exception text; any other value passes.
        String success = ValueConverter.nonNullString(response.get("success"));
        if ("false".equals(success)) {
            String errorCode = ValueConverter.nonNullString(response.get("errorCode"));
            String errorMessage = ValueConverter.nonNullString(response.get("errorMessage"));
            throw new AppException("Invalid send mobile analytic. Response is is false. Error code: '" + errorCode + "', errorMessage: '" + errorMessage + "'.");
        }
    }
}
