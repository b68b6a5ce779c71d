// Stand-in for Codename One's Tabs (com.codename1.ui.Tabs).
package ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import events.TabSelectListener;
import layouts.BorderLayout;
import layouts.GridLayout;

/**
 * Tabs: a bar of tab buttons and a content area showing the selected tab's component.
 */
public class TabbedContainer extends Container {

    /** The button of one tab in the tab bar; tapping it selects the tab. */
    public static class Tab extends ToggleButton {
        Tab(String title) {
            super(title);
            initUIID("Tab");
        }
    }

    private final Container tabBar = new Container(new GridLayout(1, 1), "TabsContainer");
    private final List<TabEntry> tabs = new ArrayList<>();
    private final List<TabSelectListener> listeners = new ArrayList<>();
    private int selectedIndex = -1;
    private String tabUIID;

    private static class TabEntry {
        final Tab button;
        final Component content;

        TabEntry(Tab button, Component content) {
            this.button = button;
            this.content = content;
        }
    }

    private final Container tabContent = new Container(new BorderLayout()) {
        @Override
        public List<Component> getShownChildren() {
            return selectedIndex < 0 ? Collections.emptyList() : Collections.singletonList(tabs.get(selectedIndex).content);
        }
    };

    public TabbedContainer() {
        super(new BorderLayout());
        initUIID("Tabs");
        add(BorderLayout.NORTH, tabBar);
        add(BorderLayout.CENTER, tabContent);
    }

    public void addTab(String title, Component content) {
        Tab button = new Tab(title);
        if (tabUIID != null) {
            button.setUIID(tabUIID);
        }
        int index = tabs.size();
        button.addActionListener(e -> setSelectedIndex(index));
        tabs.add(new TabEntry(button, content));
        tabBar.setLayout(new GridLayout(1, tabs.size()));
        tabBar.add(button);
        tabContent.add(content);
        if (selectedIndex < 0) {
            selectedIndex = 0;
            button.setSelected(true);
        }
    }

    public void addTab(String title, Bitmap icon, Component content) {
        addTab(title, content);
        tabs.get(tabs.size() - 1).button.setIcon(icon);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public String getTabTitle(int index) {
        return tabs.get(index).button.getText();
    }

    public String getTabName(int index) {
        return getTabTitle(index);
    }

    public Component getTabComponentAt(int index) {
        return tabs.get(index).content;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects a tab; the selection listeners hear a change of tab. */
    public void setSelectedIndex(int index) {
        // An index outside the tabs is silently ignored here, while Tabs throws
        // IndexOutOfBoundsException. Choosing the tab that is already selected also returns
        // without firing any listener.
        if (index < 0 || index >= tabs.size() || index == selectedIndex) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).button.setSelected(i == index);
        }
        for (TabSelectListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(old, index);
        }
        revalidate();
    }

    public void selectTab(int index, boolean animate) {
        // The animate argument is ignored, so the switch is always immediate, whereas Tabs can
        // slide to the selected tab.
        setSelectedIndex(index);
    }

    public void addSelectionListener(TabSelectListener l) {
        listeners.add(l);
    }

    public void removeSelectionListener(TabSelectListener l) {
        listeners.remove(l);
    }

    public void setOnTabSelected(TabSelectListener l) {
        addSelectionListener(l);
    }

    public Container getTabBar() {
        return tabBar;
    }

    public Container getTabContent() {
        return tabContent;
    }

    public void setTabUIID(String uiid) {
        tabUIID = uiid;
        for (TabEntry t : tabs) {
            t.button.setUIID(uiid);
        }
    }

    public void setTabStyleName(String uiid) {
        setTabUIID(uiid);
    }

    public void setTabsUIID(String uiid) {
        setTabUIID(uiid);
    }
}
