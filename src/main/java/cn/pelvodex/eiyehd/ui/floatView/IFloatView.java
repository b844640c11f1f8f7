/*
 * Declares what a floating view offers: recycle, config update, hiding, and showing in an
 * Activity.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.app.Activity;

interface IFloatView {
	public void recycle();

	public void updateConfig(FloatViewConfig floatViewConfig);

	public void disappear();

	public void displayFull(Activity activity);
}
