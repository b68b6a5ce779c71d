package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import app.dashboard.ScalableIcon;

import m1.f_2;

/**
 * Screen that shows an informational text with a close icon.
 */
public class InfoScreen extends TransitionPage {

    /**
     * Creates the info screen showing the given text.
     *
     * @param text the text to display
     */
    public InfoScreen(final String text) {


        // Style
        this.H5("ForgetPasswordInfoBackground");
        this.I8().A4();
        this.G8().H5("NoPaddingNoMarginNoBackground");
        this.e8(new r1.c_2(4, 4));

        final m1.p_2 w$Content = new m1.p_2( new r1.a_2(1));
        w$Content.H5("ForgetPasswordInfoContentContainer");
        // Captured because inside the anonymous listener "this" refers to the listener, not to the
        // screen.
        final InfoScreen screen = this;
        final f_2 w$Close = new ScalableIcon("forget_password_close_icon.png");
        w$Close.R6(new o1.b_2() {
            @Override
            public void y(o1.a_2 event) {
                screen.close();
            }
        });

        w$Content.l6("North", r1.c_2.v(w$Close));

        // The given text is shown unchanged, with no default for null or empty.
        w$Content.l6("Center", new SizedLabel(text, "ForgetPasswordInfoText"));

        s6(w$Content);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
