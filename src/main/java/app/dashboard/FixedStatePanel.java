package app.dashboard;

import m1.Container;

import r1.Layout;

public class FixedStatePanel extends Container{
	
	public FixedStatePanel(Layout layout) {
		super(layout);
		initState();
	}

	public FixedStatePanel(Layout layout, String uiid) {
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
	public void w5(int state) {
		super.w5(state);
	}
	
	
}
