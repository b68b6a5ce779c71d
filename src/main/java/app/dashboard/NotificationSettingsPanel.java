/*
 * Builds the scrollable notification settings view from a list of MobileSetting items and saves
 * each on/off toggle to the server. buildView puts a header card first and then splits the items:
 * type 4 items become full cards in one container, all others become compact rows in a second one.
 * Every slider shares one toggle path: a tap posts the new value through saveSetting, and the
 * slider image and the item's enabled flag change only when that returns true.
 */
package app.dashboard;

import java.util.ArrayList;
import java.util.Map;

import model.MobileSetting;

import api.parser.SettingsListParser;

import ui.Component;
import ui.Container;

import events.Event;

import layouts.BorderLayout;
import layouts.FlowLayout;

import localization.Localizer;

import app.text.TimeScaleHelper;

import request.RequestParams;

import network.HttpClient;

/**
 * Notifications settings layout body.
 */
public class NotificationSettingsPanel extends Container {
	
	/**
	 * Raw list. buildView casts each element to MobileSetting, so any other element type fails
	 * with ClassCastException. A null or empty list leaves only the header.
	 */
	private ArrayList notificationTypes;
	
	public NotificationSettingsPanel (ArrayList notTypes) {
		this.notificationTypes = notTypes;
	}
	
	/**
	 * Maps setting types 0 to 5 to icon files; any other value, such as 7, falls back to the
	 * default image.
	 */
	private ScalableIcon createTypeIcon(MobileSetting item) {
		int type = item.getType();
		switch (type) {
			case 0: {
				return new ScalableIcon("settings_icon_notifications.png");
			}
			case 1: {
				return new ScalableIcon("notification_type_servis_info.png");
			}
			case 3: {
				return new ScalableIcon("notification_type_account.png");
			}
			case 2: {
				return new ScalableIcon("notification_type_marketing.png");
			}
			case 4: {
				return new ScalableIcon("settings_icon_sms.png");
			}
			case 5: {
				return new ScalableIcon("settings_icon_web_notification.png");
			}
		}
		return new ScalableIcon("defaultPetrolStationItemImage.png");
	}
	
	/**
	 * Synthetic setting used only for the top card. Its null notificationTypeId makes
	 * createSettingCard show the description without a slider, and type 0 selects the general
	 * notifications icon and text keys.
	 */
	private Container createHeaderItem() {
		MobileSetting setting = new MobileSetting();
		setting.setEnabled(false);
		setting.setTitle(Localizer.getInstance().getString("nav_notifications", "Notifications"));
		setting.setNotificationTypeId(null);
		setting.setType(0);
		return createSettingCard(setting);
	}
	
	/**
	 * Sends the opposite of the current state, so an enabled item posts false. If the save fails,
	 * the image and flag stay unchanged, so the UI keeps showing the previous state.
	 */
	private void onSliderToggled(MobileSetting sett, ScalableIcon icon, Event e) {
		if (sett.isEnabled()) {
			if (saveSetting(false, sett)) {
				icon.setImage("slider-off.png", true);
				sett.setEnabled(false);
			}
		} else {
			if (saveSetting(true, sett)) {
				icon.setImage("slider-on.png", true);
				sett.setEnabled(true);
			}
		}
	}
	
	private Container createSettingItem(MobileSetting item) {
		Component iconLabel = createTypeIcon(item);
		ScalableIcon sliderIcon = createSliderIcon(item);
		// The text is looked up under notification_settings_ plus the type, such as
		// notification_settings_2, with the item's own title as the fallback.
		Component textLabel = new SizedLabel(Localizer.getInstance().getString(
				"notification_settings_"+String.valueOf(item.getType()), item.getTitle()), "BlueMediumFont");
		TimeScaleHelper.applyTimeScale(22.0f, textLabel);
		textLabel.getStyle().setAlignment(Component.CENTER);
		
		
		Container wrapper = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
		
		Component sliderWrapper = layouts.FlowLayout.encloseCenter(sliderIcon);
		sliderWrapper.setName("SettingsSubSliderIconContainer");
		wrapper.addComponent("West", layouts.FlowLayout.encloseMiddle(iconLabel));
		wrapper.addComponent("Center", layouts.FlowLayout.encloseMiddle(textLabel));
		wrapper.addComponent("East", sliderWrapper);
		
		return wrapper;
	}
	
