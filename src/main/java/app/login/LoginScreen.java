/*
 * Username and password screen that clears stored tokens and authentication state when
 * constructed, starts a DataPreloader in onPrepare, and runs a LoginTask on itself when the login
 * button is pressed. Public getters expose the two inputs and the login button. Errors show in two
 * layers: the base class's info box with the passed message, plus error states, red underlines and
 * the fixed error label on both fields. Any edit made while an error shows clears both layers.
 */
package app.login;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.loaders.LoginTask;

import app.screen.BaseScreen;

import app.text.TimeScaleHelper;

import app.preload.DataPreloader;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.PlaceholderTextField;
import ui.TextInput;
import ui.UiDispatcher;

import events.Event;

import placement.ButtonPlacement;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import context.AppContext;

import com.lorvetro.cms.AppPreferences;

import ui.screen.InfoScreen;

public class LoginScreen extends LoginBaseScreen {

    private PlaceholderTextField usernameContainer;
    private PlaceholderTextField passwordContainer;
    private Button loginButton;
    private Button forgotPasswordButton;
    private TextInput usernameField;

    public TextInput getPasswordField() {
        return passwordField;
    }

    private TextInput passwordField;

    public LoginScreen(BaseScreen parent) {
        super(parent, true);

        // Every new login screen starts from a reset state: properties, tokens, the authentication
        // client and eidTokenStore are all cleared before the form is built.
        AppContext.getInstance().propertiesManager.reset();
        AppContext.getInstance().tokenStore.clear();

        AppContext.getInstance().authenticationClient.reset();
        AppContext.getInstance().eidTokenStore.clear();

    }

    public Button getLoginButton() {
        return loginButton;
    }

    @Override
    protected void onPrepare() {
        // A fresh DataPreloader is started each time the screen is prepared.
        new DataPreloader().start();
    }

    @Override
    protected Container createSouthPanel() {

        Container bottomContainer = new Container(FlowLayout.vertical());


        loginButton = new Button(Localizer.getInstance().translate("login_login_button", "Log in").toUpperCase());
        loginButton.setUiid("LoginInputButtonWhite");
        TimeScaleHelper.applyTimeScale(15, loginButton);
        // One LoginTask instance serves every press of this button.
        LoginTask presenter = new LoginTask();
        loginButton.addActionListener(ae -> {

            // Disabled for the duration of the execute call and enabled again when it returns.
            loginButton.setEnabled(false);

            presenter.execute(LoginScreen.this, null);

            loginButton.setEnabled(true);
        });

        bottomContainer.add(loginButton);

        // A transparent button stacked over the label makes the text tappable.
        SizedLabel forgetPasswordLabel = new SizedLabel(10, Localizer.getInstance().translate("login_login_forgot_password", "Forgot password?").toUpperCase(), "LoginInputButtonHelpText");
        forgotPasswordButton = new Button("");
        forgotPasswordButton.setUiid("NoPaddingNoMarginNoBackground");
        bottomContainer.add(GridLayout.stack(forgetPasswordLabel, forgotPasswordButton));

        return bottomContainer;

    }

