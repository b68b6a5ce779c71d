package model;

import ui.Bitmap;

/**
 * The paying QR code of a card: the code text from the server, the card it belongs to and the
 * image drawn from it.
 */
public class QrCodeData {

    private String qrCode;
    private String cardNumber;
    private String platesNumber;
    private Bitmap qrImage;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getPlatesNumber() {
        return platesNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setPlatesNumber(String platesNumber) {
        this.platesNumber = platesNumber;
    }

    public Bitmap getQrImage() {
        return qrImage;
    }

    public void setQrImage(Bitmap qrImage) {
        this.qrImage = qrImage;
    }
}
