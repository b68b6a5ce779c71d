/*
 * Shows one payment card's details and lets the user block, unblock or mark it as the default
 * card. The base screen calls addContent first, which creates detailsPanel; onPrepare then empties
 * it and runs loadCardDetails and loadBlockingReasons on the calling thread, builds the header and
 * limits section, and starts a thread for the balance. loadCardDetails in turn runs loadCardLimits
 * and loadRegionsAndGoods. These loaders fill the shared fields card, cardDetails, limits,
 * goodsTree and blockingReasons, which buildHeader, buildLimitsSection and showBlockDialog read,
 * so the loads must finish before building. The user position from AppPreferences (MANAGER or
 * DRIVER) decides which endpoints are called, which rows appear and which rows are clickable.
 * Background threads change widgets only through UiDispatcher.callSerially.
 */
package app.screens;

import app.dashboard.CardElement;
import app.dashboard.FixedStatePanel;
import app.dashboard.MenuSeparator;
import app.dashboard.PopupDialog;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.screen.SwipeDetector;

import model.CardBalanceResponse;
import model.CardDetails;
import model.CardInfoBasic;
import model.ConsumptionLimit;
import app.model.IdName;
import model.TreeNode;

import api.parser.ConsumptionLimitParser;
import api.parser.CodeNameListParser;
import api.parser.IdNameListParser;
import api.parser.TreeParser;

import network.HttpClient;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import app.stations.AppSession;

import com.lorvetro.cms.AppPreferences;

import context.AppContext;

import request.RequestParams;

import placement.ButtonPlacement;

import api.ApiException;
import api.UnauthorizedException;

import app.swipe.SwipeListener;

import logging.Logger;

import app.help.HelpItem;

import services.BalanceProvider;
import services.CardDetailsVerLatestBuilder;

/**
 * Hooks overridden from the base screen: addContent, onPrepare, onBeforeRefresh, onFormReady and
 * getExtraItems; block, unblock and default-card changes are posted to the server from button
 * handlers.
 */
public class CardDetailsScreen extends NotificationBaseScreen {

	/**
	 * For a manager, setCard must be called before onPrepare, because loadCardDetails reads
	 * card.getCardId(). loadCardDetails later replaces this with the card inside the fetched
	 * details when that card is present.
	 */
	private CardInfoBasic card;
	/**
	 * Result of CardDetailsVerLatestBuilder.fetch; the limits section, balance, block and unblock
	 * code all read nested card data from it.
	 */
	private CardDetails cardDetails;
	
	/**
	 * Created in buildHeader; amountLabel gets its text from loadBalance and statusLabel from
	 * updateStatusLabel, so buildHeader must run first.
	 */
	private SizedLabel amountLabel, statusLabel, balanceLabel;
	/**
	 * Raw response and parsed region list, filled by loadRegionsAndGoods only when the card has
	 * product limits.
	 */
	private Map regionsResponse=new HashMap();
	private ArrayList regions;
	/**
	 * Left table cell of the header; it holds the loading indicator until loadBalance replaces its
	 * children with balanceLabel and amountLabel.
	 */
	private ui.Container balancePanel;

	/**
	 * A new provider is created on each loadBalance call, for the card chosen by user position.
	 */
	private BalanceProvider balanceProvider;

	/**
	 * Rebuilt in every buildLimitsSection call before addGoodsNode appends to it; addGoodsNode
	 * needs it non-null when the tree has content.
	 */
	private ui.Container goodsPanel;
	/**
	 * Reset to null in buildHeader and created only for managers by setCardImage;
	 * attachCardImageAction skips a null image.
	 */
	private ScalableIcon cardImage;
	/**
	 * Help items, one per limit row rendered; buildLimitsSection clears it, and getExtraItems adds
	 * a placeholder when it is empty.
	 */
	private final List sections=new ArrayList();
	/**
	 * Parsed by loadCardLimits; it is not reset when the card has no limits or the response is
	 * null, so a list from an earlier load stays in place.
	 */
	private ArrayList limits;

	/**
	 * Root of the goods tree; it stays null (or keeps an earlier tree) when the card has no
	 * product limits or the request throws, and addGoodsNode returns at once for null.
	 */
	private TreeNode goodsTree=null;

	/**
	 * Set to a new empty list at the start of each loadBlockingReasons call, then replaced by the
	 * parsed list when a response arrives.
	 */
	private ArrayList blockingReasons;

	// variable for goodsTree
	private Map goodsTreeResponse;
	/**
	 * Scrollable column created in addContent; onPrepare empties and refills it, and the scroll
	 * helpers reset its x position.
	 */
	private FixedStatePanel detailsPanel;

	/**
	 * Caller supplies the title; the other constructor uses the localized "Card" text.
	 */
	public CardDetailsScreen(BaseScreen previous, String title, LeftButtonType leftButtonType) {
		super(previous, leftButtonType, title, false);
	}

	/**
	 * Only the exact strings "" and "0" count as unset, so "0.00" and null both count as set. For
	 * example "" gives false and "150" gives true.
	 */
	private boolean isLimitSet(String limit) {
		return !"".equals(limit) && !"0".equals(limit);
	}
	
