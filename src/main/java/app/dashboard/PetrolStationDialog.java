/*
 * Shows a popup page for one station of a MarkerCluster, paging between its stations by arrow
 * buttons or horizontal swipes and closing on an upward swipe. show builds the popup around
 * buildContent, which fills one of two slot containers in slideHolder through buildStationDialog.
 * Paging runs through showNextStation or showPreviousStation to slideToStation, which builds the
 * other slot, slides it in over 300 ms and flips useFirstSlot. currentIndex is set while the new
 * page's station switcher is built, not by the paging methods. Each page stacks a brand banner
 * with a directions button, name or switcher, address, hours, derivatives and service icons.
 */
package app.dashboard;

import java.util.Map;

import ui.Bitmap;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import events.Event;

import app.support.AdditionalServiceCatalog;
import placement.ButtonPlacement;
import app.mapdata.MarkerCluster;

import r1.BoxLayout;

import app.model.AdditionalService;
import app.model.PetrolStation;
import app.model.Product;

import localization.Localizer;
import app.stations.AppSession;
import app.text.TimeScaleHelper;
import app.screen.SwipeDetector;
import app.swipe.SwipeListener;

public class PetrolStationDialog {

    /**
     * Holds the station list that paging, the switcher and the swipe checks read.
     */
    private MarkerCluster stationData;
    /**
     * Panel handed back by buildContent on every call; slideHolder sits in its center.
     */
    private Container rootPanel;
    /**
     * Directions button of the page built last, returned by getNavigationIcon; null until a page
     * is built.
     */
    private ScalableIcon navigationIcon;
    /**
     * Content of the page built last; onDragEnd tests the last touch against its bounds.
     */
    private Container stationContent;
    /**
     * The two page containers alternate: while useFirstSlot is true slot A is the one on screen
     * and the next page goes into slot B.
     */
    private Container dialogSlotA;
    private Container dialogSlotB;
    private Container slideHolder;
    /**
     * Position in stationData's list of the station on screen, kept current by
     * buildStationSwitcher; stays 0 for a single station.
     */
    private int currentIndex=0;
    private boolean useFirstSlot=true;
    /**
     * Last pointer press on the popup's root, recorded by the listener added in show.
     */
    private Event lastTouch;

    public PetrolStationDialog (MarkerCluster stationData) {
        this.stationData=stationData;
        rootPanel=new Container(new layouts.BorderLayout());
        dialogSlotA=new Container(BoxLayout.y());
        dialogSlotB=new Container(BoxLayout.y());
        slideHolder=new Container(BoxLayout.x());
        dialogSlotA= new Container(BoxLayout.y());
        dialogSlotB=new Container(BoxLayout.y());
        slideHolder.setUIID("NoPaddingNoMarginNoBackground");
        rootPanel.add("Center",slideHolder);
        rootPanel.setUIID("WhiteBackground");
        rootPanel.getAllStyles().setPaddingUnit((byte)1);
        rootPanel.getAllStyles().setMarginTop(25);
    }

