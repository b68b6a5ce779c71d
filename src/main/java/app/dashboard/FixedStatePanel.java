package app.dashboard;

import ui.Container;

import layouts.LayoutManager;

public class FixedStatePanel extends Container{
	
	public FixedStatePanel(LayoutManager layout) {
		super(layout);
		initState();
	}

	public FixedStatePanel(LayoutManager layout, String uiid) {
		super(layout, uiid);
		initState();
	}


	/**
	 * Both constructors call this, so every instance starts with the same scroll settings.
	 */
	private void initState(){
		setScrollVisible(false);
		setScrollableY(true);
	}
    
	@Override
	public void setX(int state) {
		super.setX(state);
	}
	
	
}