	// Helper function to add a limit row with the required data
	private void addLimitRow(ui.Container container, ConsumptionLimit limit, String title, ui.Button button) {
	    if (isLimitSet(limit.getTotal())) {
	        addLimitLine(container, limit, limit.getTotal(), title, localization.Localizer.getInstance().getString("total", "Total"), button, true);
	    } else if (isLimitSet(limit.getYearly())) {
	        addLimitLine(container, limit, limit.getYearly(), title, localization.Localizer.getInstance().getString("yearly", "Yearly"), button, true);
	    } else if (isLimitSet(limit.getQuarterly())) {
	        addLimitLine(container, limit, limit.getQuarterly(), title, localization.Localizer.getInstance().getString("quarterly", "Quarterly"), button, true);
	    } else if (isLimitSet(limit.getMonthly())) {
	        addLimitLine(container, limit, limit.getMonthly(), title, localization.Localizer.getInstance().getString("monthly", "Monthly"), button, true);
	    } else if (isLimitSet(limit.getWeekly())) {
	        addLimitLine(container, limit, limit.getWeekly(), title, localization.Localizer.getInstance().getString("weekly", "Weekly"), button, true);
	    } else if (isLimitSet(limit.getDaily())) {
	        addLimitLine(container, limit, limit.getDaily(), title, localization.Localizer.getInstance().getString("daily", "Daily"), button, true);
	    } else {
	        // With hasLimit false, addLimitLine ignores this "0" and shows the localized "No
	        // limits" text.
	        addLimitLine(container, limit, "0", title, localization.Localizer.getInstance().getString("noLimit", "No limits"), button, false);
	    }
	}

	
	/**
	 * Renders the goods tree into goodsPanel. An allowed node without children becomes a box with
	 * its name. For a node with children, the loop below sets three flags; if some child has a
	 * child list and an allowed node sits two or three levels down, each child is rendered on its
	 * own by recursion. Otherwise, if the node or any direct child is allowed, one box titled with
	 * the node name lists its allowed children. Example: root children A (allowed, no children)
	 * and B (child b1 allowed): recursion gives box "A" and box "B" listing b1. A node that is not
	 * allowed and has no children adds nothing.
	 */
	private void addGoodsNode(TreeNode node, int level) {
	    if (node == null) {
	        return;
	    }

	    ArrayList children = node.getChildren();
	    boolean isGoodsProduct = "true".equals(node.getAllowed());

	    // An allowed node without nested children
	    if ((children == null || children.isEmpty()) && isGoodsProduct) {
	        // The level argument picks the bordered box or a bare label; the recursive call in
	        // this method always passes 0.
	        if (level == 0) {
	            // Top-level node: its name is shown as the title and inside the bordered panel
	            ui.Container goodsInfoParent = new ui.Container(new layouts.BorderLayout());
	            goodsInfoParent.setUIID("SingleCardAllowedGoodsContainer");

	            ui.Container innerPanel = new ui.Container(r1.BoxLayout.y()); // Vertical layout
	            innerPanel.setUIID("WhiteBackgroundGrayRoundedBorder");

	            SizedLabel titleLabel = new SizedLabel(node.getName(), "SingleCardAllowedGoodsBlueLabel");

	            SizedLabel codesLabel = new SizedLabel(node.getName(), "SingleCardThickBlueLabelCenter");

	            goodsInfoParent.add("North", titleLabel);
	            innerPanel.add(codesLabel);

	            goodsInfoParent.add("Center", innerPanel);
	            goodsPanel.add(goodsInfoParent);
	        } else {
	            // Nested leaf: Use SingleCardAllowedGoodsBlueLabel style only
	            SizedLabel leafLabel = new SizedLabel(node.getName(), "SingleCardAllowedGoodsBlueLabel");

	            // Add the leaf-level label directly to the panel 
	            goodsPanel.add(leafLabel);
	        }
	        return;
	    }

	    // Check if the node has nested children
	    if (children != null && !children.isEmpty()) {
	        // Flags: hasTwoNestedNodes means some child has a child list, hasGoodsProduct means an
	        // allowed grandchild or great-grandchild was found, and showOnlyGoodsProducts means
	        // some direct child is allowed.
	        boolean hasTwoNestedNodes = false; 
	        boolean hasGoodsProduct = false; 
	        boolean showOnlyGoodsProducts = false; 

	        for (TreeNode child : (ArrayList<TreeNode>) children) {
	            if ("true".equals(child.getAllowed())) {
	                showOnlyGoodsProducts = true;
	            }

	            // children is known to be non-empty here, so only child.getChildren() != null
	            // decides this; a child with an empty but non-null list still sets
	            // hasTwoNestedNodes.
	            if (child.getChildren() != null && !children.isEmpty()) {
	                for (TreeNode grandChild : (ArrayList<TreeNode>) child.getChildren()) {
	                    // Once an allowed descendant is found, later children's subtrees are not
	                    // scanned, but hasTwoNestedNodes is still set for them.
	                    if (hasGoodsProduct) {
	                        break;
	                    }

	                	if ("true".equals(grandChild.getAllowed())) {
	                        hasGoodsProduct = true;
	                        break;
	                    }
	                    if (grandChild.getChildren() != null && !grandChild.getChildren().isEmpty()) {
	                        // Check if there is at least one goods product in the grandchildren
	                        for (TreeNode greatGrandChild : (ArrayList<TreeNode>) grandChild.getChildren()) {
	                            if ("true".equals(greatGrandChild.getAllowed())) {
	                                hasGoodsProduct = true;
	                                break;
	                            }
	                        }
	                    }
	                }
	                hasTwoNestedNodes = true;
	            }
	        }

	        // Both flags are needed before recursing. A tree whose children have lists but no
	        // allowed descendants below them falls to the single-box branch instead.
	        if (hasTwoNestedNodes && hasGoodsProduct) {
	            for (TreeNode child : (ArrayList<TreeNode>) children) {
	                addGoodsNode(child, 0);
	            }
	        } else {
	            if (isGoodsProduct || showOnlyGoodsProducts) {
	                ui.Container contentPanel = new ui.Container(new layouts.BorderLayout());
	                ui.Container goodsInfoParent = new ui.Container(r1.BoxLayout.y());

	                // Children that are not allowed are left out of the box, but the node's own
	                // name is still used as the box title.
	                for (TreeNode product : (ArrayList<TreeNode>) children) {
	                    if (product.getAllowed().equals("true")) {
	                        SizedLabel productLabel = new SizedLabel(22.0f, product.getName(), "SingleCardThickBlueLabelCenter");
	                        goodsInfoParent.add(productLabel);
	                    }
	                }

	                SizedLabel label = new SizedLabel(15.0f, node.getName(), "SingleCardAllowedGoodsBlueLabel");
	                contentPanel.add("Center", goodsInfoParent);
	                contentPanel.setUIID("WhiteBackgroundGrayRoundedBorder");

	                ui.Container tempPanel = new ui.Container(new layouts.BorderLayout());
	                tempPanel.setUIID("SingleCardAllowedGoodsContainer");
	                tempPanel.add("North", label);
	                tempPanel.add("Center", contentPanel);

	                goodsPanel.add(tempPanel);
	            }
	        }
	    }
	}




