/*
 * Shows the disclaimer in an embedded browser view, whose content TermsOfUsePanel loads for the
 * configured language code. onPrepare installs a back command that steps back through the browser
 * history before leaving the screen. onFormReady keeps PDF links out of the view.
 */
package app.screens;

import context.AppContext;

import events.Event;
import events.LinkClickListener;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;

import app.nav.BackPressHandler;

import java.util.List;

import layouts.BorderLayout;

import localization.Localizer;

import app.loaders.TermsOfUsePanel;

import ui.BottomPopup;
import ui.BrowserView;
import ui.Container;
import ui.UiDispatcher;

public class DisclaimerScreen extends NotificationBaseScreen {
    private BrowserView disclaimerViewer;

    public DisclaimerScreen(BaseScreen parent) {
        super(parent, NotificationBaseScreen.LeftButtonType.MENU_BUTTON, Localizer.getInstance().localize("disclaimer", "Disclaimer"), true);
    }

    @Override
    protected void addContent(Container contentPanel) {
        Container disclaimerPanel = new Container(new BorderLayout(), "NoPaddingNoMargin");
        this.disclaimerViewer = new BrowserView();
        this.disclaimerViewer.setZoomEnabled(false);
        disclaimerPanel.addComponent("Center", this.disclaimerViewer);
        contentPanel.addComponent("Center", disclaimerPanel);
    }

    @Override
    protected void onPrepare() {
        this.form.setBackCommand(new BottomPopup("back") {
            @Override
            public void actionPerformed(Event event) {
                // Back first walks the view's history. Only when none is left does it run
                // BackPressHandler to return to the parent screen.
                if (DisclaimerScreen.this.disclaimerViewer.canGoBack()) {
                    DisclaimerScreen.this.disclaimerViewer.goBack();
                } else {
                    (new BackPressHandler("Back", DisclaimerScreen.this, DisclaimerScreen.this.parent)).actionPerformed(event);
                }

            }
        });
        TermsOfUsePanel termsOfUsePanel = new TermsOfUsePanel();
        termsOfUsePanel.load(this, AppContext.getInstance().config.getLanguage().getCode());
    }

    @Override
    protected void onFormReady() {
        // Uses the viewer created in addContent, which must have run before this point.
        this.disclaimerViewer.setLinkClickListener(new LinkClickListener() {
            @Override
            public boolean shouldNavigate(final String url) {
                // Links ending in .pdf are opened through UiDispatcher.execute on the UI thread,
                // and the view stays on the current page. All other links load in the view.
                if (url.endsWith(".pdf")) {
                    UiDispatcher.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            UiDispatcher.getInstance().execute(url);
                        }
                    });
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    @Override
    public List getExtraItems() {
        return null;
    }

    public BrowserView getDisclaimerViewer() {
        return this.disclaimerViewer;
    }
}
