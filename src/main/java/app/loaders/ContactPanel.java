/*
 * Loads manager contact data from the portal and builds the contact screen from it. load posts a
 * request with no parameters and parses the reply into a ManagerDataResult, and onResult casts its
 * result to that type and hands it to populateContact. populateContact clears the target panel and
 * puts either the detailed layout or a fixed fallback layout in its North slot. The detailed
 * layout shows the call-center number and then one block per manager, each showing only the name,
 * phone, email and address fields that are non-blank. Clicks on numbers, emails and addresses go
 * through the UiDispatcher singleton to open a URL, a mail draft or a map.
 */
package app.loaders;

import api.parser.ManagerDataParser;

import app.dashboard.MenuSeparator;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import app.screens.ContactScreen;

import async.AsyncPanel;

import api.UnauthorizedException;

import events.Event;

import app.text.TimeScaleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layouts.BorderLayout;
import layouts.FlowLayout;

import loading.LoadException;

import localization.Localizer;

import logging.Logger;

import mail.MailCallback;

import model.Manager;
import model.ManagerDataResult;

import network.HttpClient;

import request.RequestParams;

import app.resources.ResourceLoader;

import ui.Bitmap;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

/**
 * Supplies the three AsyncPanel hooks load, onResult and getLoadingMessage, plus the private
 * builders that turn a ManagerDataResult into components.
 */
public class ContactPanel extends AsyncPanel {

  /**
   * Creates the main contact panel.
   */
  private Container createContactPanel(ManagerDataResult result) {

    // Layout from top to bottom: a full-width top image, then the content container holding the
    // call-center block followed by one block per manager.
    Container wrapper = new Container(FlowLayout.create());
    wrapper.setStyle("WhiteBackground");

    Container container = new Container(FlowLayout.create());
    container.setStyle("ContactContentContainer");

    container.setOpaque(true);
    container.setBordered(false);

    Container phoneContainer = new Container(FlowLayout.create(), "ContactInfoCallCenter");

    SizedLabel label =
        new SizedLabel(
            15f,
            Localizer.getInstance().get("contact_call_center_number", "Call center number"),
            "BlueSmallLightFont");

    Container labelWrapper = new Container(FlowLayout.create());
    labelWrapper.setStyle("ContactInfoCallLabelWrapper");

    labelWrapper.add(label);

    // Shows the call-center number, or an empty string when the result or its number is null.
    Button value =
        new Button(
            result != null && result.getCallCenterNumber() != null ? result.getCallCenterNumber() : "", "ContactInfoValueLink");

    value.constraints().setFill(1);

    // A click handler is attached only for a non-blank number, so openLink never opens a null or
    // blank value.
    if (result != null && result.getCallCenterNumber() != null && !result.getCallCenterNumber().trim().isEmpty()) {

      // The handler reads the number again from result when clicked, rather than from the button
      // text.
      value.setOnClick((s) -> openLink(result, s));
    }

    TimeScaleHelper.applyTimeScale(22f, value);

    SizedLabel infoLabel =
        new SizedLabel(
            11f,
            Localizer.getInstance().get(
                "contact_call_center_number_free",
                "*Calls to our call center are free of charge."),
            "BlueSmallLightFont");

    Container infoLabelWrapper = new Container(FlowLayout.create());
    infoLabelWrapper.setStyle("ContactInfoCallLabelWrapper");
    infoLabelWrapper.add(infoLabel);

    phoneContainer.add(labelWrapper).add(value).add(infoLabelWrapper);

    Container managerTitleContainer = new Container(FlowLayout.create());
    managerTitleContainer.add(phoneContainer);

    Container managersContainer = new Container(FlowLayout.create());

    ArrayList managers = new ArrayList();

    // Needs a non-null result; populateContact returns early on null, so this path always gets
    // one. A null or empty manager list leaves managersContainer empty.
    managers = result.getManagers();

    if (managers != null && !managers.isEmpty()) {

      Iterator it = managers.iterator();

      while (it.hasNext()) {

        // Managers are rendered in list order, and each element is cast to Manager, so an element
        // of any other type throws ClassCastException here.
        managersContainer.add(createManagerPanel((Manager) it.next()));
      }
    }

    container.add(managerTitleContainer).add(managersContainer);

    Bitmap topImage = ResourceLoader.getInstance().getImage("contact_top_image.png");

    // The image is scaled to the dispatcher's width at build time, so the header spans the screen
    // width.
    ScalableIcon top = new ScalableIcon(topImage.scaleToWidth(UiDispatcher.getInstance().getWidth()), false);

    wrapper.add(top).add(container);

    return wrapper;
  }