	/**
	 * Runs on onPrepare's thread before the dialog is built, so showBlockDialog reads a list that
	 * is already filled. Managers and drivers call different blocking-reason endpoints. For any
	 * other position no request is sent, and the initial empty map is passed to the parser.
	 */
	private void loadBlockingReasons() {
	    blockingReasons = new ArrayList();

	    HttpClient httpClient = new HttpClient();
	    Map response = new HashMap();
	    IdNameListParser parser = new IdNameListParser();
	    RequestParams params = new RequestParams();
	    
	    try{
	    	// If reading the current language throws, the error is only printed and the request is
	    	// still sent without languagesId.
	    	params.put("languagesId", AppContext.getInstance().languages.getCurrent());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    switch (AppPreferences.getInstance().getUserPosition()) {
			case MANAGER: 
			    response = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/fetchAllCardBlockingReasonsMobile"), params);
			    break;
			case DRIVER:
	        	response = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/fetchAllCardBlockingReasonsMobileDriver"), params);
				break;
			default:
				break;
		}
	    

	    if (response != null) {
	        blockingReasons = parser.parseList(response);
	    }
	}

	/**
	 * buildHeader calls this after the image may have been created; for drivers cardImage is null
	 * and no listener is attached.
	 */
	private void attachCardImageAction() {
		if (cardImage == null) {
			return;
		}
		cardImage.addActionListener(e -> onDefaultClicked(e));
	}

	/**
	 * The event is ignored; the toggle is queued on the UI dispatcher instead of running inside
	 * the listener.
	 */
	private void onDefaultClicked(events.Event e) {
		ui.UiDispatcher.getInstance().callSerially(() -> toggleDefaultCard());
	}
	
	/**
	 * Attached to the manager-only "Goods limits" row; this screen is passed as the previous
	 * screen.
	 */
	private void openCardActivity(events.Event e) {
		ProductLimitsScreen productLimitsScreen = new ProductLimitsScreen(this);
		productLimitsScreen.open();
	}
	
	private void onBlockClicked(events.Event e) {
		showBlockDialog();
	}
	
	/**
	 * Sends active "true" with the card's current deactivationReasonId. The call succeeds only
	 * when the response's "success" value converts to the string "true". A null response becomes
	 * "" and is treated as failure, which shows a toast with 2000 as its last argument. On success
	 * runOnBackground is called. Any exception, including a missing nested card, is only printed.
	 */
	private void unblockCard(events.Event e) {
		try { 

		HttpClient httpClient = new HttpClient();
		RequestParams params = new RequestParams();

		params.put("cardId", cardDetails.getCardData().getCard().getCardId());
		params.put("active", "true");
		params.put("deactivationReasonId", cardDetails.getDeactivationReasonId());

		Map response = httpClient.post("https://portal.example/".concat("web-portal-api-web/rest/members/setCardActive"), params);
		String state = response == null ? "" : ValueConverter.asString(response.get("success"));

		if (state.equals("true")) {
			runOnBackground();
		} else {
			feedback.Toast.show(
					localization.Localizer.getInstance().getString("single_card_activity_unblocking_failed", "Unblocking failed"),
					'\ue000',
					2000);
		}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Opens the transaction list for the card inside cardDetails, not the card field.
	 */
	private void openTransactions(events.Event e) {
		TransactionsScreen transactionsScreen = new TransactionsScreen(this,
				cardDetails.getCardData().getCard(),
				LeftButtonType.BACK_BUTTON);
		transactionsScreen.open();
	}
	
	/**
	 * This opener and the three below differ only in the localized title passed to LimitsScreen.
	 * They are bound only to manager limit rows in buildLimitsSection.
	 */
	private void openFinancialLimits(events.Event e) {
		// open the screen with financial limits
		LimitsScreen limitsScreen = new LimitsScreen(this, localization.Localizer.getInstance().getString("financial", "Financial"));
		limitsScreen.open();
		
	}
	
	private void openQuantityLimits(events.Event e) {
		// open the screen with quantity limits
		LimitsScreen limitsScreen = new LimitsScreen(this, localization.Localizer.getInstance().getString("quantity", "Quantity"));
		limitsScreen.open();
		
	}
	
	private void openTransactionLimits(events.Event e) {
		// open the screen with transaction limits
		LimitsScreen limitsScreen = new LimitsScreen(this, localization.Localizer.getInstance().getString("transaction", "Transaction"));
		limitsScreen.open();
		
	}
	
	private void openTotalLimits(events.Event e) {
		// open the screen with total limits
		LimitsScreen limitsScreen = new LimitsScreen(this, localization.Localizer.getInstance().getString("total", "Total"));
		limitsScreen.open();
		
	}

	/**
	 * Called through callSerially every 200 ms by pollLoadingIndicator, which keeps detailsPanel's
	 * x at 0 while that loop runs.
	 */
	private void scrollContentToTop() {
		detailsPanel.setX(0);
		detailsPanel.repaint();
	}

	/**
	 * Must be called before the screen prepares when the user is a manager; drivers take the card
	 * id from the stored helper instead.
	 */
	public void setCard(CardInfoBasic card) {
		this.card = card;
	}

	/**
	 * Queued by loadBalance before its network call; the indicator is appended to whatever
	 * balancePanel holds and is later dropped by the removeAll in loadBalance.
	 */
	private void showBalanceLoading() {
		balancePanel.revalidate();
		balancePanel.add(layouts.FlowLayout.encloseCenterMiddle(createLoadingIndicator()));
		balancePanel.revalidate();
	}

	/**
	 * Row order: plates, transactions link, one row per known limit type, group, card type, goods
	 * (manager link plus goodsPanel), vehicle type, mileage, personalized, using funds, out of
	 * tank (managers only), device tag. The block/unblock bar is added to host, not to
	 * limitsPanel. It reads card, cardDetails, limits and goodsTree, so the loaders must have run.
	 * The yes/no rows call equals on the string getters, so those values must be non-null.
	 */
	private void buildLimitsSection(ui.Container host) {
	    ui.Container limitsPanel = new ui.Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "SingleCardActivityDetailItemsContainer");
	    host.add(limitsPanel);
	    
		limitsPanel.add(
				new CardElement(localization.Localizer.getInstance().getString("PlatesNumber", "Licence plate").toUpperCase() + ":", card.getPlates(), false, true)
						.build());

		// btn is reused: first for the transactions overlay, then once for each limit row, and
		// finally for the block/unblock bar. Each overlay places a transparent button over a row
		// so that a tap anywhere on the row triggers the action.
		ui.Button btn = new ui.Button();
		btn.setUIID("TransparentBackground");
		btn.addActionListener(e -> openTransactions(e));

		limitsPanel.add(app.layouts.OverlayLayout.encloseIn(new CardElement(
				localization.Localizer.getInstance().getString("transactions", "Transactions"),
				localization.Localizer.getInstance().getString("transactions_overview", "Transactions overview"),
				true,true).build(), btn));

		// Clearing first keeps help items from piling up when onPrepare runs again.
		sections.clear();
		
		// Limits
		if (limits != null && limits.size() > 0) {
		    // Only the types FINANSIJKI, KOLICINSKI, TRANSACTIONCOUNT and TOTAL produce a row and
		    // a help item; other types are skipped. Repeated types each get their own row.
		    for (ConsumptionLimit limit : (ArrayList<ConsumptionLimit>) limits) {
		        if (limit.getType().equals("FINANSIJKI")) {
		            new ConsumptionLimit();
		            
		            // Only managers get a tappable row; for other positions btn is null, so
		            // addLimitLine builds a plain element with its clickable flag false.
		            if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.MANAGER) {
		     		    btn = new ui.Button();
			            btn.setUIID("TransparentBackground");
			            btn.addActionListener(e -> openFinancialLimits(e));
		            } else {
		            	btn = null;
		            }
		            
		            ui.Container container = new ui.Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "NoPaddingNoMarginNoBackground");
		            limitsPanel.add(container);
		            addLimitRow(container, limit, localization.Localizer.getInstance().getString("financial_limits", "Financial limit").toUpperCase(), btn);
		            
		            // Help dialog
		    		sections.add(new HelpItem(HelpItem.Position.TOP,
		    				container,
		    				localization.Localizer.getInstance().getString("financial_limits", "Financial limit"),
		    				localization.Localizer.getInstance().getString("card_details_financial_limits_help", "card_details_financial_limits_help") ));
				    
		        } else if (limit.getType().equals("KOLICINSKI")) {
		                new ConsumptionLimit();
		                
				        if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.MANAGER) {
				     		    btn = new ui.Button();
					            btn.setUIID("TransparentBackground");
					            btn.addActionListener(e -> openQuantityLimits(e));
				        } else {
				            	btn = null;
				        }

		                ui.Container container = new ui.Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "NoPaddingNoMarginNoBackground");
		                limitsPanel.add(container);

		                addLimitRow(container, limit, localization.Localizer.getInstance().getString("quantity_limits", "Quantity limit").toUpperCase(), btn);

		                // Help dialog
		                sections.add(new HelpItem(HelpItem.Position.TOP,
		                        container,
		                        localization.Localizer.getInstance().getString("quantity_limits", "Quantity limit"),
		                        localization.Localizer.getInstance().getString("card_details_quantity_limits_help", "card_details_quantity_limits_help")));		        	

		        } else if (limit.getType().equals("TRANSACTIONCOUNT")) {
		            new ConsumptionLimit();

			        if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.MANAGER) {
			     		    btn = new ui.Button();
				            btn.setUIID("TransparentBackground");
				            btn.addActionListener(e -> openTransactionLimits(e));
			        } else {
			            	btn = null;
			        }


		            ui.Container container = new ui.Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "NoPaddingNoMarginNoBackground");
		            limitsPanel.add(container);
		            addLimitRow(container, limit, localization.Localizer.getInstance().getString("transaction_limits", "Transaction limit").toUpperCase(), btn);
		                    
