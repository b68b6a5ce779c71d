/*
 * Shows a vertically scrolling list of card tiles. Each tile carries a default-card icon, the
 * formatted card number, holder name, card type, registration number, status and a transactions
 * link. Tapping the tile body opens the card details under a blocking progress overlay. Tapping
 * the icon toggles the default card: other icons are repainted through their indices, a
 * confirmation popup hides itself after 3 seconds, and a request is sent. Tiles are appended batch
 * by batch, first from the constructor and later through refreshCards. Each batch places a "Show
 * more" button, whose action comes from the caller, after the new tiles whenever that batch
 * reaches the initial count.
 */
package app.dashboard;

import app.screen.NotificationBaseScreen;
import app.screens.CardDetailsScreen;
import app.screens.CardListScreen;
import app.screens.TransactionsScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lorvetro.cms.AppPreferences;

import context.AppContext;
import dashboard.NotificationPopup;
import events.Event;
import app.events.SearchListener;
import localization.Localizer;
import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import model.CardInfoBasic;
import widgets.ProgressHeader;
import app.requests.DefaultCardRequest;
import app.timing.DelayedTask;
import placement.ButtonPlacement;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.MenuOverlay;
import ui.UiDispatcher;
import app.text.TimeScaleHelper;
import app.text.ValueConverter;

public class CardListView extends Container {
    /**
     * Passed as the parent to the details and transactions screens opened from this list.
     */
    private CardListScreen navigator;
    /**
     * Next index to give a card icon; it grows across every batch and is never reset after
     * construction, so updateSelection can tell icons apart by index.
     */
    private int cardIndex = 0;
    // Maximum number of characters for the card holder's name before truncating
    private int maxNameLength;
    // Stores created icon components so we can manage selection states across cards
    private ArrayList cards;

    // Used by external screens to access specific UI parts (e.g. first card, first headline)
    private ScalableIcon firstCard;
    /**
     * Reset at the start of each non-empty batch, so after refreshCards it points at the first
     * tile of the newest batch.
     */
    private Component selectedHeadline;

    // Initial number of cards to show; button for expanding list is added when at least that many exist
    private int initialCount;
    /**
     * Its action is the caller's onShowMore listener; this view only decides whether its wrapper
     * is shown.
     */
    private Button showMoreButton;

    // Wraps the show-more button for styling and layout consistency
    private Container showMoreWrapper;

    /**
     * The cards argument holds CardInfoBasic entries and is rendered at once; the cards field,
     * despite the same name, collects the icons built for them.
     */
    public CardListView(ArrayList cards, CardListScreen navigator, SearchListener onShowMore, int defaultNumberOfShownCards) {
        super(FlowLayout.y(), "NoPaddingNoMarginNoBackground");

        this.navigator = navigator;

        // Names longer than 13 characters are cut; a 20-character name becomes its first 13
        // characters plus "...", 16 characters in all.
        maxNameLength = 13;

        this.setUIID("CardComponentsContainer");

        // Enable vertical scrolling; avoids horizontal scrolling for the card list
        this.setScrollableY(true);
        this.setScrollableX(false);

        this.cards = new ArrayList();

        cardIndex = 0;

        // Prepare "Show more" button and its wrapper; added only when enough cards exist
        this.showMoreButton = new Button(Localizer.getInstance().translate("show_more", "Show more").toUpperCase());
        this.showMoreButton.setUIID("ShowMoreButton");
        TimeScaleHelper.applyTimeScale(15.0F, this.showMoreButton);

        this.showMoreWrapper = new Container(FlowLayout.y());
        this.showMoreWrapper.setUIID("CardComponentShowMoreButtonWrapper");
        this.showMoreWrapper.add(this.showMoreButton);

        this.showMoreButton.addActionListener(onShowMore);

        // Default to 5 visible cards if a non-positive value was provided; used to determine show-more visibility
        this.initialCount = defaultNumberOfShownCards;
        // A zero or negative value falls back to 5, so passing 0 shows the button once a batch
        // holds 5 or more cards.
        if (this.initialCount <= 0) {
            this.initialCount = 5;
        }

        // Tiles are built during construction, so getFirstCard and getSelectedHeadline are set
        // once the constructor returns, provided the list was not empty.
        populateCards(cards);
    }

    /**
     * Opens the selected card later on the UI thread.
     */
    private void openCardLater(CardInfoBasic cardData, Event eve) {
        // Queues openCard with callSerially, so navigation runs after the current tap has been
        // processed.
        UiDispatcher.getInstance().callSerially(() -> {
            openCard(cardData);
        });
    }