  /**
   * Passes the call-center number untrimmed to openUrl; it is reached only through the handler
   * attached when that number is non-blank.
   */
  private static void openLink(ManagerDataResult result, Event e) {
    UiDispatcher.getInstance().openUrl(result.getCallCenterNumber());
  }

  /**
   * Used by the fallback layout, which shows and dials the same fixed number.
   */
  private static void dialNumber(String phoneNumber, Event e) {
    UiDispatcher.getInstance().openUrl(phoneNumber);
  }

  /**
   * Trims the button's text at click time, so the dialed value follows what the button shows
   * rather than the Manager object.
   */
  private static void dialTextField(Button phoneValue, Event e) {
    UiDispatcher.getInstance().openUrl(phoneValue.getText().trim());
  }

  /**
   * Opens a mail draft addressed only to the manager's trimmed email, with empty strings for the
   * other arguments.
   */
  private static void sendEmail(Manager manager, Event e) {
    UiDispatcher.getInstance().sendMail(new String[] {manager.getEmail().trim()}, "", new MailCallback(""));
  }

  /**
   * The address text itself is not passed; only the two coordinates reach openMap.
   */
  private static void openAddress(Manager manager, Event e) {
    UiDispatcher.getInstance().openMap(manager.getLatitude(), manager.getLongitude());
  }

  /**
   * Creates the default contact panel with the call center number.
   */
  private Container createDefaultContactPanel() {

    // Fallback for results that are not detailed: the same top image and call-center block, but
    // with a fixed number and no manager list.
    Container container = new Container(FlowLayout.create());
    container.setStyle("WhiteBackground");
    container.setOpaque(true);
    container.setBordered(false);

    // adds image to preview
    Bitmap topImage = ResourceLoader.getInstance().getImage("contact_top_image.png");

    ScalableIcon top = new ScalableIcon(topImage.scaleToWidth(UiDispatcher.getInstance().getWidth()), false);

    container.add(top);

    Container phoneContainer = new Container(FlowLayout.create(), "ContactInfoCallCenter");

    Component label =
        new SizedLabel(
            Localizer.getInstance().get("contact_call_center_number", "Call center number"),
            "ContactInfoLabel");

    TimeScaleHelper.applyTimeScale(15f, label);

    label.constraints().setFill(1);

    Container labelWrapper = new Container(FlowLayout.create());

    labelWrapper.setStyle("ContactInfoLabelWrapper");
    labelWrapper.add(label);

    // The same number is shown here and dialed in the click handler below, so changing it means
    // updating both places.
    Button phone = new Button("01 2345 6789", "ContactInfoValueLink");

    TimeScaleHelper.applyTimeScale(22f, phone);

    phone.constraints().setFill(1);

    phone.setOnClick((e) -> dialNumber("01 2345 6789", e));

    SizedLabel infoLabel =
        new SizedLabel(
            11f,
            Localizer.getInstance().get(
                "contact_call_center_number_free",
                "*Calls to our call center are free of charge."),
            "ContactInfoLabel");

    Container infoLabelWrapper = new Container(FlowLayout.create());
    infoLabelWrapper.setStyle("ContactInfoCallLabelWrapper");
    infoLabelWrapper.add(infoLabel);

    Container decorationContainer = new Container(new BorderLayout());

    decorationContainer.add("North", new MenuSeparator());

    phoneContainer.add(labelWrapper).add(phone).add(infoLabelWrapper);

    Container managerTitleContainer = new Container(FlowLayout.create());

    managerTitleContainer.add(phoneContainer);

    container.add(managerTitleContainer);

    managerTitleContainer.constraints().setMarginUnit((byte) 2);
    managerTitleContainer.constraints().setMargins(2, 2, 2, 2);
    managerTitleContainer.constraints().setFill(1);

    return container;
  }

