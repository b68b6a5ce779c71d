/*
 * Plays a looping scan-guide video above a "Continue" button; pressing the button closes the
 * screen and calls startQrScan on the host TaldeTecHomeActivity. The video is loaded from the
 * "/scan_guide.mp4" resource through MediaManager. Once the content is built, a background thread
 * queues a revalidate and repaint on UiDispatcher.
 */
package ui.screen;

import app.taldetec.TaldeTecHomeActivity;

import app.dashboard.TransitionPage;

import com.codename1.media.MediaManager;

import e1.Media;

import java.io.IOException;

import ui.UiDispatcher;

import r0.MediaPlayer;

import app.text.TimeScaleHelper;

/**
 * Screen that plays the scan guide video.
 *
 * <p>Continuing closes the screen and starts the QR scan.</p>
 */
public class ScanGuideScreen extends TransitionPage {

    /**
     * Public and set by the constructor; the continue handler calls startQrScan on it.
     */
    public TaldeTecHomeActivity host;

    public ScanGuideScreen(final TaldeTecHomeActivity host){
        this.host = host;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");

        setLayout(new layouts.BorderLayout());

        // Content
        this.add(4,this.buildContent());
    }

    private ui.Container buildContent() {
        final ui.Container content = new ui.Container(new layouts.BorderLayout());

        content.setUIID("ForgetPasswordInfoContentContainer");
        content.getAllStyles().setPaddingUnit((byte) 2);

        content.getAllStyles().setMarginTop(0);
        content.getAllStyles().setMarginBottom(0);
        content.getAllStyles().setMarginLeft(0);
        content.getAllStyles().setMarginRight(0);


        content.getAllStyles().setMarginUnit((byte) 2);
        content.getAllStyles().setMargin(0,0,0,0);


        Media media = null;
        try {
            // A failure to open the resource is rethrown as a RuntimeException, so the screen
            // cannot be constructed without the video.
            media = MediaManager.createMedia(
                    UiDispatcher.getInstance().getResourceAsStream(null, "/scan_guide.mp4"), "video/mp4",
                    new Runnable() {
                        @Override
                        public void run() {
                            // Nothing to do when playback completes.
                        }
                    });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // The component wraps the media; playback starts right away and repeats because looping is
        // on.
        MediaPlayer videoCmp = new MediaPlayer(media);
        ui.Container wrapper = layouts.BorderLayout.center(videoCmp);

        videoCmp.setLoop(true);
        videoCmp.play();

        // Native player mode is turned off so the video stays inside this layout.
        media.setNativePlayerMode(false);

        content.add("Center",wrapper);

        ui.Button next = new ui.Button(localization.Localizer.getInstance().getString("continue", "Continue").toUpperCase());
        next.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, next);

        // Margins and padding are set per side after the style is applied: padding 3 on left and
        // right, margin 2 top and bottom and 3 left and right.
        next.getAllStyles().setMarginUnit((byte) 2);
        next.getAllStyles().setPaddingLeft(3);
        next.getAllStyles().setPaddingRight(3);
        next.getAllStyles().setPaddingUnit((byte) 2);
        next.getAllStyles().setMarginTop(2);
        next.getAllStyles().setMarginBottom(2);
        next.getAllStyles().setMarginLeft(3);
        next.getAllStyles().setMarginRight(3);

        content.add("South",layouts.FlowLayout.encloseLeft(next));
        final ScanGuideScreen screen = this;
        // The handler takes the screen as a parameter, like the static handlers on the other
        // screens.
        next.addActionListener(event -> this.onContinueClicked(screen, event));

        // Started only after the content tree is complete, so refreshLayoutLater acts on the finished
        // container.
        new Thread(()->refreshLayoutLater(content)).start();

        return content;
    }

    private void onContinueClicked(ScanGuideScreen self, events.Event evt) {
        // The screen closes before the scan starts.
        self.close();
        host.startQrScan();
    }

    /**
     * Runs on the background thread; callSerially moves the actual refresh onto UiDispatcher's
     * queue.
     */
    private static void refreshLayoutLater(ui.Container content) {
       UiDispatcher.getInstance().callSerially(()->{
           refreshLayout(content);
       });
    }

    private static void refreshLayout(ui.Container content) {
        content.revalidate();
        content.repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        // Closing dismisses the screen with its animation.
        this.dismissAnimated();
    }
}
