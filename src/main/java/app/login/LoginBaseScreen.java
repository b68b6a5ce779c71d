/*
 * Base for the login-flow screens: createForm builds a header bar with optional left and right
 * icons around a title, a center area filled by the subclass's createContentPanel and a south area
 * from createSouthPanel. It also holds shared error state: addErrorLabel and addInfoText create
 * the label, info panel and info text that showError and hideError swap between, and two highlight
 * bitmaps that subclasses paint on field underlines. onTopChanged, onEmpty and onPushFirst update
 * the header title and loading indicators once the header exists.
 */
package app.login;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.Form;

import widgets.ProgressHeader;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import ui.Bitmap;

import context.AppContext;

import events.Event;

public abstract class LoginBaseScreen extends BaseScreen {

    /**
     * Chooses what createForm puts left of the title; BACK_ICON gives a clickable back button only
     * when a parent exists.
     */
    public enum LeftIconType {
        NONE, BACK_ICON, INFO_ICON;
    }

    /**
     * Chooses the right-hand header icon and the action attached to it.
     */
    public enum RightIconType {
        NONE, CHOOSE_LANG, CLOSE_RETURN_ACTIVITY
    }

    /**
     * Wrapper whose Center holds the subclass content; LanguageChooserBase clears and refills it
     * to rebuild.
     */
    protected Container contentPanel;
    private boolean showBottomShadow;
    private Container headerBar;
    private SizedLabel headerTitle;
    private Container headerPanel;
    private Container headerTitleRow;

    /**
     * Replaced in the constructor; the two-argument constructor passes these same values.
     */
    protected LeftIconType leftIconType = LeftIconType.BACK_ICON;
    protected RightIconType rightIconType = RightIconType.NONE;

    protected int backgroundColor = 0xB4B4B4;

    protected Container infoPanel;
    protected SizedLabel infoLabel;
    protected SizedLabel errorLabel;
    protected String errorMessage;
    /**
     * Solid 30x30 bitmaps set as underline backgrounds by subclasses: errorHighlight while an
     * error shows, normalHighlight otherwise.
     */
    protected Bitmap errorHighlight = Bitmap.create(30, 30, 0xFF0000);
    protected Bitmap normalHighlight = Bitmap.create(30, 30, 0xB3B3B3);
    /**
     * Set by showError and cleared by hideError; LoginScreen checks it to decide whether an edit
     * must clear the error.
     */
    protected boolean showingError = false;

    public LoginBaseScreen(BaseScreen parent, boolean showBottomShadow) {
        this(parent, showBottomShadow, LeftIconType.BACK_ICON, RightIconType.NONE);
    }

    public LoginBaseScreen(BaseScreen parent, boolean showBottomShadow, LeftIconType leftIconType, RightIconType rightIconType) {
        super(parent);
        this.showBottomShadow = showBottomShadow;
        this.leftIconType = leftIconType;
        this.rightIconType = rightIconType;
    }

    @Override
    public void onTopChanged(String topText) {
        // headerTitleRow is created in createForm, so these header updates do nothing before the
        // form exists.
        if (headerTitleRow != null) {
            // Null or empty text falls back to the screen's own title, and a null title becomes an
            // empty string.
            if (topText == null || "".equals(topText)) {
                headerTitle.setText(getHeaderTitle() != null ? getHeaderTitle() : "");
            } else {
                headerTitle.setText(topText);
            }

            headerPanel.revalidate();
        }
    }

    @Override
    public void onEmpty() {
        if (headerTitleRow != null) {
            headerTitle.setText(getHeaderTitle() != null ? getHeaderTitle() : "");
            // Clears every child of the title row, including any loading indicator added by
            // onPushFirst.
            headerTitleRow.removeAll();
            headerPanel.revalidate();
        }
    }

    @Override
    public void onPushFirst(String pushedText) {
        if (headerTitleRow != null) {
            // Each first push appends one indicator; onEmpty removes them.
            headerTitleRow.add(createLoadingIndicator());
            headerPanel.revalidate();
        }
    }

