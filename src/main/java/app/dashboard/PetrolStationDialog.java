package app.dashboard;

import java.util.Map;

import m1.c0_2;
import m1.f_2;
import m1.m_2;
import m1.p_2;
import m1.t_2;

import o1.a_2;

import o4.AdditionalServiceCatalog;
import o4.ButtonPlacement;
import o4.MarkerCluster;

import r1.b_2;

import v4.AdditionalService;
import v4.PetrolStation;
import v4.Product;

import t1.j_2;
import app.stations.AppSession;
import app.text.TimeScaleHelper;
import app.screen.SwipeDetector;
import v5.SwipeListener;

/**
 * Popup for the stations of one MarkerCluster. With several stations, swipes and arrows slide
 * between two slots that take turns inside slideHolder.
 */
public class PetrolStationDialog {

    private MarkerCluster stationData;
    private p_2 rootPanel;
    private ScalableIcon navigationIcon;
    private p_2 stationContent;
    private p_2 dialogSlotA;
    private p_2 dialogSlotB;
    private p_2 slideHolder;
    private int currentIndex=0;
    /**
     * Tells which slot holds the page now on screen. It flips after every slide.
     */
    private boolean useFirstSlot=true;
    private a_2 lastTouch;

    public PetrolStationDialog (MarkerCluster stationData) {
        this.stationData=stationData;
        rootPanel=new p_2(new r1.a_2());
        dialogSlotA=new p_2(b_2.y());
        dialogSlotB=new p_2(b_2.y());
        slideHolder=new p_2(b_2.v());
        dialogSlotA= new p_2(b_2.y());
        dialogSlotB=new p_2(b_2.y());
        slideHolder.H5("NoPaddingNoMarginNoBackground");
        rootPanel.l6("Center",slideHolder);
        rootPanel.H5("WhiteBackground");
        rootPanel.V0().i1((byte)1);
        rootPanel.V0().h1(25);
    }