	/**
	 * Full card: title and type icon on top, a separator, a spacer, then the description looked up
	 * under notification_settings_text_ plus the type. A slider appears beside the description
	 * only when notificationTypeId is non-null.
	 */
	private Container createSettingCard(MobileSetting item) {
		Container wrapper = new Container(FlowLayout.vertical());
		Container firstRowWrapper = new Container(new BorderLayout());
		wrapper.addComponent(firstRowWrapper);
		wrapper.addComponent(new MenuSeparator());
		Component headerLabel = new SizedLabel(item.getTitle(), "BigBlueFont");
		
		TimeScaleHelper.applyTimeScale(22.0f, headerLabel);
		headerLabel.getStyle().setAlignment(Component.CENTER);
		ScalableIcon iconLabel = createTypeIcon(item);
		firstRowWrapper.addComponent("West", wrapCentered(headerLabel));
		firstRowWrapper.addComponent("East", wrapCentered(iconLabel));
		
		Component descLabel = new SizedLabel(Localizer.getInstance().getString("notification_settings_text_"+String.valueOf(item.getType()), "Notification"), "SettingsDescFont");
		TimeScaleHelper.applyTimeScale(15.0f, descLabel);
		descLabel.getStyle().setAlignment(Component.LEFT);
		
		wrapper.addComponent(new Container(BorderLayout.absolute(),
				"SettingsMarginTop"));
		if (item.getNotificationTypeId() != null) {
			Component sliderWrapper = layouts.FlowLayout.encloseCenter(createSliderIcon(item));
			sliderWrapper.setName("SettingsOnOffMainContainer");
			Container actualWrapper = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
			wrapper.addComponent(actualWrapper);
			actualWrapper.addComponent("Center", wrapCentered(descLabel));
			actualWrapper.addComponent("East", sliderWrapper);
		} else {
			Container descLabelWrapper = new Container(FlowLayout.vertical());
			wrapper.addComponent(descLabelWrapper);
			descLabelWrapper.addComponent(descLabel);
		}
		wrapper.setName("NotificationSettingWithText");
		return wrapper;
	}
	
	private ScalableIcon createSliderIcon(MobileSetting sett) {
		ScalableIcon retIcon;
		if (sett.isEnabled()) {
			retIcon = new ScalableIcon("slider-on.png", true);
		} else {
			retIcon = new ScalableIcon("slider-off.png", true);
		}
		// The listener captures both this setting and this icon, so a tap updates only this
		// slider's image and flag.
		retIcon.addActionListener(e -> onSliderToggled(sett, retIcon, e));
		
		return retIcon;
	}
	
	/**
	 * Posts notificationTypeId and the new state as the string true or false. The response is
	 * parsed but the result is not used. A true return only means no exception was thrown; any
	 * exception is printed and turned into false.
	 */
	private boolean saveSetting(boolean isOn, MobileSetting setting)  {
		try {			
			Map jsonMap;
			RequestParams acQueryParams = new RequestParams();
			acQueryParams.put("notificationTypeId", setting.getNotificationTypeId());
			acQueryParams.put("action", String.valueOf(isOn));
			HttpClient connector = new HttpClient();
			jsonMap = connector.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/saveAppSettings"), acQueryParams);
			new SettingsListParser().parse(jsonMap);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private Container wrapCentered(Component comp) {
		Container ctrWrp = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
		ctrWrp.addComponent("Center", comp);
		return ctrWrp;
	}

	public Container buildView() {
		Container mainContainer = new Container(FlowLayout.vertical());
		mainContainer.setScrollVisible(true);
		mainContainer.setHandlesInput(false);
		mainContainer.setName("NotificationSettingsMainContainer");
		Container destination = new Container(FlowLayout.vertical());		
		Container wrapperContainer = new Container(FlowLayout.vertical());
		
		Container headerSettings = createHeaderItem();
		wrapperContainer.addComponent(headerSettings);
		if (notificationTypes != null && !notificationTypes.isEmpty()) {
			for (int i = 0; i < notificationTypes.size(); i++) {
				MobileSetting item = (MobileSetting) notificationTypes.get(i);
				if (item.getType() == 4) {
					destination.addComponent(createSettingCard(item));					
				} else {
					// Don't put the "separator" for last value.
					if (i != notificationTypes.size() - 1) {
						if (i > 0) {
							destination.addComponent(new Container(BorderLayout.absolute(),"SettingsMarginTop"));
							destination.addComponent(new Container(BorderLayout.absolute(),"SettingsMarginTop"));
						}
						Container subWrapper = createSettingItem(item);						
						wrapperContainer.addComponent(subWrapper);
						wrapperContainer.addComponent(new MenuSeparator());
					} else {
						Container subWrapper = createSettingItem(item);						
						wrapperContainer.addComponent(subWrapper);						
					}
				}
			}
		}
		mainContainer.setScrollVisible(true);
		// destination, holding the type 4 cards, is added before wrapperContainer, so those cards
		// appear above the header card and the compact rows.
		mainContainer.addComponent(destination).addComponent(wrapperContainer);
		return mainContainer;
	}
}