		            // Help dialog
		    		sections.add(new HelpItem(HelpItem.Position.TOP,
                        container,
		    				localization.Localizer.getInstance().getString("transaction_limits", "Transaction limit"),
		    				localization.Localizer.getInstance().getString("card_details_transaction_limits_help", "card_details_transaction_limits_help") ));
				    
		        } else if (limit.getType().equals("TOTAL")) {
		        	new ConsumptionLimit();
		        	
			        if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.MANAGER) {
			     		    btn = new ui.Button();
				            btn.setUIID("TransparentBackground");
				            btn.addActionListener(e -> openTotalLimits(e));
			        } else {
			            	btn = null;
			        }
	                   
		            ui.Container container = new ui.Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "NoPaddingNoMarginNoBackground");
		            limitsPanel.add(container);
		            addLimitRow(container, limit, localization.Localizer.getInstance().getString("sum_of_limits", "Total limit").toUpperCase(), btn);
		            
		            // Help dialog
		    		sections.add(new HelpItem(HelpItem.Position.TOP,
                       container,
		    				localization.Localizer.getInstance().getString("sum_of_limits", "Total limit"),
		    				localization.Localizer.getInstance().getString("card_details_total_limits_help", "card_details_total_limits_help") ));

		        }
		    }
		}

		// CompanyCode – Group
		limitsPanel.add(
				new CardElement(localization.Localizer.getInstance().getString("Group", "Group").toUpperCase(),
							cardDetails.getCardData().getGroupName(),
							false, true)
						.build());
		
		// CardTypeCode – Card type
		limitsPanel.add(
				new CardElement(localization.Localizer.getInstance().getString("CardType", "Card type").toUpperCase(),
							cardDetails.getCardData().getCard().getCardType(),
							false, true)
							.build());
		
		// Opens ProductLimitsScreen; the button is created for everyone but only added for
		// managers below.
		ui.Button balanceDetailsBtn = new ui.Button("", "TransparentBackground");
		balanceDetailsBtn.addActionListener(e -> openCardActivity(e));
		
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
     			// Goods limits
     			limitsPanel.add(app.layouts.OverlayLayout.encloseIn(new CardElement(
     					localization.Localizer.getInstance().getString("goodsLimit", "Goods limits").toUpperCase(),
     					localization.Localizer.getInstance().getString("availableGoods", "Available goods"),
     					true,false).build(), balanceDetailsBtn));
            	break;
            default:
            	break;
        }

		// Built new each time and filled by addGoodsNode before it is added; with a null goodsTree
		// it is added empty.
		goodsPanel = new ui.Container(r1.BoxLayout.y());

		addGoodsNode(goodsTree, 0);

		limitsPanel.add(goodsPanel);
		
		// CardTypeName – Vehicle type
		limitsPanel.add(
				new CardElement(localization.Localizer.getInstance().getString("VehicleType", "Vehicle type").toUpperCase(),cardDetails.getCardData().getCard().getVehicleType(),false,true).build());
		
		// Mileage
		if (cardDetails.getCardData().getMileage().equals("true")) {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("Mileage", "Mileage").toUpperCase() + ":",
							localization.Localizer.getInstance().getString("yes", "Yes"), false, true).build());
		} else {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("Mileage", "Mileage").toUpperCase() + ":",
							localization.Localizer.getInstance().getString("no", "No"), false, true).build());
		}


		// Personal
		if (cardDetails.getPersonalized().equals("true")) {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("Personalized", "Personalized").toUpperCase(),
							localization.Localizer.getInstance().getString("yes", "Yes"), false, true).build());
		} else {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("Personalized", "Personalized").toUpperCase(),
							localization.Localizer.getInstance().getString("no", "No"), false, true).build());
		}
		
		// Using funds
		if (cardDetails.getCardData().getUsingFunds().equals("true")) {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("usingFunds", "Using funds").toUpperCase(),
							localization.Localizer.getInstance().getString("yes", "Yes"), false, true).build());
		} else {
			limitsPanel.add(new CardElement(localization.Localizer.getInstance().getString("usingFunds", "Using funds").toUpperCase(),
					localization.Localizer.getInstance().getString("no", "No"), false, true).build());
		}
		
		// Using out of Tank
        switch (AppPreferences.getInstance().getUserPosition()) {
            // Out of tank is shown only to managers and uses createDetailRow, not CardElement, so
            // its value is trimmed and null values become empty text.
            case MANAGER:
     			if (cardDetails.getCardData().getOutOfTank().equals("true")) {
     				limitsPanel.add(createDetailRow(localization.Localizer.getInstance().getString("outOfTank", "Out of tank").toUpperCase(),
     						localization.Localizer.getInstance().getString("yes", "Yes")));
     			} else {
     				limitsPanel.add(createDetailRow(localization.Localizer.getInstance().getString("outOfTank", "Out of tank").toUpperCase(),
     						localization.Localizer.getInstance().getString("no", "No")));
     			}
            	break;
            default:
            	break;
        }
		
		// Device Tag
		if (cardDetails.getDeviceTag().equals("true")) {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("deviceTag", "Device tag").toUpperCase(),
							localization.Localizer.getInstance().getString("yes", "Yes"), false, true).build());
		} else {
			limitsPanel.add(
					new CardElement(localization.Localizer.getInstance().getString("deviceTag", "Device tag").toUpperCase(),
							localization.Localizer.getInstance().getString("no", "No"), false, true).build());
		}

		// BLOCK/UNBLOCK
		ui.Container blockCardPanel = new ui.Container(new layouts.BorderLayout());
		ui.Container unblockCardPanel = new ui.Container(new layouts.BorderLayout());
		// Notched displays get the IPhoneX style variants for the bottom bars.
		if (ValueConverter.hasNotch()) {
			blockCardPanel.setUIID("BottomRedPopupDialogIPhoneX");
			unblockCardPanel.setUIID("BottomBluePopupDialogIPhoneX");
		} else {
			blockCardPanel.setUIID("BottomRedPopupDialog");
			unblockCardPanel.setUIID("BottomBluePopupDialog");
		}

		SizedLabel blockCardLabel = new SizedLabel(22.0f, localization.Localizer.getInstance().getString("Block", "Block card"), "LargeWhiteLabel");
		blockCardLabel.getUnselectedStyle().setAlignment(ui.Component.CENTER);

		SizedLabel unblockCardLabel = new SizedLabel(22.0f, localization.Localizer.getInstance().getString("Unblock", "Unblock card"), "LargeWhiteLabel");
		unblockCardLabel.getUnselectedStyle().setAlignment(ui.Component.CENTER);

		btn = new ui.Button("", "TransparentBackground");

		// Active card: a red bar that opens the block dialog. Inactive card: managers get a blue
		// unblock bar bound to unblockCard. Drivers get a red "Card blocked" label with no button,
		// so they cannot unblock. Any other position gets no bar.
		if (cardDetails.getCardData().getCard().isActive()) {
			btn.addActionListener(e -> onBlockClicked(e));
			blockCardPanel.add("Center", blockCardLabel);
			host.add(app.layouts.OverlayLayout.encloseIn(blockCardPanel, btn));
		} else {
			//blokiran sam 
			btn.addActionListener(e -> unblockCard(e));
			unblockCardPanel.add("Center", unblockCardLabel);
			
			switch (AppPreferences.getInstance().getUserPosition()) {
				case MANAGER:
					host.add(app.layouts.OverlayLayout.encloseIn(unblockCardPanel, btn));
					break;
				case DRIVER:
			    	ui.Container unblockCardDriverPanel = new ui.Container(new layouts.BorderLayout());
					if (ValueConverter.hasNotch()) {
						unblockCardDriverPanel.setUIID("BottomRedPopupDialogIPhoneX");
					} else {
						unblockCardDriverPanel.setUIID("BottomRedPopupDialog");
					}
					SizedLabel blockCardDriverLabel = new SizedLabel(22.0f, localization.Localizer.getInstance().getString("CardBlocked", "Card blocked"), "LargeWhiteLabel");
					blockCardDriverLabel.getAllStyles().setAlignment(ui.Component.CENTER);
					blockCardDriverLabel.getAllStyles().setMarginUnit((byte)2);
					blockCardDriverLabel.getAllStyles().setMargin(5, 5, 0, 0);
					unblockCardDriverPanel.add("Center", blockCardDriverLabel);
					
			    	host.add(unblockCardDriverPanel);
					break;
				default:
					break;
			}	
		}
	}
	
	/**
	 * Queued once from onBeforeRefresh; does the same reset that pollLoadingIndicator repeats.
	 */
	private void resetContentScroll() {
		detailsPanel.setX(0);
		detailsPanel.repaint();
	}

	/**
	 * The icon is shrunk to fit before its image is handed to the progress header.
	 */
	private widgets.ProgressHeader createLoadingIndicator() {
		widgets.ProgressHeader indicator = new widgets.ProgressHeader();
		ScalableIcon icon = new ScalableIcon("loading-cursor.png");
		icon.shrinkToFit();

		indicator.setImage(icon.getIcon());
		return indicator;
	}

	/**
	 * Returns the live list. When no limit rows were built, a BOTTOM item with no component and
	 * empty texts is added, so the result is never empty; that item stays until the next
	 * buildLimitsSection clears the list.
	 */
	@Override
	public List getExtraItems() {
		if (sections.isEmpty()) {
			sections.add(new HelpItem(HelpItem.Position.BOTTOM, null, "", ""));
		}
		return sections;
	}

	/**
	 * Runs only when getHasProductLimits() is exactly "true". The regions and goods-tree requests
	 * sit in separate try blocks, so a failed regions call still lets the tree load. If the tree
	 * call throws, goodsTree keeps its earlier value.
	 */
	private void loadRegionsAndGoods(CardDetails details) {
		if (details.getHasProductLimits().equals("true")) {

			HttpClient httpClient = new HttpClient();			
			RequestParams params = new RequestParams();			

			try {
				
				String languageId=AppContext.getInstance().languages.getCurrent().getLanguageId();
				params.put("cardId", card.getCardId());
				params.put("languagesId", languageId);

				CodeNameListParser regionsParser = new CodeNameListParser();
				
				// The regions request sends the language's getLanguageId() value, while the tree
				// request below sends getId().
				regionsResponse = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/fetchRegionsForProductLimits"), params);

				regions = new ArrayList();

				regions = regionsParser.parseList(regionsResponse);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			TreeParser treeParser = new TreeParser();

			HttpClient treeClient = new HttpClient();
			RequestParams treeParams = new RequestParams();

			try {

				treeParams.put("cardId", card.getCardId());
				treeParams.put("companyCodeId", details.getCompanyCodeId());
				treeParams.put("languagesId", AppContext.getInstance().languages.getCurrent().getId());

				goodsTreeResponse = treeClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/fetchTreeForGoodsLimits"), treeParams);

				// The parsed root replaces goodsTree only when the post and the parse both finish
				// without throwing.
				goodsTree = treeParser.parseTree(goodsTreeResponse);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs only when getHasLimits() is exactly "true". A null response returns early and leaves
	 * limits as it was. This code has no try block, so a thrown exception reaches onPrepare's
	 * generic catch.
	 */
	private void loadCardLimits(CardDetails details) {
		if (details.getHasLimits().equals("true")) {
			// limits on the card
			
			Map consumptions = new HashMap();

			HttpClient httpClient = new HttpClient();		
			RequestParams params = new RequestParams();
			params.put("cardId", card.getCardId());
			params.put("languagesId", AppContext.getInstance().languages.getCurrent().getId());
			consumptions = httpClient.post("https://portal.example/".concat("v2/web-portal-api-web/rest/members/showCardLimits"), params);
			
			ConsumptionLimitParser limitsParser = new ConsumptionLimitParser();

			if (consumptions == null) {
				return;
			} else {
				// Get consumption list from consumptions
				limits = limitsParser.parseConsumptionLimits(consumptions);
			}
		}
	}

	/**
	 * The card id depends on position: the current card for managers, the stored helper id for
	 * drivers, and null for others. The fetched details become the selected card in AppContext
	 * before any validation. When the details are empty or lack a card number, the method returns
	 * before the customer, limits and goods are loaded. onPrepare still builds the screen from
	 * whatever is loaded.
	 */
	private void loadCardDetails() throws ApiException {
		CardDetailsVerLatestBuilder cardDetailsVerLatestBuilder= new CardDetailsVerLatestBuilder();
		String basicCardId = null;
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                basicCardId= card.getCardId();
                break;
            case DRIVER:
            	basicCardId = AppPreferences.getInstance().getHelper().getCardId();
            	break;
            default:
            	break;
        }

        // ApiException from fetch is passed to onPrepare, whose generic catch hides the loading
        // overlay.
        cardDetails = cardDetailsVerLatestBuilder.fetch(basicCardId, false);

		// update selected card for further use for fetching card data
		AppContext.getInstance().cards.setSelected(cardDetails);

		if (cardDetails.getCardData() != null && cardDetails.getCardData().getCard() != null) {
			// let's reset the card with some more details
			this.card = cardDetails.getCardData().getCard();
		}

		// do not do anything more if the card details are not initialized
		if (cardDetails.equals(new CardDetails()) || cardDetails.getCardData() == null || cardDetails.getCardData().getCard() == null
				|| cardDetails.getCardData().getCard().getNumber().isEmpty()) {
			return;
		}

		// set the customer for further use
		AppSession.getInstance().setCustomer(cardDetails);
		
		// fetch the card limits (day, month, fuel, ...)
		loadCardLimits(cardDetails);

		// regions and goods
		loadRegionsAndGoods(cardDetails);
	}

	/**
	 * Creates the header: an overlay of the optional default-card icon with the name and formatted
	 * number, a separator, then a one-row table split 65% balance and 35% status. It creates
	 * balancePanel, balanceLabel, amountLabel and statusLabel, so it must run before loadBalance
	 * and updateStatusLabel.
	 */
	private ui.Container buildHeader() {		
		ui.Container leftHeaderPanel = new ui.Container(r1.BoxLayout.y(), "TopBluePopupDialog");

		// Cleared so that setCardImage below builds a fresh icon instead of reloading one from an
		// earlier header.
		cardImage = null;
		
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
         		// The icon shows whether this card is the stored default; tapping it later calls
         		// toggleDefaultCard.
         		if (AppContext.getInstance().cards.isDefault(card.getCardId())) {
        			setCardImage("card_selected_white.png");
        		} else {
        			setCardImage("card_not_selected_white.png");
        		}
            	break;
            default:
            	break;
         }
		attachCardImageAction();
		
		SizedLabel name = new SizedLabel(18.0f, localization.Localizer.getInstance().getString("Name", "Name") + ": " + card.getName(), "SingleCardStatusSmallWhiteLabel");
		name.getUnselectedStyle().setAlignment(ui.Component.CENTER);
		
		SizedLabel cardNumber = new SizedLabel(22.0f, ValueConverter.formatCardNumber(card.getNumber()), "SingleCardStatusSmallWhiteLabel");
		cardNumber.getUnselectedStyle().setAlignment(ui.Component.CENTER);
		ui.Container cardInfoPanel = new ui.Container(r1.BoxLayout.y(), "NoPaddingNoMarginNoBackground");
		cardInfoPanel.getAllStyles().setPaddingUnit((byte) 2);
		cardInfoPanel.getAllStyles().setMarginTop(2);

		ui.Container nameWrapper = new ui.Container(new layouts.BorderLayout(layouts.BorderLayout.CENTER_BEHAVIOR_CENTER));
		nameWrapper.add("Center", name);
		cardInfoPanel.add(nameWrapper).add(cardNumber);

		ui.Container cardInfoPanelGrid = new ui.Container(new app.layouts.OverlayLayout(), "NoPaddingNoMarginNoBackground");

		if (cardImage != null) {
			cardInfoPanelGrid.add(cardImage);
		}
		cardInfoPanelGrid.add(cardInfoPanel);
		leftHeaderPanel.add(cardInfoPanelGrid);

		ui.Component separator = new MenuSeparator("", 0xffffff, 170);
		separator.getAllStyles().setPaddingUnit((byte) 2);
		separator.getAllStyles().setPadding(2, 2, 2, 2);
		leftHeaderPanel.add(separator);

		layouts.TableLayout tableLayout = new layouts.TableLayout(1, 2);
		ui.Container tableCon = new ui.Container(tableLayout);

		balancePanel = new ui.Container(r1.BoxLayout.y(), "SingleCardStatusTableCell");

		balanceLabel = new SizedLabel(localization.Localizer.getInstance().getString("account_balance", "Account balance").toUpperCase(), "SingleCardStatusSmallWhiteLabel");
		balanceLabel.getUnselectedStyle().setAlignment(ui.Component.LEFT);
		TimeScaleHelper.applyTimeScale(16f, balanceLabel);

		amountLabel = new SizedLabel("", "SingleCardStatusLargeWhiteLabel");
		amountLabel.getUnselectedStyle().setAlignment(ui.Component.LEFT);
		TimeScaleHelper.applyTimeScale(22f, amountLabel);

		ui.Container statusPanel = new ui.Container(r1.BoxLayout.y(), "SingleCardStatusTableCell");

		SizedLabel statusStaticLabel = new SizedLabel(localization.Localizer.getInstance().getString("account_status", "Status").toUpperCase(), "SingleCardStatusSmallWhiteLabel");
		statusStaticLabel.getUnselectedStyle().setAlignment(ui.Component.RIGHT);
		TimeScaleHelper.applyTimeScale(16f, statusStaticLabel);

		statusLabel = new SizedLabel(22.0f, "", "SingleCardStatusLargeWhiteLabel");
		// Needs card to be non-null; it is called again at the end of onPrepare.
		updateStatusLabel();
		statusLabel.getUnselectedStyle().setAlignment(ui.Component.RIGHT);
		TimeScaleHelper.applyTimeScale(22f, statusLabel);

		statusPanel.add(statusStaticLabel);
		statusPanel.add(statusLabel);

		// The two constraints split the single row 65/35 between balance and status.
		tableCon.add(tableLayout.createConstraint().widthPercentage(65), balancePanel);
		tableCon.add(tableLayout.createConstraint().widthPercentage(35), statusPanel);

		tableCon.setUIID("NoPaddingNoMarginNoBackground");
		leftHeaderPanel.add(tableCon);
		return leftHeaderPanel;
	}
	
	/**
	 * Builds the block dialog: a red header (title plus reason prompt) with a transparent close
	 * button over it, then a scrollable list of reasons, each overlaid by a button that calls
	 * blockCard with that reason. With no reasons, one "Missing blocking reasons" label is shown
	 * instead. A transparent container behind the content closes the dialog on an upward swipe or
	 * on a press outside the content.
	 */
	private void showBlockDialog() {
		PopupDialog popupAlert = new PopupDialog();
		popupAlert.setUIID("WhiteBackground");
		popupAlert.setLayout(r1.BoxLayout.y());
		ui.Container containerCardBlockDetails = new ui.Container(r1.BoxLayout.y());
		if (ValueConverter.hasNotch())
			containerCardBlockDetails.setUIID("WhiteBottomPopupDialogIPhoneX");
		else
			containerCardBlockDetails.setUIID("WhiteBottomPopupDialog");
		ui.Container redBar = new ui.Container(r1.BoxLayout.y());
		redBar.setUIID("BottomRedPopupDialog");

		// Here goes the label BLOCK
		SizedLabel toBlock = new SizedLabel(22.0f, localization.Localizer.getInstance().getString("Block", "Block card"),
				"LargeWhiteLabel");
		toBlock.getUnselectedStyle().setAlignment(ui.Component.CENTER);
		redBar.add(toBlock);

		// Here goes the label for: Block reason
		SizedLabel chooseReason = new SizedLabel(15.0f, localization.Localizer.getInstance().getString("reasonForBlocking", "Block card"),
				"SmallWhiteLabel");
		chooseReason.getUnselectedStyle().setAlignment(ui.Component.CENTER);
		redBar.add(chooseReason);

		
		ui.Button closeButton = new ui.Button("");
		closeButton.setUIID("TransparentBackground");
		// Tapping the header calls close(), while the swipe, outside-press and successful-block
		// paths call disposeToTheBottom.
		closeButton.addActionListener(e ->closePopup(popupAlert, e));

		// Header bar with a transparent button on top that closes the dialog
		containerCardBlockDetails.add(app.layouts.OverlayLayout.encloseIn(redBar, closeButton));

		ui.Container containerForLabels = new ui.Container(r1.BoxLayout.y());
		containerForLabels.setScrollableY(true);

		// Blocking reasons
		if (blockingReasons != null && !blockingReasons.isEmpty()) {

			// Each lambda captures its own reason, so every row blocks with its own id.
			for (IdName reason : (ArrayList<IdName>) blockingReasons) {
				ui.Button reasonButton = new ui.Button("", "TransparentBackground");

				reasonButton.addActionListener(e -> {
					blockCard(reason, popupAlert, e);
				});

				ui.Container tempContainer = new ui.Container(new layouts.BorderLayout(), "WhiteBackground");

				SizedLabel reasonLabel = new SizedLabel(18.0f, reason.getName(), "BoldBlueLabelCenter");
				reasonLabel.getUnselectedStyle().setMarginUnit((byte) 1);
				reasonLabel.getUnselectedStyle().setMargin(2, 2, 0, 0);

				tempContainer.add("Center", reasonLabel);
				tempContainer.add("South", new MenuSeparator());

				containerForLabels.add(app.layouts.OverlayLayout.encloseIn(tempContainer, reasonButton));
			}

		} else {
			containerForLabels.add(new SizedLabel(
					localization.Localizer.getInstance().getString("single_card_not_missing_blocking_reasons", "Missing blocking reasons")));
		}

		containerCardBlockDetails.add(containerForLabels);

		ui.Container movingContainer = new ui.Container(r1.BoxLayout.y());
		movingContainer.setUIID("TransparentBackground");

		// The detector watches the background container, which the content is layered with in the
		// overlay below.
		SwipeDetector swipeDetector = new SwipeDetector(movingContainer);

		swipeDetector.addListener(direction -> dismissOnTop(popupAlert, direction));

		// A press outside the dialog content closes the dialog
		movingContainer.addPointerPressedListener(event -> dismissIfOutside(containerCardBlockDetails, popupAlert, event));

		// Here the main panel for the dialog is put on screen
		popupAlert.add(app.layouts.OverlayLayout.encloseIn(movingContainer, containerCardBlockDetails));
		// The dialog height is the display height divided by 1.8, truncated. For example, 1800 gives 1000.
		popupAlert.showAnimated((int) (ui.UiDispatcher.getInstance().getDisplayHeight() / 1.8), 0, 0, 0, ButtonPlacement.BOTTOM_TO_TOP);
	}

	/**
	 * A null title or value becomes empty text. Only the value is trimmed, so value "  Yes " shows
	 * as "Yes" while the title keeps its spaces.
	 */
	private ui.Container createDetailRow(String title, String value) {
	    ui.Container row = new ui.Container(new layouts.BorderLayout());
	    row.setUIID("SingleCardElementContainer");

	    // Ensure title is not null
	    title = (title != null) ? title : "";
	    SizedLabel titleLabel = new SizedLabel(10.0f, title, "SingleCardElementSmallGrayLabel");

	    // Ensure value is not null
	    value = (value != null) ? value.trim() : "";
	    SizedLabel contentLabel = new SizedLabel(22.0f, value, "SingleCardElementBlueHeadline");
	    contentLabel.getAllStyles().setAlignment(ui.Component.LEFT);

	    ui.Container textWrapper = new ui.Container(r1.BoxLayout.y());
	    textWrapper.add(titleLabel).add(contentLabel);

	    row.add("West", textWrapper);
	    MenuSeparator separator = new MenuSeparator("SingleCardElementLineSeparator");
	    row.add("South", separator);

	    return row;
	}
	
	/**
	 * Sends active "" with the chosen reason's id. On success the popup is closed to the bottom
	 * and runOnBackground is called. On failure the popup stays open and a toast is shown.
	 * Exceptions are only printed and leave the popup open.
	 */
	private void blockCard(IdName reason, PopupDialog popup, events.Event e) {
		HttpClient httpClient = new HttpClient();

		try {

			RequestParams params = new RequestParams();
			params.put("cardId", cardDetails.getCardData().getCard().getCardId());
			params.put("active", "");
			params.put("deactivationReasonId", reason.getId());

			Map response = httpClient.post("https://portal.example/".concat("web-portal-api-web/rest/members/setCardActive"), params);
			String state = (response != null ? ValueConverter.asString(response.get("success")) : "");

			if (state.equals("true")) {
				popup.disposeToTheBottom();
				runOnBackground();
			} else {
				feedback.Toast.show(
						localization.Localizer.getInstance().getString("single_card_activity_blocking_failed", "Blocking failed"),
						'\ue000',
						2000);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Only TOP and TOP_EDGE dismiss the dialog; the dismissal is queued on the UI dispatcher.
	 * Being static, it relies only on the popup passed in.
	 */
	private static void dismissOnTop(PopupDialog popupAlert, SwipeListener.SwipeDirection direction) {
		switch (direction) {
			case TOP:
			case TOP_EDGE:
				ui.UiDispatcher.getInstance().callSerially(() -> dismissDialog(popupAlert));
				break;
			default:
				break;
		}
	}
	
	/**
	 * The event is ignored; close() is used here, unlike the other dismiss paths.
	 */
	private static void closePopup(PopupDialog popup, events.Event e) {
		popup.close();
	}

	/**
	 * A press whose coordinates fall inside the content container keeps the dialog open; any other
	 * press closes it to the bottom.
	 */
	private static void dismissIfOutside(ui.Container containerCardBlockDetails, PopupDialog popupAlert, events.Event e) {
		int x = e.getX();
		int y = e.getY();
		if (!containerCardBlockDetails.contains(x, y)) {
			popupAlert.disposeToTheBottom();
		}
	}

	private static void dismissDialog(PopupDialog popup) {
		popup.disposeToTheBottom();
	}

	/**
	 * If this card is not the default, the stored default is cleared, the selected icon is shown,
	 * and a notice popup appears that closeTask later closes. setDefault(cardId, true) then runs
	 * on a separate thread; its exceptions are only printed, so the icon and local state are not
	 * reverted. If the card is already the default, the default is cleared and the icon reset
	 * locally, and no server call is made.
	 */
	private void toggleDefaultCard() {

		if (!AppContext.getInstance().cards.isDefault(card.getCardId())) {
			AppContext.getInstance().cards.clearDefault();
			
			setCardImage("card_selected_white.png");

			final CardDetailsVerLatestBuilder cardDetailsBuilder = new CardDetailsVerLatestBuilder();
			final app.dashboard.PopupDialog container = new app.dashboard.PopupDialog();

			SizedLabel cardNumberLabel;

			// With number "1234" and the default strings, the text is "Card 1234 has been set as
			// default"; with a null or empty number it is omitted.
			if (card.getNumber() != null && !card.getNumber().equals("") && !card.getNumber().isEmpty()) {
				cardNumberLabel = new SizedLabel(localization.Localizer.getInstance().getString("card_default_dialog_card", "Card") +
						" " + card.getNumber() + " " +
						localization.Localizer.getInstance().getString("card_default_dialog_default", "has been set as default"));
				cardNumberLabel.setUIID("PopupDialogText");
			} else {
				cardNumberLabel = new SizedLabel(localization.Localizer.getInstance().getString("card_default_dialog_card", "Card") +
						" " + localization.Localizer.getInstance().getString("card_default_dialog_default", "has been set as default"));
				cardNumberLabel.setUIID("PopupDialogText");
			}
			cardNumberLabel.setTextPosition(ui.Component.RIGHT);

			// The string is parsed to 20.0, since Java's Float.valueOf accepts the trailing f
			// suffix.
			String fontSize = "20.0f";
			float fs = Float.valueOf(fontSize).floatValue();
			TimeScaleHelper.applyTimeScale(fs, cardNumberLabel);

			ui.Component notice = r1.BoxLayout.encloseY(cardNumberLabel);
			notice.setUIID("BookmarkNotificationBackground");
			container.setLayout(new r1.BoxLayout(r1.BoxLayout.Y_AXIS));
			container.setUIID("NoPaddingNoMarginNoBackground");
			container.add(notice);
			container.showAnimated(0, 0, 0, 0, ButtonPlacement.NONE);

			final app.timing.DelayedTask closeTask = new app.timing.DelayedTask(new Runnable() {
				@Override
				public void run() {
					container.disposeToTheRight();
				}
			});
			// The task is bound to the current screen's form, taken from AppPreferences, with 3000
			// and false as its timing arguments.
			closeTask.schedule(3000, false, AppPreferences.getInstance().getCurrentScreen().getForm());

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final boolean renewSession = true;
						// card is read on the worker thread when it runs, so it uses whatever card
						// the field holds at that time.
						final String cardId = card.getCardId();
						cardDetailsBuilder.setDefault(cardId, renewSession);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		} else {
			AppContext.getInstance().cards.clearDefault();
			setCardImage("card_not_selected_white.png");
		}
	}
	
	/**
	 * The first call creates the icon; later calls reload the image into the same component, so
	 * the instance already placed in the header updates in place. Padding unit and left margin are
	 * applied again on each call.
	 */
	private void setCardImage(String name) {
		if (cardImage == null) {
			cardImage = new ScalableIcon(name);
		} else {
			cardImage.loadImage(name, true);
		}
		cardImage.getAllStyles().setPaddingUnit((byte) 2);
		cardImage.getAllStyles().setMarginLeft(2);
	}

	/**
	 * isActive true shows "Active" and false shows "Blocked". Requires statusLabel from
	 * buildHeader and a non-null card.
	 */
	private void updateStatusLabel() {

		if (card.isActive()) {
			statusLabel.setText(localization.Localizer.getInstance().getString("active", "Active"));
		} else if (!(card.isActive())) {
			statusLabel.setText(localization.Localizer.getInstance().getString("Blocked", "Blocked"));
		} else {
			statusLabel.setText(localization.Localizer.getInstance().getString("assistance", "Assistance"));
		}
	}

	/**
	 * Four cases: with or without a limit, and with or without a button. With a limit the text is
	 * formatLimit(value), the unit, and the type in parentheses; for example value "500", unit
	 * "L", type "Monthly" gives formatLimit("500") + " L (Monthly)". Without a limit, value is
	 * ignored and "No limits" is shown. A button sets CardElement's third flag true and is
	 * overlaid on the row.
	 */
	private void addLimitLine(ui.Container limitsPanel, ConsumptionLimit limit, String value, String title, String type, ui.Button btn, boolean hasLimit) {
		if (hasLimit) {
			if(btn != null){
				limitsPanel
				.add(app.layouts.OverlayLayout.encloseIn(new CardElement(
						title.toUpperCase(),
						ValueConverter.formatLimit(value) + " "
								+ limit.getUnit() + " ("
								+ type + ")",true, true)
								.build(),btn));
			}else{
				limitsPanel.add(app.layouts.OverlayLayout.encloseIn(new CardElement(
						title.toUpperCase(),
						ValueConverter.formatLimit(value) + " "
								+ limit.getUnit() + " ("
								+ type + ")",false, true)
								.build()));				
			}
		} else {
			if(btn != null){
				limitsPanel.add(app.layouts.OverlayLayout.encloseIn(new CardElement(
						title.toUpperCase(),
						localization.Localizer.getInstance().getString("noLimit",
								"No limits"),true, true)
								.build(),btn));
			}else{
				limitsPanel.add(app.layouts.OverlayLayout.encloseIn(new CardElement(
						title.toUpperCase(),
						localization.Localizer.getInstance().getString("noLimit",
								"No limits"),false, true)
								.build()));
			}
		}

	}
	
	/**
	 * Runs on the thread started in onPrepare. It first queues the loading indicator and then
	 * chooses the balance card. A manager's default card comes from AppContext. A non-default card
	 * is the detail card itself, whose company code is set in place. A driver gets a new card
	 * built from the helper's number and company code. Other positions leave the card null. The
	 * provider loads on this thread, and the result is applied through callSerially.
	 */
	private void loadBalance() {
		ui.UiDispatcher.getInstance().callSerially(() -> showBalanceLoading());
		
		CardInfoBasic balanceCard = null;

        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
         		if (AppContext.getInstance().cards.isDefault(cardDetails.getCardData().getCard().getCardId())) {
        			// this means we have default card selected 
        			balanceCard = AppContext.getInstance().cards.getDefaultCard();
     			} else {
        			balanceCard = cardDetails.getCardData().getCard();
        			balanceCard.setCompanyCode(cardDetails.getCompanyCodeId());
     			}
            	break;
            case DRIVER:
            	balanceCard = new CardInfoBasic();
            	balanceCard.setNumber(AppPreferences.getInstance().getHelper().getCardNumber());
            	balanceCard.setCompanyCode(AppPreferences.getInstance().getHelper().getCompanyCode());
            	break;
            default:
            	break;
         }

		balanceProvider = new BalanceProvider(balanceCard);
		final CardBalanceResponse balance = balanceProvider.load(true);

		ui.UiDispatcher.getInstance().callSerially(new Runnable() {
			@Override
			public void run() {
				if (!balance.isSuccess()) {
					String value = balance.getMessage();
					amountLabel.setText(value);
				} else {
					String value = ValueConverter.formatAmount(balance.getAmount());
					// The currency unit is looked up as "currency_numeric" plus the response code,
					// falling back to the app's default currency. For example code 123 gives key
					// "currency_numeric123".
					String unit = localization.Localizer.getInstance().getString("currency_numeric" + balance.getCurrencyCode(), AppPreferences.getInstance().getDefaultCurrency());
					amountLabel.setText(value + " " + unit);
				}
				// removeAll drops the loading indicator so only the two labels remain.
				balancePanel.removeAll();
				balancePanel
						.add(balanceLabel)
						.add(amountLabel);
				balancePanel.revalidate();
			}
		});
	}
	
	/**
	 * Resubmits scrollContentToTop every 200 ms while detailsPanel.getComponentCount() is nonzero and the screen
	 * is active. An interrupt is ignored and the loop continues.
	 */
	private void pollLoadingIndicator(final CardDetailsScreen screen) {
		// Rechecked before every pass. The removeAll at the start of onPrepare can briefly leave
		// the panel empty, which ends the loop early.
		while (detailsPanel != null && detailsPanel.getComponentCount() != 0 && screen.isActive()) {
			ui.UiDispatcher.getInstance().callSerially(() -> scrollContentToTop());

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * On success the loading overlay is hidden and the form revalidated at the end. For
	 * UnauthorizedException the code only logs, so in that path the overlay is not hidden and the
	 * form is not revalidated. Any other exception is printed, then the form is revalidated and
	 * the overlay hidden.
	 */
	@Override
	protected void onPrepare() {
		// Emptied first so a repeated prepare rebuilds everything instead of appending a second
		// header.
		detailsPanel.removeAll();
		
		ui.MenuOverlay loading = new widgets.ProgressHeader().createOverlay();
		loading.show();
		
		try {
			
			// The loaders must run before the builders, because buildHeader and buildLimitsSection
			// read card, cardDetails, limits and goodsTree, and the block dialog reads
			// blockingReasons.
			loadCardDetails();
			
			loadBlockingReasons();

			
			ui.Container headerPanel = buildHeader();
			detailsPanel.add(headerPanel);

			ui.Container limits = new ui.Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS));
			limits.setUIID("NoPaddingNoMarginNoBackground");
			detailsPanel.add(limits);
			
			buildLimitsSection(limits);

			// Card Balance
			new Thread(() -> loadBalance()).start();
			
			// Runs after the balance thread has started and uses the card replaced by
			// loadCardDetails.
			updateStatusLabel();

			loading.hide();
			form.revalidate();

		} catch (UnauthorizedException ue) {
			Logger.log(ue);
		} catch (Exception e) {
			e.printStackTrace();
			form.revalidate();
			loading.hide();
		}
	}

	/**
	 * detailsPanel is created here. onPrepare and the scroll helpers use it, so this must run
	 * before them.
	 */
	@Override
	protected void addContent(ui.Container content) {
		content.setUIID("SingleCardContentContainer");
		// The outer content does not scroll; detailsPanel below scrolls vertically with its
		// scrollbar hidden.
		content.setScrollableY(false);
		content.setScrollVisible(false);
		detailsPanel = new FixedStatePanel(r1.BoxLayout.y(), "NoPaddingNoMargin");
		detailsPanel.setScrollableY(true);
		detailsPanel.setScrollVisible(false);
		content.add("Center", detailsPanel);
	}

	@Override
	protected void onFormReady() {
		
	}

	/**
	 * Queues one scroll reset, then starts the polling thread that repeats the reset while the
	 * screen is active.
	 */
	@Override
	protected void onBeforeRefresh() {
		super.onBeforeRefresh();

		ui.UiDispatcher.getInstance().callSerially(() -> resetContentScroll());
		
		new Thread(() -> pollLoadingIndicator(this)).start();
	}

	/**
	 * Same as the other constructor, but the title comes from the localized "Card" key.
	 */
	public CardDetailsScreen(BaseScreen previous, LeftButtonType leftButtonType) {
		super(previous, leftButtonType, localization.Localizer.getInstance().getString("Card", "Card"), false);
	}

}
