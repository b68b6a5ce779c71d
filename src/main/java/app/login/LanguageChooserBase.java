/*
 * Shows four tappable language tiles in two rows, highlights the one whose code matches the
 * current language, and switches language when a tile is pressed. Each press starts a background
 * thread that queues applyLanguage on the UI thread, sleeps 150 ms and then calls the subclass
 * hook onLanguageChanged with the chosen code. applyLanguage sets the current language, rebuilds
 * the tiles by calling createContentPanel again and re-runs onFormReady so the new buttons get
 * listeners. The four option buttons are shared fields replaced on every rebuild.
 */
package app.login;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import ui.Button;
import ui.Container;
import app.ui.Font;
import ui.UiDispatcher;

import events.Event;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import layouts.TableLayout;

import localization.Localizer;

import context.AppContext;

import app.model.Language;

import logging.Logger;

public abstract class LanguageChooserBase extends LoginBaseScreen {
    /**
     * Transparent buttons stacked over each tile; createContentPanel recreates them, so listeners
     * must be attached again after each rebuild.
     */
    protected Button serbianOption;
    protected Button englishOption;
    protected Button bulgarianOption;
    protected Button bosnianOption;

    public LanguageChooserBase(BaseScreen parent, boolean showBottomShadow, LeftIconType leftIconType, RightIconType rightIconType) {
        super(parent, showBottomShadow, leftIconType, rightIconType);
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected Container createSouthPanel() {
        // Empty south area; the tiles fill the center.
        return new Container(new BorderLayout());
    }

    @Override
    protected Container createContentPanel() {

        Container contentPanel = new Container(new FlowLayout(2));
        contentPanel.setUiid("NoPaddingNoMarginNoBackground");

        // Converted once and reused as the font size for all four tile labels.
        int labelFontSize = UiDispatcher.getInstance().convertToPixels(6F);

        //Select language row
        Container selectLanguageRowContainer = new Container(new TableLayout(1, 2));
        // First row of two tiles, one row by two columns.
        contentPanel.add(selectLanguageRowContainer);

        // Two spacers separate the first tile row from the second.
        contentPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));
        contentPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));

        // Second row, holding the remaining two tiles.
        Container commonFlagsContainer = new Container(new TableLayout(1, 2));
        contentPanel.add(commonFlagsContainer);

        {
            SizedLabel languageLabel = new SizedLabel("SRB", "ChooseLanguageLang");
            Container inner;
            // Only the tile whose code equals the current language gets the active style and
            // background; a current code outside these four leaves every tile inactive.
            if ("sr".equals(AppContext.getInstance().languages.getCurrent().getCode())) {
                languageLabel.setUiid("ChooseLanguageLangActive");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background_active.png"));
            } else {
                languageLabel.setUiid("ChooseLanguageLang");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background.png"));
            }
            // derive keeps the label's font and applies the pixel size computed above; the other
            // tiles do the same in one line.
            Font baseFont = languageLabel.getStyle().getFont();
            Font labelFont = baseFont.derive(labelFontSize, 0);
            languageLabel.getAllStyles().setFont(labelFont);
            // Stacked last, on top of the background and label, so the whole tile area receives
            // the press.
            serbianOption = new Button("", "NoPaddingNoMarginNoBackground");
            selectLanguageRowContainer.add(BorderLayout.center(GridLayout.stack(inner, FlowLayout.centerHorizontally(languageLabel), serbianOption)));

        }

        {
            // Same pattern as the first tile, for code en.
            SizedLabel languageLabel = new SizedLabel("ENG", "ChooseLanguageLang");
            Container inner;
            if ("en".equals(AppContext.getInstance().languages.getCurrent().getCode())) {
                languageLabel.setUiid("ChooseLanguageLangActive");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background_active.png"));
            } else {
                languageLabel.setUiid("ChooseLanguageLang");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background.png"));
            }
            Font labelFont = languageLabel.getStyle().getFont().derive(labelFontSize, 0);
            languageLabel.getAllStyles().setFont(labelFont);
            englishOption = new Button("", "NoPaddingNoMarginNoBackground");
            selectLanguageRowContainer.add(BorderLayout.center(GridLayout.stack(inner, FlowLayout.centerHorizontally(languageLabel), englishOption)));
        }

        {
            // Same pattern, for code bg, placed in the second row.
            SizedLabel languageLabel = new SizedLabel("BG", "ChooseLanguageLang");
            Container inner;
            if ("bg".equals(AppContext.getInstance().languages.getCurrent().getCode())) {
                languageLabel.setUiid("ChooseLanguageLangActive");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background_active.png"));
            } else {
                languageLabel.setUiid("ChooseLanguageLang");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background.png"));
            }
            Font labelFont = languageLabel.getStyle().getFont().derive(labelFontSize, 0);
            languageLabel.getAllStyles().setFont(labelFont);
            bulgarianOption = new Button("", "NoPaddingNoMarginNoBackground");
            commonFlagsContainer.add(BorderLayout.center(GridLayout.stack(inner, FlowLayout.centerHorizontally(languageLabel), bulgarianOption)));
        }

        {
            // Same pattern, for code bs, placed in the second row.
            SizedLabel languageLabel = new SizedLabel("BiH", "ChooseLanguageLang");
            Container inner;
            if ("bs".equals(AppContext.getInstance().languages.getCurrent().getCode())) {
                languageLabel.setUiid("ChooseLanguageLangActive");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background_active.png"));
            } else {
                languageLabel.setUiid("ChooseLanguageLang");
                inner = BorderLayout.center(new ScalableIcon("choose_lang_background.png"));
            }
            Font labelFont = languageLabel.getStyle().getFont().derive(labelFontSize, 0);
            languageLabel.getAllStyles().setFont(labelFont);
            bosnianOption = new Button("", "NoPaddingNoMarginNoBackground");
            commonFlagsContainer.add(BorderLayout.center(GridLayout.stack(inner, FlowLayout.centerHorizontally(languageLabel), bosnianOption)));

        }


        return BorderLayout.center(contentPanel);
    }


    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().translate("language_choice_language", "Choice of language");
    }

    /**
     * Each press starts its own thread, so two quick presses run two full language changes.
     */
    protected void changeLanguageInBackground(final String languageCode) {

        new Thread(() -> {
            switchLanguage(languageCode);
        }).start();
    }

    private void switchLanguage(final String languageCode) {
        // applyLanguage is only queued here; the 150 ms sleep delays onLanguageChanged so the
        // rebuild normally runs first, but nothing waits for it explicitly.
        applyLanguageOnUiThread(languageCode);

        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        // Runs on the background thread, so overrides that touch the UI must queue that work
        // themselves, as LanguageChooserScreen does.
        onLanguageChanged(languageCode);
    }

    /**
     * Receives the chosen code after the rebuild has been queued, off the UI thread.
     */
    protected abstract void onLanguageChanged(String languageCode);

    @Override
    protected void onFormReady() {

        // Each button maps to a fixed code; applyLanguage calls this again after every rebuild,
        // and each call wires only the freshly created buttons.
        serbianOption.addActionListener(event -> LanguageChooserBase.this.onSerbianSelected(event));
        englishOption.addActionListener(LanguageChooserBase.this::onEnglishSelected);
        bulgarianOption.addActionListener(LanguageChooserBase.this::onBulgarianSelected);
        bosnianOption.addActionListener(LanguageChooserBase.this::onBosnianSelected);
    }


    private void onSerbianSelected(Event e) {
        changeLanguageInBackground("sr");
    }

    private void onEnglishSelected(Event e) {
        changeLanguageInBackground("en");
    }

    private void onBulgarianSelected(Event e) {
        changeLanguageInBackground("bg");
    }

    private void onBosnianSelected(Event e) {
        changeLanguageInBackground("bs");
    }


    private void applyLanguage(String languageCode) {
        // The lookup result goes straight to setCurrent with no check.
        Language languageValue = AppContext.getInstance().languages.findByCode(languageCode);
        AppContext.getInstance().languages.setCurrent(languageValue);
        // contentPanel is the base class's wrapper, so clearing and refilling it redraws all tiles
        // with the new active one.
        contentPanel.removeAll();
        contentPanel.addAt("Center", createContentPanel());
        contentPanel.revalidate();
        // The rebuild left the new option buttons without listeners, so onFormReady runs again;
        // any subclass override runs again as well.
        LanguageChooserBase.this.onFormReady();
    }

    private void applyLanguageOnUiThread(final String languageCode) {
        // Queued through the UI dispatcher because the caller is the background thread.
        UiDispatcher.getInstance().callSerially(() -> LanguageChooserBase.this.applyLanguage(languageCode));
    }
}
