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
	 * Both constructors call this, so every instance starts with the same u5 and k8 settings.
	 */
	private void initState(){
		u5(false);
		k8(true);
	}
    
	@Override
	public void setX(int state) {
		super.setX(state);
	}
	
	
}
