package ui.screen;

import app.taldetec.TaldeTecHomeActivity;

import app.dashboard.TransitionPage;

import com.codename1.media.MediaManager;

import e1.e_2;

import java.io.IOException;

import m1.t_2;

import r0.f_2;

import app.text.TimeScaleHelper;

/**
 * Screen that plays the scan guide video.
 *
 * <p>Continuing closes the screen and starts the QR scan.</p>
 */
public class ScanGuideScreen extends TransitionPage {

    /**
     * Receives startQrScan once the guide has been closed.
     */
    public TaldeTecHomeActivity host;

    public ScanGuideScreen(final TaldeTecHomeActivity host){
        this.host = host;

        // Style
        this.H5("ForgetPasswordInfoBackground");
        this.I8().A4();
        this.G8().H5("NoPaddingNoMarginNoBackground");

        e8(new r1.a_2());

        // Content
        this.l6(4,this.buildContent());
    }

    private m1.p_2 buildContent() {
        final m1.p_2 w$Content = new m1.p_2(new r1.a_2());

        w$Content.H5("ForgetPasswordInfoContentContainer");
        w$Content.V0().i1((byte) 2);

        w$Content.V0().h1(0);
        w$Content.V0().b1(0);
        w$Content.V0().d1(0);
        w$Content.V0().f1(0);


        w$Content.V0().A1((byte) 2);
        w$Content.V0().q1(0,0,0,0);


        // Loaded from the app resource "/scan_guide.mp4". If it cannot be opened, construction
        // fails with a RuntimeException.
        e_2 mediaPlayer = null;
        try {
            mediaPlayer = MediaManager.createMedia(
                    t_2.f0().m0(null, "/scan_guide.mp4"), "video/mp4",
                    new Runnable() {
                        @Override
                        public void run() {
                            // Nothing to do when playback completes.
                        }
                    });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        f_2 videoCmp = new f_2(mediaPlayer);
        m1.p_2 wrapper = r1.a_2.n(videoCmp);

        videoCmp.C8(true);
        videoCmp.F8();

        mediaPlayer.w(false);

        w$Content.l6("Center",wrapper);

        m1.f_2 next = new m1.f_2(t1.j_2.j().s("continue", "Continue").toUpperCase());
        next.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, next);

        next.V0().A1((byte) 2);
        next.V0().v1(3);
        next.V0().x1(3);
        next.V0().i1((byte) 2);
        next.V0().h1(2);
        next.V0().b1(2);
        next.V0().d1(3);
        next.V0().f1(3);

        w$Content.l6("South",r1.c_2.p(next));
        final ScanGuideScreen screen = this;
        // The screen is captured here and passed explicitly to the handler.
        next.R6(event -> this.onContinueClicked(screen, event));

        // Started only after the content tree is complete, so playVideoAsync acts on the finished
        // container.
        new Thread(()->playVideoAsync(w$Content)).start();

        return w$Content;
    }

    /**
     * Closes this screen first, then asks the host to start scanning. The order is kept as
     * written.
     */
    private void onContinueClicked(ScanGuideScreen self, o1.a_2 evt) {
        self.close();
        host.startQrScan();
    }

    private static void playVideoAsync(m1.p_2 w$Content) {
       t_2.f0().p(()->{
           refreshLayout(w$Content);
       });
    }

    /**
     * Applied to the video container only, not to the whole screen.
     */
    private static void refreshLayout(m1.p_2 w$Content) {
        w$Content.U7();
        w$Content.Y6();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