    @Override
    protected Container createContentPanel() {

        Container mainContentPanel = new Container(new BorderLayout());
        Component logoImageComponent = BorderLayout.center(new ScalableIcon("nis_logo.png", true));
        logoImageComponent.setUiid("NoPaddingNoMarginNoBackground");
        Container contentPanel = new Container(FlowLayout.vertical());
        contentPanel.setUiid("LoginContentContainerWithPaddingForKeyboard");
        contentPanel.setScrollable(true);
        contentPanel.setDraggable(false);

        contentPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));

        contentPanel.add(logoImageComponent);

        mainContentPanel.addAt("Center", contentPanel);

        contentPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));

        // This fixed text is stored by addErrorLabel and shown in errorLabel by showErrorState.
        String errorTextValue = Localizer.getInstance().translate("manager_login_entered_data_are_incorrect", "Some of the entered data are incorrect.");
        addErrorLabel(contentPanel, errorTextValue);


        //Text field - Username
        usernameField = new TextInput("", "");
        usernameField.setUiid("LoginInputTextField");
        usernameField.getHintLabel().setUiid("LoginInputHint");
        TimeScaleHelper.applyTimeScale(16, usernameField);
        usernameContainer = new PlaceholderTextField(getForm(), usernameField, Localizer.getInstance().translate("login_login_username", "Username"));
        usernameContainer.setUiid("LoginPlaceholderTextFieldContainer");
        // Underlines start with normalHighlight; showErrorState and clearErrorState swap between
        // the two bitmaps.
        usernameContainer.getUnderline().getAllStyles().setBgImage(normalHighlight);
        contentPanel.add(usernameContainer);

        contentPanel.add(new Container(BorderLayout.spacer(), "LoginInputSeparate"));

        //Text field - Password
        passwordField = new TextInput("", "");
        // Masked only, with no numeric constraint, so any characters are accepted.
        passwordField.setConstraint(TextInput.PASSWORD);
        passwordField.setUiid("LoginInputTextField");
        passwordField.getHintLabel().setUiid("LoginInputHint");
        TimeScaleHelper.applyTimeScale(16, passwordField);
        passwordContainer = new PlaceholderTextField(getForm(), passwordField, Localizer.getInstance().translate("login_login_password", "Password"));
        passwordContainer.setUiid("LoginPlaceholderTextFieldContainer");
        passwordContainer.getUnderline().getAllStyles().setBgImage(normalHighlight);
        contentPanel.add(passwordContainer);

        contentPanel.add(new Container(BorderLayout.spacer(), "LoginInputSeparate"));

        contentPanel.add(new Container(BorderLayout.spacer(), "LoginInputSeparate"));

        String infoTextValue = Localizer.getInstance().translate("login_info_text", "In order to activate your account in the Northwind corporate client application, it is necessary to enter username and password that you use to access the Northwind web cabinet.");

        addInfoText(contentPanel, infoTextValue);

        return mainContentPanel;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().translate("login_header", "Login");
    }

    @Override
    public void hideError() {
        // Queued on the UI thread; clearErrorState resets the fields and then runs the base
        // hideError for the info box.
        UiDispatcher.getInstance().callSerially(this::clearErrorState);
    }

    @Override
    public void showError(String errorMessage) {
        // the message itself goes into the info box, as on the other login screens
        UiDispatcher.getInstance().callSerially(() -> super.showError(errorMessage));
        // A second queued task marks both fields, separate from the one that fills the info box
        // with the passed message.
        UiDispatcher.getInstance().callSerially(this::showErrorState);
    }

    private void showErrorState() {
        usernameContainer.setErrorState(true);
        passwordContainer.setErrorState(true);

        usernameContainer.getUnderline().getAllStyles().setBgImage(errorHighlight);
        passwordContainer.getUnderline().getAllStyles().setBgImage(errorHighlight);

        showingError = true;
        // Shows the stored fixed text, not the message passed to showError.
        errorLabel.setText(this.errorMessage);
        form.revalidate();
    }

    private void clearErrorState() {
        showingError = false;

        usernameContainer.setErrorState(false);
        passwordContainer.setErrorState(false);

        usernameContainer.getUnderline().getAllStyles().setBgImage(normalHighlight);
        passwordContainer.getUnderline().getAllStyles().setBgImage(normalHighlight);
        errorLabel.setText("");
        // Runs last; the base version may return early when the info box is hidden, and the field
        // resets above are done either way.
        super.hideError();
    }

    @Override
    protected void onFormReady() {
        // Each time the form is ready, the screen after PIN entry is set to TERMS_OF_USE.
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);

        usernameField.addDataChangedListener((type, index) -> {
            // Only edits made while an error is shown trigger a reset, so ordinary typing does no
            // extra UI work.
            if (showingError) {
                hideError();
            }
        });

        passwordField.addDataChangedListener((type, index) -> {
            if (showingError) {
                hideError();
            }
        });

        // A static method reference, since the info dialog does not need this screen.
        forgotPasswordButton.addActionListener(LoginScreen::showForgotPasswordInfo);

    }

    private static void showForgotPasswordInfo(Event evt) {
        InfoScreen activity = new InfoScreen(Localizer.getInstance().translate("forget_pin_info", "If you have forgotten your password, please contact Northwind manager responsible for your account.").toUpperCase());


        // Shown as a dialog with all four numeric arguments zero and no buttons.
        activity.showDialog(0, 0, 0, 0, ButtonPlacement.NONE);

    }

    public TextInput getUsernameField() { return usernameField; }
}
