/*
 * Fetches QR code data for a card from the server and draws it as a pixel bitmap, with the card
 * and plate numbers. load takes the card number from the session card for managers and from the
 * preferences helper otherwise, and it repeats the request until the server reports success.
 * onResult hands the data to buildQrView, which rebuilds the given panel with the scaled QR image
 * and its caption. It also fills the panel passed to the constructor with the card and plate
 * numbers.
 */
package app.loaders;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screens.QrCodeScreen;

import java.util.Map;

import com.lorvetro.cms.AppPreferences;

import ui.Bitmap;
import ui.Button;
import ui.Container;
import ui.UiDispatcher;

import async.AsyncPanel;

import app.screen.BaseScreen;

import request.RequestParams;

import layouts.BorderLayout;
import layouts.FlowLayout;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import localization.Localizer;

import context.AppContext;

import model.QrCodeData;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import logging.Logger;

import network.HttpClient;

import api.ApiException;

/**
 * @see QrCodeScreen
 */
public class QrCodeLoader extends AsyncPanel  {

    /**
     * Given at construction; it receives the card and plate labels, separately from the panel
     * passed to onResult.
     */
    private Container panel;

    public QrCodeLoader(Container panel) {
        this.panel = panel;
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container panel) {
        QrCodeData qrCodeData = (QrCodeData) result;
        buildQrView(qrCodeData, (QrCodeScreen) screen, panel);
    }


    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().getString("loading", "Loading");
    }


    @lombok.SneakyThrows
    public Bitmap createQrImage(String qrCode, int maxQrCodeDiameter) {
        // Encodes the text at error correction level Q; the matrix is square, so its row count is
        // also its side length.
        byte[][] bytes = Encoder.encode(qrCode, ErrorCorrectionLevel.Q).getMatrix().getArray();
        int bytesPerRow = bytes.length;

        // each matrix cell becomes a square of cellSize x cellSize pixels
        int cellSize;
        // cellSize is the largest whole scale that fits the limit, or 1 when the matrix is already
        // as wide: a 29-cell matrix with a 300 px limit gives cellSize 10 and a 290 px image.
        int imgSize = bytesPerRow * (cellSize = (bytesPerRow < maxQrCodeDiameter ? maxQrCodeDiameter / bytesPerRow : 1));

        // imgSize * bytesPerRow * cellSize equals imgSize squared, one int per pixel.
        int[] pixelsArray = new int[imgSize * bytesPerRow * cellSize];
        for (int i = 0; i < bytesPerRow; i++) {
            for (int j = 0; j < bytesPerRow; j++) {
                for (int y = i * cellSize; y < i * cellSize + cellSize; y++) {
                    for (int x = j * cellSize; x < j * cellSize + cellSize; x++) {
                        // A cell value of 1 gives 0xFF000000 (opaque black), and 0 gives -1, that
                        // is 0xFFFFFFFF (opaque white).
                        pixelsArray[y * imgSize + x] = (bytes[i][j] - 1) | 0xff000000;
                    }
                }
            }
        }
        return Bitmap.fromPixels(pixelsArray, imgSize, imgSize);
    }


    protected void buildQrView(final QrCodeData qrCodeData, final QrCodeScreen screen, Container panel) {
        // A failed load gives null and leaves the panel as it was.
        if (qrCodeData == null) return;
        panel.removeAll();

        Container mainContainer = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");

        // The limit is 80% of the screen width, and the bitmap is later scaled to that width,
        // since whole-cell sizing can leave it narrower.
        int qrCodeWidth = (int)(UiDispatcher.getInstance().getWidth() * 0.8d);
        Bitmap qrCodeBitmap = createQrImage(qrCodeData.getQrCode(), qrCodeWidth);

        Container centerContainer = new Container(FlowLayout.vertical(), "NoPaddingNoMarginNoBackground");
        Container borderLayoutContainer = BorderLayout.wrap(centerContainer);
        mainContainer.add("North", borderLayoutContainer);

        qrCodeData.setQrImage(qrCodeBitmap.scaleTo(qrCodeWidth));
        centerContainer.add(qrCodeData.getQrImage());

        centerContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));

        ScalableIcon cardPlatesIcon = new ScalableIcon("qr_card_serbia.png", true);
        centerContainer.add(layouts.FlowLayout.centered(cardPlatesIcon));

        SizedLabel qrCodeDescLabel = new SizedLabel(Localizer.getInstance().getString("read_qr_code_checkout", "Read the QR code at the checkout"), "BlueLabel");
        TimeScaleHelper.applyTimeScale(18f, qrCodeDescLabel);
        qrCodeDescLabel.getStyle().setPaddingTop(0);
        qrCodeDescLabel.getStyle().setPaddingBottom(0);
        qrCodeDescLabel.getStyle().setPaddingLeft(0);
        qrCodeDescLabel.getStyle().setPaddingRight(0);
        qrCodeDescLabel.getStyle().setAlignment((byte) 2);
        qrCodeDescLabel.getStyle().setFontStyle(2);
        qrCodeDescLabel.getStyle().setMarginTop(0);
        qrCodeDescLabel.getStyle().setMarginBottom(0);
        qrCodeDescLabel.getStyle().setMarginLeft(0);

        final Button infoIcon = new ScalableIcon("icon_info_normal.png");
        infoIcon.setStyle("NoPaddingNoMarginNoBackground");

        // Clears the constructor's panel, which may differ from the panel parameter, and fills it
        // with the formatted card number and the plates number.
        this.panel.removeAll();
        // The card and plate numbers of the code go under it, in the info container.
        this.panel.add(new SizedLabel(ValueConverter.formatCardNumber(qrCodeData.getCardNumber()), "BlueLabel"))
                .add(new SizedLabel(qrCodeData.getPlatesNumber(), "BlueLabel"));

        Container infoTextContainer = layouts.FlowLayout.enclose(qrCodeDescLabel);
        mainContainer.add("South", FlowLayout.horizontal(infoIcon, infoTextContainer));

        Container containerWithScroll = FlowLayout.wrap(mainContainer);

        containerWithScroll.setScrollVisible(false);
        containerWithScroll.setScrollableY(true);

        panel.add("Center", containerWithScroll);
        // Both panels are revalidated because both were changed.
        panel.revalidate();
        this.panel.revalidate();
    }


    @Override
    protected QrCodeData load(Object currentRequest) {
        try {
            HttpClient httpClient = new HttpClient();

            RequestParams parameters = new RequestParams();
            // Managers send the session card's number only when a card is set; every other
            // position sends the card number from the preferences helper.
            switch (AppPreferences.getInstance().getUserPosition()) {
                case MANAGER:
                    if (AppContext.getCurrent().session.getCard() != null) {
                        parameters.put("cardNumber", AppContext.getCurrent().session.getCard().getNumber());
                    }
                    break;
                default:
                    parameters.put("cardNumber", AppPreferences.getInstance().getHelper().getCardNumber());
                    break;
            }

            Map response = null;
            // Makes up to ten attempts, with a 2000 ms pause after each unsuccessful one,
            // including the last, so a call that keeps failing sleeps 20 s in total.
            for (int i = 0; i < 10; i++) {
                response = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/generateQrCode"), parameters);
                // success must be the string "true" after nonNullString; anything else counts as a
                // failure and is retried.
                if (response != null && "true".equals(ValueConverter.nonNullString(response.get("success")))) {
                    QrCodeData qrCodeData = new QrCodeData();
                    String qrCodeText = ValueConverter.nonNullString(response.get("qrCode"));
                    qrCodeData.setQrCode(qrCodeText);
                    String cardNumber = ValueConverter.nonNullString(response.get("cardNumber"));
                    qrCodeData.setCardNumber(cardNumber);
                    qrCodeData.setPlatesNumber (ValueConverter.nonNullString(response.get("cardPlatesNumber")));
                    return qrCodeData;
                }
                Thread.sleep(2000);
            }

            // After the retries, these checks turn a missing or unsuccessful last response into an
            // ApiException, which is logged below and yields null.
            if (response == null)
                throw new ApiException("Missing response for check status (response is NULL).");

            if (!"true".equals(ValueConverter.nonNullString(response.get("success"))))
                throw new ApiException("Invalid success status. Returned is: '" + ValueConverter.nonNullString(response.get("success")) + "'.");

        } catch (Exception ex) {
            Logger.error(ex);
        }
        return null;
    }

}
