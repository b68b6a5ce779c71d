package ui.screen;

import app.dashboard.TransitionPage;

import m1.e_2;
import m1.f_2;
import m1.t_2;

import app.text.TimeScaleHelper;

/**
 * Screen that shows the given QR code value with a close button.
 */
public class QrCodeScreen extends TransitionPage {

    /**
     * Fixed at construction and handed to qrView once, in buildLayout.
     */
    private final String qrCodeValue;

    private e_2 qrView;

    public QrCodeScreen(String qrCodeValue){
        this.qrCodeValue = qrCodeValue;
        // Style
        this.H5("ForgetPasswordInfoBackground");
        this.I8().A4();
        this.G8().H5("NoPaddingNoMarginNoBackground");
        this.e8(new r1.a_2(3));

        this.buildLayout();

        // buildLayout issues its own p call first, for the content and the outer container. This
        // call for the whole screen comes second.
        t_2.f0().p(()->{
            this.refreshScreen();
        });
    }

    private void buildLayout() {
        final m1.p_2 w$Content = new m1.p_2(new r1.a_2(0),"NoPaddingNoMarginNoBackground");

        // Captured for the static onCloseClicked handler.
        final QrCodeScreen screen = this;

        w$Content.H5("ForgetPasswordInfoContentContainer");

        w$Content.k8(false);
        w$Content.u5(false);


        this.G8().l6("Center",r1.a_2.r(w$Content));

        qrView = new e_2();
        qrView.H5("NoPaddingNoMarginNoBackground");
        qrView.Z4(false);
        qrView.W8(qrCodeValue);

        w$Content.l6("Center", qrView);

        final f_2 w$Close = new f_2(t1.j_2.j()
                .s("qr_lib_qr_code_button_close", "Close")
                .toUpperCase());
        w$Close.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$Close);
        w$Close.V0().A1((byte) 2);
        w$Close.V0().v1(3);
        w$Close.V0().x1(3);
        w$Close.V0().i1((byte) 2);

        w$Close.V0().Y0(2,2,0,0);

        w$Content.l6("South",r1.b_2.q(w$Close));
        w$Close.R6(event -> this.onCloseClicked(screen, event));

        // Taken as a local so the lambda can pass it to the static refreshViews.
        m1.p_2 self = this.G8();

        t_2.f0().p(()->{
            refreshViews(w$Content, self);
        });

    }

    private static void onCloseClicked(QrCodeScreen self, o1.a_2 evt) {
        self.close();
    }

    /**
     * The content is handled before its enclosing container, in that order.
     */
    private static void refreshViews(m1.p_2 w$Content, m1.p_2 self) {
        w$Content.U7();
        w$Content.Y6();

        self.U7();
        self.Y6();
    }

    private void refreshScreen() {
        this.U7();
        this.Y6();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