    private ProgressHeader createLoadingIndicator() {

        ProgressHeader loadingImage = new ProgressHeader();
        ScalableIcon loadingImg = new ScalableIcon("loading-cursor-header.png", true);

        loadingImage.setIcon(loadingImg.getImage());

        loadingImage.setUiid("LoadingProgressInHeader");
        return loadingImage;
    }

    /**
     * infoPanel starts hidden above infoLabel; showError fills and shows the panel while hiding
     * the label, and hideError reverses that.
     */
    protected void addInfoText(Container contentPanel, String infoText) {
        infoPanel = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        infoPanel.setVisible(false);
        contentPanel.add(infoPanel);
        infoLabel = new SizedLabel(14, infoText, "LoginInfoTextArea");
        contentPanel.add(infoLabel);
    }

    protected void addErrorLabel(Container contentPanel, String errorMessage) {
        // Starts empty; the fixed text is kept in errorMessage and written into this label by
        // showError.
        errorLabel = new SizedLabel(18, "", "LoginErrorLabel");
        this.errorMessage = errorMessage;
        errorLabel.setUiid("LoginErrorLabel");
        contentPanel.add(errorLabel);
    }

    public void hideError() {
        showingError = false;
        // Reads infoPanel, so addInfoText must have run; when the panel is already hidden, only
        // showingError is reset.
        if (!infoPanel.isVisible()) {
            return;
        }

        infoPanel.removeAll();
        infoPanel.setUiid("NoPaddingNoMarginNoBackground");
        infoPanel.setVisible(false);
        errorLabel.setText("");

        infoLabel.setVisible(true);

        form.revalidate();
    }

    public void showError(String errorMessage) {
        showingError = true;
        // The passed message goes into the rounded error box, while errorLabel gets the fixed text
        // stored by addErrorLabel.
        infoPanel.removeAll();
        infoPanel.addAt("Center", FlowLayout.centerAll(new SizedLabel(errorMessage, "LoginErrorText")));
        infoLabel.setVisible(false);
        infoPanel.setUiid("ErrorWithRoundCornersContainer");
        infoPanel.setVisible(true);
        infoPanel.revalidate();
        errorLabel.setText(this.errorMessage);
        form.revalidate();
    }

    @Override
    protected Form createForm() {
        // form is assigned before the content is built below, so subclass code run from
        // createContentPanel can already use it.
        form = new Form(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_SCALE));
        if (ValueConverter.isIphoneAgentCached()) {

            form.setUiid("LoginActivityBackgroundIPhoneX");
        } else {

            form.setUiid("LoginActivityBackground");

        }

        headerTitleRow = new Container(new FlowLayout(Component.CENTER, Component.CENTER));

        headerTitle = new SizedLabel(getHeaderTitle() != null ? getHeaderTitle() : "", "LoginHeaderText");
        TimeScaleHelper.applyTimeScale(22, headerTitle);
        Component titleRow = FlowLayout.enclose(headerTitleRow, headerTitle);
        titleRow = BorderLayout.center(titleRow);