  /**
   * Creates single manager panel.
   */
  private Container createManagerPanel(Manager manager) {

    // Each manager block starts with a separator, so consecutive managers are visually divided.
    Container wrapper = new Container(FlowLayout.create());
    wrapper.setStyle("ContactSingleManagerContainer");

    MenuSeparator separator = new MenuSeparator();

    wrapper.add(separator);

    // Begin: adds manager and name
    Container startContainer = new Container(FlowLayout.create(), "ContactInfoManagerBasicData");

    // The name block is added only for a non-blank name; a manager with only contact data gets a
    // block without a title.
    if (manager.getName() != null && !"".equals(manager.getName().trim()) && !manager.getName().trim().isEmpty()) {

      Component label =
          new SizedLabel(
              15f,
              Localizer.getInstance().get("contact_manager_in_charge", "Manager in charge"),
              "ContactInfoLabel");

      label.constraints().setFill(1);

      Container labelWrapper = new Container(FlowLayout.create());

      labelWrapper.setStyle("ContactInfoLabelWrapper");
      labelWrapper.add(label);

      SizedLabel value = new SizedLabel(22f, manager.getName(), "ContactBigBlueFont");

      startContainer.add(labelWrapper).add(value);

      wrapper.add(startContainer);
    }
    // End: adds manager and name

    // Begin: adds manager's contacts
    Container managerContactsContainer = new Container(FlowLayout.create());

    // phone
    if (manager.getPhone() != null
        && !"".equals(manager.getPhone().trim())
        && !manager.getPhone().trim().isEmpty()) {

      // Each contact row is a BorderLayout with icon and label in West and the clickable value in
      // East; the phone, email and address rows share this shape and differ in icon, text, style
      // and click action.
      Container contactWrapper =
          new Container(new BorderLayout(), "ContactInfoManagerContactRow");

      SizedLabel managerContactsPhoneLabel =
          new SizedLabel(
              15f,
              Localizer.getInstance().get("contact_manager_phone_no", "Phone number"),
              "ContactInfoLabel");

      Button phoneTextField = new Button(manager.getPhone(), "ContactInfoValueLink");

      TimeScaleHelper.applyTimeScale(15f, phoneTextField);

      // Repeats the outer non-blank check, so inside this branch the handler is always attached.
      if (manager.getPhone() != null && !manager.getPhone().trim().isEmpty()) {

        phoneTextField.setOnClick((e) -> dialTextField(phoneTextField, e));
      }

      ScalableIcon phoneIcon = new ScalableIcon("icon_phone.png");

      Container leftWrapper = new Container(FlowLayout.createCentered());

      leftWrapper.add(wrapCentered(phoneIcon)).add(wrapCentered(managerContactsPhoneLabel));

      contactWrapper
          .add("West", leftWrapper)
          .add("East", wrapCentered(phoneTextField));

      managerContactsContainer.add(contactWrapper);
    }

    // email
    if (manager.getEmail() != null
        && !"".equals(manager.getEmail().trim())
        && !manager.getEmail().trim().isEmpty()) {

      Container contactWrapper =
          new Container(new BorderLayout(), "ContactInfoManagerContactRow");

      Component managerContactsEmailLabel =
          new SizedLabel(
              15f, Localizer.getInstance().get("contact_manager_email", "Email"), "ContactInfoLabel");

      managerContactsEmailLabel.constraints().setFill(1);

      Button emailTextField = new Button(manager.getEmail(), "ContactInfoValueLink");

      TimeScaleHelper.applyTimeScale(15f, emailTextField);

      // As with the phone row, the outer check already guarantees a non-blank email, so the
      // handler is always set here.
      if (manager.getEmail() != null && !manager.getEmail().trim().isEmpty()) {

        emailTextField.setOnClick((e) -> sendEmail(manager, e));
      }

      emailTextField.constraints().setFill(1);

      ScalableIcon emailIcon = new ScalableIcon("icon_contact.png");

      Container leftWrapper = new Container(FlowLayout.createCentered());

      leftWrapper.add(wrapCentered(emailIcon)).add(wrapCentered(managerContactsEmailLabel));

      contactWrapper
          .add("West", leftWrapper)
          .add("East", wrapCentered(emailTextField));

      managerContactsContainer.add(contactWrapper);
    }

    // address
    if (manager.getAddress() != null
        && !"".equals(manager.getAddress().trim())
        && !manager.getAddress().trim().isEmpty()) {

      // The address row uses its own row style, unlike the phone and email rows.
      Container contactWrapper =
          new Container(new BorderLayout(), "ContactInfoManagerContactRowAddress");

      Component managerContactsAdress =
          new SizedLabel(
              15f,
              Localizer.getInstance().get("contact_manager_adress", "Address"),
              "ContactInfoLabel");

      managerContactsAdress.constraints().setFill(1);

      Button adressTextField = new Button(manager.getAddress(), "ContactInfoValueLink");

      TimeScaleHelper.applyTimeScale(15f, adressTextField);

      // Address text alone does not open the map; without both coordinates the button shows the
      // address but does nothing when clicked.
      if (manager.getLatitude() != null && manager.getLongitude() != null) {

        adressTextField.setOnClick((e) -> openAddress(manager, e));
      }

      adressTextField.constraints().setFill(1);

      ScalableIcon addressIcon = new ScalableIcon("icon_address.png");

      Container leftWrapper = new Container(FlowLayout.createCentered());

      leftWrapper.add(wrapCentered(addressIcon)).add(wrapCentered(managerContactsAdress));

      contactWrapper
          .add("West", leftWrapper)
          .add("East", wrapCentered(adressTextField));

      managerContactsContainer.add(contactWrapper);
    }

    wrapper.add(managerContactsContainer);
    // End: adds manager contact

    return wrapper;
  }