    /**
     * Builds one full page into container; first only controls whether the content scrolls
     * vertically with a hidden scrollbar.
     */
    private void buildStationDialog(Container container,PetrolStation station,boolean first) {
        Container header=new Container(new layouts.FlowLayout(Component.LEFT, Component.TOP));
        header.setUIID("NoPaddingNoMarginNoBackground");
        // Brand "nis" in any letter case picks its own banner and every other brand gets the
        // second banner; getBrand must not be null. Both are scaled to the display width.
        if ("nis".equals(station.getBrand().toLowerCase())) {
            Bitmap banner=app.resources.ResourceLoader.getInstance().getImage("stationNisPetrol.jpg").scaleToWidth(UiDispatcher.getInstance().getDisplayWidth());
            header.add(new ScalableIcon(banner,false));
        }
        else {
            Bitmap banner=app.resources.ResourceLoader.getInstance().getImage("stationGazrpomPetrol.jpg").scaleToWidth(UiDispatcher.getInstance().getDisplayWidth());
            header.add(new ScalableIcon(banner,false));
        }
        navigationIcon= new ScalableIcon("navigation.png");
        navigationIcon.addActionListener(e -> openDirections(station,e));
        // The directions button is overlaid, vertically centred, on the banner; tapping it opens
        // the map at the station's location.
        Component stationHeader=app.layouts.OverlayLayout.encloseIn(header, layouts.FlowLayout.encloseMiddle(navigationIcon));
        stationHeader.setUIID("NoPaddingNoMargin");
        container.add(stationHeader);

        stationContent=new Container(BoxLayout.y());
        stationContent.setUIID("SingleStationContentContainer");
        if (first) {
            stationContent.setScrollVisible(false);
            stationContent.setScrollableY(true);
        }

        SizedLabel name=new SizedLabel(20,station.getName(),"PetrolStationDialogHeadlineAfterFirst");

        // With more than one station the plain name label is replaced by the switcher, which
        // carries the name between the arrows.
        if (stationData.getStations().size()>1) {
            stationContent.add(buildStationSwitcher(station));
        }
        else stationContent.add(name);

        String address;
        // Nothing is shown when both street and number are null or empty.
        if ((station.getStreet()==null || "".equals(station.getStreet()) ) && (station.getStreetNumber()==null || "".equals(station.getStreetNumber())) ) {

        }
        else {
            String street=(station.getStreet()==null) ? "" : station.getStreet();
            String streetNumber=(station.getStreetNumber()==null) ? "" : station.getStreetNumber();
            // The comma goes in only after a non-empty street, and a trailing comma left after
            // trimming is cut, e.g. street "Main" with a null number gives "Main, ", trimmed to
            // "Main,", shown as "Main".
            address=street+(("".equals(street)) ? "" : ", ")+streetNumber;
            String tempString=address.trim();
            if (tempString.charAt(tempString.length()-1)==',') tempString=tempString.substring(0,tempString.length()-1);
            address=tempString;
            Component addressPanel= BoxLayout.encloseY( new SizedLabel(15,address,"PetrolStationDialogContent"));
            addressPanel.setUIID("PetrolStationDialogTextPadding");
            stationContent.add(addressPanel);
        }


        Component hours=new OpeningHoursBuilder(station).buildHoursPanel();
        hours.setUIID("PetrolStationDialogTextPadding");
        stationContent.add(hours);

        SizedLabel headlineDerivates=new SizedLabel(Localizer.getInstance().getString("petrol_station_dialog_available_derivates","Available derivatives"),"PetrolStationDialogHeadlineAfterFirst");
        TimeScaleHelper.applyTimeScale(20,headlineDerivates);
        stationContent.add(headlineDerivates).add(new MenuSeparator("SingleStationLineSeparator"));
        Container derivatesPanel=new Container(BoxLayout.y(),"SingleStationDerivativeItemsContainer");
        stationContent.add(derivatesPanel);
        try {
            // Each derivative key is looked up in the session filter map and shown as the product
            // name in upper case; keys with no product or an empty name are skipped. Any exception
            // in this block is printed and ends the derivative list early, while the page goes on
            // building.
            if (!station.getDerivativeKeys().isEmpty()) {
                if (AppSession.getInstance().getFilterMap()!=null) {
                    for (String filterKey : station.getDerivativeKeys()) {
                        Product product= (Product) AppSession.getInstance().getFilterMap().get(filterKey);
                        if (product!=null && !"".equals(product.getName())) {
                            SizedLabel title=new SizedLabel(product.getName().toUpperCase(),"PetrolStationDialogDerivates");
                            TimeScaleHelper.applyTimeScale(15,title);
                            derivatesPanel.add(title);
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        SizedLabel servicesHeadline=new SizedLabel(Localizer.getInstance().getString("petrol_station_dialog_additional_services_available","Additional services available"),"PetrolStationDialogHeadlineAfterFirst");
        TimeScaleHelper.applyTimeScale(20,servicesHeadline);
        Container servicesContainer=new Container();
        servicesContainer.setUIID("NoPaddingNoMargin");
        // Without a services map the section keeps only its headline above an empty container.
        if (station.getServices()!=null) {
           int servicesCount=station.getServices().size();
           int rowsNumber=0;
           // Rows are count/4, at least 1, plus count%4 when there are more than four services: 3
           // gives 1 row, 4 gives 1, 6 gives 1+2=3, 9 gives 2+1=3, and none gives 0.
           if (servicesCount!=0) {
               int leafNumber=servicesCount/4;
               int restItems=servicesCount%4;
               rowsNumber=(leafNumber!=0) ? leafNumber : 1;
               if (rowsNumber>0) if (servicesCount>4) rowsNumber+=restItems;
           }
           // four service items per row
           servicesContainer=new Container(new layouts.TableLayout(rowsNumber,4));
           servicesContainer.setUIID("SingleStationAdditionalServicesContainer");
           AdditionalServiceCatalog additionalServicesConstants=new AdditionalServiceCatalog();
           AdditionalServicesBuilder servicesBuilder=new AdditionalServicesBuilder(null);
           // Each service key is matched against the whole catalog, and every catalog entry with
           // that key adds a cell whose icon is the entry's name plus .png and whose label is the
           // localized name, falling back to the name itself. Keys missing from the catalog add
           // nothing, and a failure for one entry skips only that cell.
           for (Map.Entry<String,?> item : station.getServices().entrySet()) {
               String serviceKey=item.getKey();
               for (AdditionalService candidate : additionalServicesConstants.getServices()) {
                   try {
                       if (serviceKey.equals(candidate.getKey())) {
                           servicesContainer.add(servicesBuilder.buildServiceItem(new ScalableIcon(candidate.getName()+".png"),Localizer.getInstance().getString(candidate.getName(),candidate.getName())));
                       }
                   }
                   catch (Exception exception) {
                       exception.printStackTrace();
                   }
               }
           }
        }
        stationContent.add(servicesHeadline).add(new MenuSeparator("SingleStationLineSeparator")).add(servicesContainer);
        container.add(stationContent);
        container.revalidate();
    }

    /**
     * Only RIGHT changes left to false; LEFT and any other direction keep it true.
     */
    private void slideToStation(PetrolStation station,boolean first,SwipeListener.SwipeDirection direction) {
        boolean left=true;
        switch (direction) {
            case LEFT:break;
            case RIGHT:
                left=false;
                break;
        }
        n1.CommonTransitions slide=null;
        // The new page is built into the slot not on screen and replaces the visible one with a
        // 300 ms horizontal slide, e.g. while slot A shows, slot B is rebuilt and slides in, then
        // useFirstSlot turns false.
        if (useFirstSlot) {
            dialogSlotB=new Container(BoxLayout.y());
            buildStationDialog(dialogSlotB,station,first);
            slide= n1.CommonTransitions.createSlide(n1.CommonTransitions.SLIDE_HORIZONTAL,
                    left,
                    300);
            slideHolder.replace(dialogSlotA,dialogSlotB,slide);
        }
        else {
            dialogSlotA=new Container(BoxLayout.y());
            buildStationDialog(dialogSlotA,station,true);
            slide= n1.CommonTransitions.createSlide(n1.CommonTransitions.SLIDE_HORIZONTAL,
                    left,
                    300);
            slideHolder.replace(dialogSlotB,dialogSlotA,slide);
        }
        useFirstSlot=!useFirstSlot;
    }

    private void setLastTouch(Event lastTouch) {
        this.lastTouch=lastTouch;
    }

    private static void consumeEvent(Event event) {
        event.consume();
    }

    private static void makeVisible(Container container) {
        container.setVisible(true);
    }

    private static void resetPager(SwipeDetector detector) {
        detector.reset();
    }


    /**
     * Routes swipes from the root's detector: horizontal swipes page only when there is more than
     * one station, RIGHT to the next and LEFT to the previous, while upward swipes may close the
     * popup.
     */
    private void onDragEnd(Container root,PopupDialog popup,SwipeListener.SwipeDirection direction) {

        switch (direction) {
            case RIGHT:
            case RIGHT_EDGE: {
                if (stationData.getStations()!=null && stationData.getStations().size()>1) showNextStation();

            }

            break;
            case LEFT:
            case LEFT_EDGE: {
                if (stationData.getStations()!=null && stationData.getStations().size()>1)  showPreviousStation();
            }
            break;
            case TOP_EDGE:
            case TOP:
            case TOP_SHORT:
            case TOP_EDGE_SHORT:
                if (stationContent!=null && stationContent.isVisible()) {
                    // a touch inside the scrolled content keeps the popup open
                    if (stationContent.getComponentCount()>=1 && (lastTouch==null || stationContent.contains(lastTouch.getX(),lastTouch.getY()))) return;
                    root.setVisible(false);
                    root.revalidate();
                    popup.disposeToTheBottom();
                }
            break;
            default:
            break;
        }
    }

    /**
     * Does nothing when the station has no location; the event argument is not used.
     */
    private static void openDirections(PetrolStation station,Event ignored) {
        if (station.getLocation()!=null) {
            UiDispatcher.getInstance().openMap(station.getLocation().getLatitude(),station.getLocation().getLongitude());
        }
    }


    private void onLeftArrowClick(Event e) {
        logging.Logger.debug("Click left on dialog");
        showPreviousStation();
    }

    private void onRightArrowClick(Event e) {
        logging.Logger.debug("Click right on dialog");
        showNextStation();
    }

    /**
     * Wraps from the last station to the first, e.g. with three stations index 2 goes to 0; the
     * list must not be empty. currentIndex changes when the new page's switcher is built.
     */
    private void showNextStation() {
        PetrolStation newStation;
        if (currentIndex==stationData.getStations().size()-1) {
            newStation=stationData.getStations().get(0);
            slideToStation(newStation,true, SwipeListener.SwipeDirection.RIGHT);
        }
        else {
            newStation=stationData.getStations().get(currentIndex+1);
            slideToStation(newStation,true, SwipeListener.SwipeDirection.RIGHT);
        }
    }

    /**
     * Wraps from the first station to the last, e.g. with three stations index 0 goes to 2.
     */
    private void showPreviousStation() {
        PetrolStation newStation;
        if (currentIndex==0) {
            newStation=stationData.getStations().get(stationData.getStations().size()-1);
            slideToStation(newStation, true, SwipeListener.SwipeDirection.LEFT);
        }
        else {
            newStation=stationData.getStations().get(currentIndex-1);
            slideToStation(newStation, true, SwipeListener.SwipeDirection.LEFT);
        }
    }

    /**
     * Builds the title row with arrows and a one-based counter such as "2/5", and records the
     * station's position in currentIndex.
     */
    private Container buildStationSwitcher(PetrolStation station) {
        Container switcher=new Container(BoxLayout.y());
        switcher.getAllStyles().setPaddingUnit((byte)2);
        switcher.getAllStyles().setMarginBottom(2);
        Container titleHolder=new Container(new layouts.BorderLayout());
        titleHolder.setUIID("PetrolStationSwitchPetrolStationContainer");
        Component title=new SizedLabel(station.getName(),"PetrolStationDialogHeadline");
        title.getAllStyles().setAlignment(Component.CENTER);

        int selectedIndex=0;
        // The position is found by id, so getId must not be null; if several stations share the id
        // the last one wins, and with no match the index stays 0.
        for (PetrolStation item : stationData.getStations()) {
            if (item.getId().equals(station.getId())) selectedIndex=stationData.getStations().indexOf(item);
        }

        Button previousButton= new ScalableIcon("left-arrow-blue.png");
        previousButton.setUIID("PetrolStationNextPreviousIcon");
        Button nextButton=new ScalableIcon("right-arrow-blue.png");
        nextButton.setUIID("PetrolStationNextPreviousIcon");
        titleHolder.add("West",layouts.FlowLayout.encloseCenterMiddle(previousButton))
                    .add("East",layouts.FlowLayout.encloseIn(nextButton))
                    .add("Center",title);
        Component pageCounter=new SizedLabel(String.valueOf(selectedIndex+1)+"/"+stationData.getStations().size(),"PetrolStationDialogContentSmall");
        pageCounter.getAllStyles().setAlignment(Component.CENTER);
        switcher.add(titleHolder).add(pageCounter);
        currentIndex=selectedIndex;
        previousButton.addActionListener(e -> onLeftArrowClick(e));
        nextButton.addActionListener(e -> onRightArrowClick(e));
        return switcher;
    }


    /**
     * Builds and shows the popup. root starts hidden and is made visible by the popup's show
     * listener, and the swipe detector is attached to root only after the show call.
     */
    public void show(PetrolStation station) {
        PopupDialog popup=new PopupDialog();
        popup.setUIID("MainMenuPopupBackground");
        popup.getTitleArea().remove();
        popup.setAnimateShow(true);
        popup.setDisposeWhenPointerOutOfBounds(true);
        Container root=new Container(new layouts.BorderLayout());
        root.setUIID("MenuActivityBackground");
        root.setVisible(false);
        // Each press is stored so an upward swipe can tell whether it began inside the page
        // content.
        root.addPointerPressedListener(e->setLastTouch(e));
        // An empty button layered between root and the page content; its listener consumes every
        // action it receives.
        Button temp=new Button();
        temp.setUIID("NoPaddingNoMarginNoBackground");
        temp.addActionListener(e->consumeEvent(e));

        popup.getContent().setUIID("NoPaddingNoMargin");
        popup.setLayout(new layouts.BorderLayout());
        Container backPanel=new Container( new app.layouts.OverlayLayout());
        backPanel.setUIID("NoPaddingNoMargin");
        backPanel.add(app.layouts.OverlayLayout.encloseIn(root, temp, buildContent(station,true)));
        popup.add("Center",backPanel);
        popup.addShowListener(()->makeVisible(root));
        popup.showWithTransition(0,0,0,0,ButtonPlacement.BOTTOM_TO_TOP);
        SwipeDetector swipeDetector=new SwipeDetector(root);
        popup.addHideListener(()->resetPager(swipeDetector));
        swipeDetector.setSwipeListener(e->onDragEnd(root,popup,e));

    }

    public ScalableIcon getNavigationIcon() {
        return navigationIcon;
    }

    /**
     * Starts two fresh slots, builds the page into the one useFirstSlot selects and adds it to
     * slideHolder; the returned panel is the same rootPanel each time.
     */
    public Container buildContent(PetrolStation station,boolean first) {
        dialogSlotA=new Container(BoxLayout.y());
        dialogSlotB=new Container(BoxLayout.y());
        if (useFirstSlot) {
            buildStationDialog(dialogSlotA,station,first);
            slideHolder.add(dialogSlotA);
        }
        else {
            buildStationDialog(dialogSlotB,station,first);
            slideHolder.add(dialogSlotB);
        }
        return rootPanel;
    }
    
    
}