    /**
     * Toggles selection state of a card. Updates visuals and persists default card choice.
     */
    private void selectCard(CardInfoBasic cardData, ScalableIcon newSelectedIcon, Event eve) {
        // If the card is not the default one yet, make it the default
        if (!AppContext.getInstance().cardSettings.isDefaultCard(cardData.getId())) {
            // cardSettings.update() runs before the icons are repainted; the same call is made in
            // the branch that clears the selection.
            AppContext.getInstance().cardSettings.update();
            // Resets every other icon first, then gives this icon the selected image and the same
            // padding used in addCard, so the swapped image keeps the tile's spacing.
            updateSelection(newSelectedIcon);
            newSelectedIcon.setImage("card_selected.png", true);
            newSelectedIcon.getAllStyles().setPaddingUnit((byte) 1);
            newSelectedIcon.getAllStyles().setPadding(2, 2, 2, 2);

            // Show confirmation popup
            final NotificationPopup popup = new NotificationPopup();

            String label = "";
            SizedLabel popupLabel;
            // The message includes the formatted card number only when the number is non-null and
            // non-empty; otherwise the same wording is shown without a number.
            if (cardData.getNumber() != null && !cardData.getNumber().equals("") && !cardData.getNumber().isEmpty()) {
                label = Localizer.getInstance().translate("card_default_dialog_card", "Card") + " " + ValueConverter.formatNumber(cardData.getNumber()) + " " + Localizer.getInstance().translate("card_default_dialog_default", "has been set as default");
                popupLabel = new SizedLabel(label);
                popupLabel.setUIID("PopupDialogText");
                popupLabel.setUIID("PopupDialogText");
            } else {
                label = Localizer.getInstance().translate("card_default_dialog_card", "Card") + " " + Localizer.getInstance().translate("card_default_dialog_default", "has been set as default");
                popupLabel = new SizedLabel(label);
                popupLabel.setUIID("PopupDialogText");
                popupLabel.setUIID("PopupDialogText");
            }

            popupLabel.setTextPosition(Component.RIGHT);
            TimeScaleHelper.applyTimeScale(20.0f, popupLabel);
            Component c = FlowLayout.encloseCenter(popupLabel);
            c.setUIID("BookmarkNotificationBackground");
            popup.setLayout(new FlowLayout(2));
            popup.setUIID("NoPaddingNoMarginNoBackground");
            popup.add(c);
            // Shown with zero offsets and no button placement; the DelayedTask below hides it
            // after 3000 ms on the current form.
            popup.showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE);

            // Auto-close popup after 3 seconds
            new DelayedTask(new Runnable() {
                @Override
                public void run() {
                    popup.hidePopup();
                }
            }).schedule(3000, false, AppPreferences.getInstance().getCurrentScreen().getCurrentForm());

            // Persist default card selection
            DefaultCardRequest r = new DefaultCardRequest();
            try {
                // By this point the icon and popup have already changed; a failure from send is
                // only printed, and nothing on screen is reverted.
                r.send(cardData.getId(), false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Otherwise clear the selection of all cards
        else {
            // The tapped card was already the default, so updateSelection(null) gives every icon,
            // this one included, the not-selected image.
            AppContext.getInstance().cardSettings.update();
            updateSelection(null);
        }
    }

    /**
     * Navigates to transactions screen for the selected card.
     */
    private void openTransactions(CardInfoBasic cardData, Event eve) {
        // A new transactions screen is built on every tap, with a back button on the left.
        new TransactionsScreen(navigator, cardData, NotificationBaseScreen.LeftButtonType.BACK_BUTTON).show();
    }

    /**
     * Navigates to card details screen while a progress overlay is shown.
     */
    private void openCard(CardInfoBasic cardData) {
        // Locking on CardDetailsScreen.class lets only one thread at a time run this block on that
        // monitor, and notifyAll wakes any thread waiting on the same class lock.
        synchronized (CardDetailsScreen.class) {
            ProgressHeader pb = new ProgressHeader();
            MenuOverlay ip = pb.showBlocking();
            // The overlay blocks input while the details screen is built and shown.
            ip.block();

            try {
                CardDetailsScreen cardDetailsScreen = new CardDetailsScreen(navigator, NotificationBaseScreen.LeftButtonType.BACK_BUTTON);
                cardDetailsScreen.setCard(cardData);
                cardDetailsScreen.show();
            } finally {
                // Runs in finally, so the overlay is released even when creating or showing the
                // screen throws.
                ip.release();
                CardDetailsScreen.class.notifyAll();
            }
        }
    }

    /**
     * Builds and adds a single card tile to the list.
     */
    private void addCard(CardInfoBasic cardData) {
        // Main tile layout: transparent click target containing content
        Button container = new Button("", "TransparentBackground");
        // A tap on the tile body opens the card details; the icon and the transactions link have
        // their own listeners.
        container.addActionListener((eve) -> {
            openCardLater(cardData, eve);
        });

        Container WhiteContainer = new Container(new BorderLayout(), "WhiteBackgroundWithShadows");
        Container CenterContainer = new Container(FlowLayout.y(), "CardDataInnerContainer");
        WhiteContainer.addAt("Center", GridLayout.encloseIn(container, CenterContainer));

        Container topContainer = new Container(new BorderLayout(), "CardComponentTopContainer");

        ScalableIcon cardIconed;

        // Select icon based on whether this is the currently selected (default) card
        if (AppContext.getInstance().cardSettings.isDefaultCard(cardData.getId())) {
            cardIconed = new ScalableIcon("card_selected.png");
        } else {
            cardIconed = new ScalableIcon("card_not_selected.png");
        }

        // Remember the first card icon
        if (firstCard == null) {
            firstCard = cardIconed;
        }

        // The index is the position among all tiles ever added to this view; for example, the
        // third tile overall gets 2 even when refreshCards added it.
        cardIconed.setIndex(cardIndex);
        cardIndex++;
        cards.add(cardIconed);

        cardIconed.getAllStyles().setPaddingUnit((byte) 1);
        cardIconed.getAllStyles().setPadding(2, 2, 2, 2);

        // Icon taps go to selectCard, which needs both the card data and this icon to repaint the
        // selection.
        cardIconed.addActionListener((eve) -> {
            selectCard(cardData, cardIconed, eve);
        });

        // Headline showing the card number
        SizedLabel headline = new SizedLabel(ValueConverter.formatNumber(cardData.getNumber()), "cardComponentBlueHeadline");
        TimeScaleHelper.applyTimeScale(22.0f, headline);
        topContainer.addAt("West", FlowLayout.encloseMiddle(cardIconed)).addAt("Center", FlowLayout.encloseMiddle(headline));

        // Remember the first headline
        if (selectedHeadline == null) {
            selectedHeadline = headline;
        }

        Container bottomContainer = new Container(new BorderLayout());
        bottomContainer.setUIID("CardComponentBottomContainer");
        Container leftItemsContainer = new Container(FlowLayout.y());

        SizedLabel cardTypeLabel = new SizedLabel(Localizer.getInstance().translate("card_type", "Card type").toUpperCase(), "CardListSmallGrayLabel");
        TimeScaleHelper.applyTimeScale(10.0f, cardTypeLabel);
        String cardType = "";
        // A missing card type is shown as an empty label rather than passing null to the label.
        if (cardData.getCardType() == null) {
            cardType = "";
        } else {
            cardType = cardData.getCardType();
        }
        SizedLabel cardTypeData = new SizedLabel(cardType, "CardComponentValueRegular");
        TimeScaleHelper.applyTimeScale(22.0F, cardTypeData);

        SizedLabel cardNameLabel = new SizedLabel(Localizer.getInstance().translate("name_of_user", "Users name").toUpperCase(), "CardListSmallGrayLabel");
        TimeScaleHelper.applyTimeScale(10.0f, cardNameLabel);

        String cardName = "";
        if (cardData.getUserName() == null) {
            cardName = "";
        } else {
            cardName = cardData.getUserName();
        }

        // Truncate overly long names
        if (cardName.length() > maxNameLength) {
            cardName = cardName.substring(0, maxNameLength) + "...";
        }

        SizedLabel cardNameData = new SizedLabel(cardName, "CardComponentValueRegular");
        TimeScaleHelper.applyTimeScale(22.0F, cardNameData);

        leftItemsContainer.add(cardNameLabel).add(cardNameData).add(cardTypeLabel).add(cardTypeData);

        Container rightItemsContainer = new Container(FlowLayout.y());
        rightItemsContainer.getUnselectedStyle().setAlignment(Component.RIGHT);

        SizedLabel cardStatusLabel = new SizedLabel(Localizer.getInstance().translate("account_status", "Status").toUpperCase(), "CardListSmallGrayLabelRight");
        TimeScaleHelper.applyTimeScale(10.0f, cardStatusLabel);
        SizedLabel cardStatusData;
        // Active cards show the "Active" text; otherwise the "Blocked" text is shown with the
        // alert style.
        if (cardData.isActive()) {
            cardStatusData = new SizedLabel(Localizer.getInstance().translate("active", "Active"), "CardComponentValueStrongRight");
        } else if (!cardData.isActive()) {
            cardStatusData = new SizedLabel(Localizer.getInstance().translate("Blocked", "Blocked"), "CardComponentValueAlertRight");
        } else {
            cardStatusData = new SizedLabel(Localizer.getInstance().translate("assistance", "Assistance"), "CardComponentValueStrongRight");
        }
        TimeScaleHelper.applyTimeScale(22.0F, cardStatusData);

        SizedLabel cardRegNoLabel = new SizedLabel(Localizer.getInstance().translate("registration_number", "Registration number").toUpperCase(), "CardListSmallGrayLabelRight");
        TimeScaleHelper.applyTimeScale(10.0f, cardRegNoLabel);
        SizedLabel cardRegNoData;
        String cardRegNo = "";
        // A missing registration number is shown as an empty label.
        if (cardData.getRegistrationNumber() == null) {
            cardRegNo = "";
        } else {
            cardRegNo = cardData.getRegistrationNumber();
        }

        cardRegNoData = new SizedLabel(cardRegNo, "CardComponentValueRegularRight");

        TimeScaleHelper.applyTimeScale(22.0F, cardRegNoData);

        rightItemsContainer.add(cardRegNoLabel).add(cardRegNoData).add(cardStatusLabel).add(cardStatusData);

        bottomContainer.addAt("West", leftItemsContainer).addAt("Center", rightItemsContainer);

        CenterContainer.add(topContainer).add(bottomContainer);

        // Transactions overview link at bottom of card
        Container transactionContainer = new Container(new FlowLayout(2), "CardComponentTransaction");
        transactionContainer.add(new MenuSeparator());
        Button transactionBTN = new Button("", "TransparentBackground");
        transactionBTN.addActionListener((eve) -> {
            openTransactions(cardData, eve);
        });
        SizedLabel transactionBTNTopLabel = new SizedLabel(15.0F, Localizer.getInstance().translate("transactions_overview", "Transactions overview").toUpperCase(), "cardComponentBlueHeadlineCenter");
        // The arrow image is non-focusable and disabled; only transactionBTN carries the action
        // listener.
        ScalableIcon img = new ScalableIcon("sharp.png");
        img.setFocusable(false);
        img.setEnabled(false);
        Component pctw = GridLayout.encloseIn(FlowLayout.encloseCentered(transactionBTNTopLabel), FlowLayout.encloseRight(img), transactionBTN);

        pctw.setUIID("CardComponentTransactionLink");
        transactionContainer.add(pctw);
        WhiteContainer.addAt("South", transactionContainer);
        // Each tile is appended after existing children; refreshCards removes the show-more
        // wrapper first, so new tiles land before the point where it may be added back.
        add(WhiteContainer);
    }

    /**
     * Resets every card icon except the given one to the not-selected image.
     */
    private void updateSelection(ScalableIcon newSelectedIcon) {
        // With null, every icon is reset; otherwise icons are matched by index, and the chosen
        // icon is left alone for the caller to set its image.
        if (newSelectedIcon == null) {
            for (ScalableIcon p : (ArrayList<ScalableIcon>) cards) {
                p.setImage("card_not_selected.png", true);
                p.getAllStyles().setPaddingUnit((byte) 1);
                p.getAllStyles().setPadding(2, 2, 2, 2);
            }
        } else {
            for (ScalableIcon p : (ArrayList<ScalableIcon>) cards) {
                if (p.getIndex() != newSelectedIcon.getIndex()) {
                    p.setImage("card_not_selected.png", true);
                    p.getAllStyles().setPaddingUnit((byte) 1);
                    p.getAllStyles().setPadding(2, 2, 2, 2);
                }
            }
        }
    }

    /**
     * Renders all cards at once and adds the "Show more" button when enough cards exist.
     */
    private void populateCards(List cards) {
        // A null or empty batch adds nothing, keeps the old first-card references, and does not
        // bring back a show-more wrapper that refreshCards has removed.
        if (cards == null || cards.isEmpty()) {
            return;
        }

        this.firstCard = null;
        this.selectedHeadline = null;

        Iterator e = cards.iterator();

        while (e.hasNext()) {
            CardInfoBasic cardInfo = (CardInfoBasic) e.next();
            addCard(cardInfo);
        }

        // The count is this batch's size, not the total; with an initial count of 5, a batch of 5
        // adds the button and a batch of 4 does not.
        if (cards.size() >= this.initialCount) {
            this.add(this.showMoreWrapper);
        }

    }

    /**
     * Removes the "Show more" button and appends the provided cards.
     */
    public void refreshCards(List cards) {
        // Removed before appending, so when the next batch is large enough the wrapper is added
        // again at the end of the list.
        this.removeComponent(this.showMoreWrapper);
        populateCards(cards);
    }

    /**
     * Returns the headline of the first card.
     */
    public Component getSelectedHeadline() {
        // After refreshCards this is the first headline of the newest non-empty batch.
        return selectedHeadline;
    }

    /**
     * Returns the icon of the first card.
     */
    public ScalableIcon getFirstCard() {
        // After refreshCards this is the first icon of the newest non-empty batch.
        return firstCard;
    }
}