  /**
   * Puts the component in the Center slot of a centering BorderLayout, so icons, labels and values
   * sit centered inside their West or East slot.
   */
  private Container wrapCentered(Component comp) {

    return new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER)).add("Center", comp);
  }

  /**
   * A null result leaves the panel untouched; load returns null after an UnauthorizedException.
   * Otherwise the panel is cleared first, so a new result replaces the old layout instead of
   * stacking under it.
   */
  protected void populateContact(ManagerDataResult result, ContactScreen screen, final Container panel) {

    if (result == null) {
      return;
    }

    panel.clear();

    // isDetailed picks the layout: true builds from the parsed data, false shows the fixed
    // fallback without using the result further.
    if (result.isDetailed()) {

      panel.add("North", createContactPanel(result));

    } else {

      panel.add("North", createDefaultContactPanel());
    }
  }

  @Override
  protected ManagerDataResult load(Object args) throws LoadException {

    // No parameters are put into params before the post.
    HttpClient http = new HttpClient();
    RequestParams params = new RequestParams();
    Map result = new HashMap();

    try {

      result = http.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/fetchManagerForClient"),
                         params);

      ManagerDataParser parser = new ManagerDataParser();

      return parser.parseManagerData(result);

    } catch (UnauthorizedException e) {

      // An UnauthorizedException is logged and turned into a null result instead of a
      // LoadException, so populateContact draws nothing for it.
      Logger.error(e);
      return null;
    } catch (Exception e) {
      // Any other failure, including parser errors and a failed post, becomes a LoadException
      // carrying the original message with the flag set to true.
      throw new LoadException(true, e.getMessage());
    }
  }

  @Override
  protected void onResult(Object result, BaseScreen screen, Container panel) {
    populateContact((ManagerDataResult) result, (ContactScreen) screen, panel);
  }

  @Override
  protected String getLoadingMessage() {
    return Localizer.getInstance().get("loading", "Loading");
  }
}