    private void buildStationDialog(p_2 container,PetrolStation station,boolean first) {
        p_2 header=new p_2(new r1.c_2(1,0));
        header.H5("NoPaddingNoMarginNoBackground");
        // The brand comparison ignores case, and any brand other than "nis" gets the other banner.
        // getBrand must not return null.
        if ("nis".equals(station.getBrand().toLowerCase())) {
            c0_2 banner=v1.c_2.m().n("stationNisPetrol.jpg").Z(t_2.f0().Y());
            header.o6(new ScalableIcon(banner,false));
        }
        else {
            c0_2 banner=v1.c_2.m().n("stationGazrpomPetrol.jpg").Z(t_2.f0().Y());
            header.o6(new ScalableIcon(banner,false));
        }
        navigationIcon= new ScalableIcon("navigation.png");
        navigationIcon.R6(e -> openDirections(station,e));
        m_2 stationHeader=r1.e_2.v(header, r1.c_2.u(navigationIcon));
        stationHeader.H5("NoPaddingNoMargin");
        container.o6(stationHeader);

        stationContent=new p_2(b_2.y());
        stationContent.H5("SingleStationContentContainer");
        if (first) {
            stationContent.u5(false);
            stationContent.k8(true);
        }

        SizedLabel name=new SizedLabel(20,station.getName(),"PetrolStationDialogHeadlineAfterFirst");

        // Several stations get the switcher with arrows and a counter. A single station gets only
        // the name label.
        if (stationData.getStations().size()>1) {
            stationContent.o6(buildStationSwitcher(station));
        }
        else stationContent.o6(name);

        String address;
        // No address panel is added when both street and number are null or empty.
        if ((station.getStreet()==null || "".equals(station.getStreet()) ) && (station.getStreetNumber()==null || "".equals(station.getStreetNumber())) ) {

        }
        else {
            String street=(station.getStreet()==null) ? "" : station.getStreet();
            String streetNumber=(station.getStreetNumber()==null) ? "" : station.getStreetNumber();
            // For example, street "Main" with number "12" gives "Main, 12". Street "Main" with an
            // empty number gives "Main, ", which is trimmed to "Main," and then loses the trailing
            // comma. An empty street with "12" gives "12".
            address=street+(("".equals(street)) ? "" : ", ")+streetNumber;
            String tempString=address.trim();
            if (tempString.charAt(tempString.length()-1)==',') tempString=tempString.substring(0,tempString.length()-1);
            address=tempString;
            m_2 addressPanel= b_2.q( new SizedLabel(15,address,"PetrolStationDialogContent"));
            addressPanel.H5("PetrolStationDialogTextPadding");
            stationContent.o6(addressPanel);
        }


        m_2 hours=new OpeningHoursBuilder(station).buildHoursPanel();
        hours.H5("PetrolStationDialogTextPadding");
        stationContent.o6(hours);

        SizedLabel headlineDerivates=new SizedLabel(j_2.j().s("petrol_station_dialog_available_derivates","Available derivatives"),"PetrolStationDialogHeadlineAfterFirst");
        TimeScaleHelper.applyTimeScale(20,headlineDerivates);
        stationContent.o6(headlineDerivates).o6(new MenuSeparator("SingleStationLineSeparator"));
        p_2 derivatesPanel=new p_2(b_2.y(),"SingleStationDerivativeItemsContainer");
        stationContent.o6(derivatesPanel);
        // A failure while listing derivatives is printed, and the rest of the dialog is still
        // built.
        try {
            if (!station.getDerivativeKeys().isEmpty()) {
                // Keys with no product in the filter map, or with an empty product name, add no
                // label.
                if (AppSession.getInstance().getFilterMap()!=null) {
                    for (String filterKey : station.getDerivativeKeys()) {
                        Product product= AppSession.getInstance().getFilterMap().get(filterKey);
                        if (product!=null && !"".equals(product.getName())) {
                            SizedLabel title=new SizedLabel(product.getName().toUpperCase(),"PetrolStationDialogDerivates");
                            TimeScaleHelper.applyTimeScale(15,title);
                            derivatesPanel.o6(title);
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        SizedLabel servicesHeadline=new SizedLabel(j_2.j().s("petrol_station_dialog_additional_services_available","Additional services available"),"PetrolStationDialogHeadlineAfterFirst");
        TimeScaleHelper.applyTimeScale(20,servicesHeadline);
        p_2 servicesContainer=new p_2();
        servicesContainer.H5("NoPaddingNoMargin");
        if (station.getServices()!=null) {
           int servicesMap=station.getServices().size();
           int rowsNumber=0;
           // Rows are count/4 with a minimum of 1, plus the remainder when there are more than
           // four items. For example, 3 gives 1 row, 8 gives 2 and 10 gives 4. With no services
           // the grid has 0 rows.
           if (servicesMap!=0) {
               int leafNumber=servicesMap/4;
               int restItems=servicesMap%4;
               rowsNumber=(leafNumber!=0) ? leafNumber : 1;
               if (rowsNumber>0) if (servicesMap>4) rowsNumber+=restItems;
           }
           // four service items per row
           servicesContainer=new p_2(new u1.a_2(rowsNumber,4));
           servicesContainer.H5("SingleStationAdditionalServicesContainer");
           AdditionalServiceCatalog additionalServicesConstants=new AdditionalServiceCatalog();
           AdditionalServicesBuilder servicesBuilder=new AdditionalServicesBuilder(null);
           // Each service key is matched against the catalog, and keys with no match add nothing.
           // The icon file is the catalog name plus ".png".
           for (Map.Entry<String,?> item : station.getServices().entrySet()) {
               String serviceKey=item.getKey();
               for (AdditionalService candidate : additionalServicesConstants.getServices()) {
                   try {
                       if (serviceKey.equals(candidate.getKey())) {
                           servicesContainer.o6(servicesBuilder.buildServiceItem(new ScalableIcon(candidate.getName()+".png"),j_2.j().s(candidate.getName(),candidate.getName())));
                       }
                   }
                   catch (Exception exception) {
                       exception.printStackTrace();
                   }
               }
           }
        }
        stationContent.o6(servicesHeadline).o6(new MenuSeparator("SingleStationLineSeparator")).o6(servicesContainer);
        container.o6(stationContent);
        container.U7();
    }

    /**
     * Builds the station into the slot not on screen, then slides to it from the shown slot. Only
     * RIGHT slides with left=false. Every other direction keeps left=true.
     */
    private void slideToStation(PetrolStation station,boolean first,SwipeListener.SwipeDirection direction) {
        boolean left=true;
        switch (direction) {
            case LEFT:break;
            case RIGHT:
                left=false;
                break;
        }
        n1.d_2 slide=null;
        if (useFirstSlot) {
            dialogSlotB=new p_2(b_2.y());
            buildStationDialog(dialogSlotB,station,first);
            slide= n1.d_2.s(0,
                    left,
                    300);
            slideHolder.P7(dialogSlotA,dialogSlotB,slide);
        }
        else {
            dialogSlotA=new p_2(b_2.y());
            buildStationDialog(dialogSlotA,station,true);
            slide= n1.d_2.s(0,
                    left,
                    300);
            slideHolder.P7(dialogSlotB,dialogSlotA,slide);
        }
        // The slot just filled becomes the shown one for the next slide.
        useFirstSlot=!useFirstSlot;
    }

    private void setLastTouch(a_2 lastTouch) {
        this.lastTouch=lastTouch;
    }

    private static void invokeCallback(a_2 event) {
        event.a();
    }

    private static void makeVisible(p_2 container) {
        container.K5(true);
    }

    private static void resetPager(SwipeDetector detector) {
        detector.reset();
    }


    /**
     * Horizontal swipes page through stations only when there is more than one. Upward swipes hide
     * root and close the popup.
     */
    private void onDragEnd(p_2 root,PopupDialog popup,SwipeListener.SwipeDirection direction) {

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
                if (stationContent!=null && stationContent.n3()) {
                    // a touch inside the scrolled content keeps the popup open
                    if (stationContent.U1()>=1 && (lastTouch==null || stationContent.m0(lastTouch.d(),lastTouch.e()))) return;
                    root.K5(false);
                    root.U7();
                    popup.C8();
                }
            break;
            default:
            break;
        }
    }

    private static void openDirections(PetrolStation station,a_2 ignored) {
        if (station.getLocation()!=null) {
            t_2.f0().e1(station.getLocation().getLatitude(),station.getLocation().getLongitude());
        }
    }


    private void onLeftArrowClick(a_2 e) {
        y0.o_2.j("Click left on dialog");
        showPreviousStation();
    }

    private void onRightArrowClick(a_2 e) {
        y0.o_2.j("Click right on dialog");
        showNextStation();
    }

    /**
     * Wraps around, so after the last station comes index 0. currentIndex itself is updated only
     * in buildStationSwitcher while the new page is built.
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
     * Wraps around, so before index 0 comes the last station.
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

    private p_2 buildStationSwitcher(PetrolStation station) {
        p_2 switcher=new p_2(b_2.y());
        switcher.V0().i1((byte)2);
        switcher.V0().b1(2);
        p_2 titleHolder=new p_2(new r1.a_2());
        titleHolder.H5("PetrolStationSwitchPetrolStationContainer");
        m_2 title=new SizedLabel(station.getName(),"PetrolStationDialogHeadline");
        title.V0().g0(4);

        // The index comes from an id match and stays 0 when no id matches. If ids repeat, the last
        // match wins. getId must not return null.
        int selectedIndex=0;
        for (PetrolStation item : stationData.getStations()) {
            if (item.getId().equals(station.getId())) selectedIndex=stationData.getStations().indexOf(item);
        }

        f_2 previousButton= new ScalableIcon("left-arrow-blue.png");
        previousButton.H5("PetrolStationNextPreviousIcon");
        f_2 nextButton=new ScalableIcon("right-arrow-blue.png");
        nextButton.H5("PetrolStationNextPreviousIcon");
        titleHolder.l6("West",r1.c_2.s(previousButton))
                    .l6("East",r1.c_2.v(nextButton))
                    .l6("Center",title);
        // The counter is 1-based, for example the third of five stations shows "3/5".
        m_2 pageCounter=new SizedLabel(String.valueOf(selectedIndex+1)+"/"+stationData.getStations().size(),"PetrolStationDialogContentSmall");
        pageCounter.V0().g0(4);
        switcher.o6(titleHolder).o6(pageCounter);
        // showNextStation and showPreviousStation step from this value, so it must track the
        // station just built.
        currentIndex=selectedIndex;
        previousButton.R6(e -> onLeftArrowClick(e));
        nextButton.R6(e -> onRightArrowClick(e));
        return switcher;
    }


    /**
     * Order matters here. root starts hidden and is shown by the show listener, which must be
     * added before showWithTransition for it to fire. The swipe detector is reset whenever the
     * popup hides.
     */
    public void show(PetrolStation station) {
        PopupDialog popup=new PopupDialog();
        popup.H5("MainMenuPopupBackground");
        popup.I8().A4();
        popup.M8(true);
        popup.N8(true);
        p_2 root=new p_2(new r1.a_2());
        root.H5("MenuActivityBackground");
        root.K5(false);
        // Records every pointer event on root so onDragEnd can check whether the last touch fell
        // inside stationContent.
        root.U(e->setLastTouch(e));
        f_2 temp=new f_2();
        temp.H5("NoPaddingNoMarginNoBackground");
        temp.R6(e->invokeCallback(e));

        popup.G8().H5("NoPaddingNoMargin");
        popup.e8(new r1.a_2());
        p_2 backPanel=new p_2( new r1.e_2());
        backPanel.H5("NoPaddingNoMargin");
        backPanel.o6(r1.e_2.v(root, temp, buildContent(station,true)));
        popup.r6("Center",backPanel);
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
     * Both slots are replaced, and only the one chosen by useFirstSlot is built and added. Returns
     * rootPanel, not the slot.
     */
    public p_2 buildContent(PetrolStation station,boolean first) {
        dialogSlotA=new p_2(b_2.y());
        dialogSlotB=new p_2(b_2.y());
        if (useFirstSlot) {
            buildStationDialog(dialogSlotA,station,first);
            slideHolder.o6(dialogSlotA);
        }
        else {
            buildStationDialog(dialogSlotB,station,first);
            slideHolder.o6(dialogSlotB);
        }
        return rootPanel;
    }
    
    
}
