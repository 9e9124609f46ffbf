package at.zenvebex.wienmobil;

import android.support.v4.widget.f;
import android.view.View;

class MainDrawerListener implements f {

	final MainActivity activity;
	
	MainDrawerListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(int newState) {
	}
	
	@Override
	public void a(View drawerView) {
		// Starts activity.showAnimation on the drawer icon. b(View) starts hideAnimation. The
		// other callbacks do nothing.
		activity.drawerIcon.startAnimation(activity.showAnimation);
	}
	
	@Override
	public void a(View drawerView, float slideOffset) {
	}
	
	@Override
	public void b(View drawerView) {
		activity.drawerIcon.startAnimation(activity.hideAnimation);
	}
}