        headerPanel = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        headerPanel.addAt("Center", titleRow);
        titleRow.setUiid("NoPaddingNoMargin");
        Component leftComponent = null;
        Button leftComponentImage = null;
        // A null type is treated like NONE: a placeholder icon with no action.
        if (leftIconType == null) {
            leftComponentImage = new ScalableIcon("login_header_icon_none.png");
        } else {
            switch (leftIconType) {
                case NONE:
                    leftComponentImage = new ScalableIcon("login_header_icon_none.png");
                    break;
                case BACK_ICON: {
                    // Without a parent, BACK_ICON adds nothing on the left, because
                    // leftComponentImage stays null.
                    if (parent != null) {
                        leftComponentImage = new ScalableIcon("login_back_icon.png");

                        // An empty transparent button stacked over the icon catches the tap and
                        // calls onBackClicked.
                        Button leftIconButton = new Button("");
                        leftIconButton.setUiid("NoPaddingNoMarginNoBackground");

                        leftIconButton.addActionListener(event -> onBackClicked(event));
                        leftComponent = BorderLayout.west(GridLayout.stack(leftComponentImage, leftIconButton));
                    }
                    break;
                }
                case INFO_ICON:
                    leftComponentImage = new ScalableIcon("nis-logo-activation-menu-info-icon.png");
                    break;
                default:
                    leftComponentImage = new ScalableIcon("login_header_icon_none.png");
                    break;
            }
        }
        // Other icons are wrapped without a button, so NONE and INFO_ICON do nothing when tapped.
        if (leftComponentImage != null) {
            leftComponentImage.setUiid("LoginBackIcon");
            if (leftComponent == null) {
                leftComponent = BorderLayout.west(leftComponentImage);
                leftComponent.setUiid("NoPaddingNoMargin");

            }
            headerPanel.addAt("West", leftComponent);
        }


        Button rightComponentImage = null;
        // As on the left, null falls back to the placeholder; here every path sets an icon, so the
        // East slot is always filled.
        if (rightIconType == null) {
            rightComponentImage = new ScalableIcon("login_header_icon_none.png");
        } else {
            switch (rightIconType) {
                case CHOOSE_LANG:
                    String langValue = AppContext.getInstance().languages.getCurrent().getCode();
                    // The file name comes from the current language code, so each code in use
                    // needs its own icon image.
                    rightComponentImage = new ScalableIcon("language_icon_" + langValue + ".png");
                    rightComponentImage.addActionListener(this::onChooseLanguageClicked);
                    break;
                case CLOSE_RETURN_ACTIVITY:

                    rightComponentImage = new ScalableIcon("login_right_close_activity.png");

                    rightComponentImage.addActionListener(this::onCloseClicked);
                    break;
                default:
                    rightComponentImage = new ScalableIcon("login_header_icon_none.png");
                    break;
            }
        }
        rightComponentImage.setUiid("LoginBackIcon");
        Component rightComponent = BorderLayout.east(rightComponentImage);
        rightComponent.setUiid("NoPaddingNoMargin");
        headerPanel.addAt("East", rightComponent);

        headerPanel.setUiid("LoginHeaderBackground");

        //General header
        headerBar = new Container(FlowLayout.vertical());
        headerBar.setUiid("NoPaddingNoMarginNoBackground");
        headerBar.add(headerPanel);
        // The shadow strip is added only when the constructor asked for it.
        if (showBottomShadow) {
            headerBar.add(new Container(new FlowLayout(2), "ActivityWithButtonsHeaderBottomShadow"));
        }

        form.addAt("North", headerBar);

        Container centerBorderContainer = new Container(new BorderLayout());
        centerBorderContainer.setUiid("NoPaddingNoMarginNoBackground");
        form.addAt("Center", centerBorderContainer);

        // createContentPanel is called after the header exists, so subclasses create their fields
        // during createForm.
        contentPanel = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        contentPanel.addAt("Center", createContentPanel());
        centerBorderContainer.addAt("Center", contentPanel);
        // The south panel is built after the content, so in LoginScreen the login button is
        // created after the input fields.
        Component southContainer = createSouthPanel();
        centerBorderContainer.addAt("South", southContainer);

        return form;

    }

    private void onBackClicked(Event event) {
        // Reached only when parent is non-null, since the back button is created only then.
        parent.show();
    }

    private void onChooseLanguageClicked(Event event) {

        new LanguageChoiceScreen(this).show();
    }

    private void onCloseClicked(Event event) {

        if (parent != null) {
            // Without a parent, the close icon does nothing.
            parent.navigateBack(Direction.FROM_RIGHT);
        }
    }

    protected abstract String getHeaderTitle();

    protected abstract Container createSouthPanel();

    protected abstract Container createContentPanel();

}
