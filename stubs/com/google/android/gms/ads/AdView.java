// Stand-in for the ad service's view (an ad service is not rebuilt here): a plain empty View with
// the two members the app's base activity calls when it leaves and when it shows the ad view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Shows no ads, unlike real AdView.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/** Shows no ad, so it takes no room from the screen that holds it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Called when the showing activity pauses. */
	public void pause() {
	}

	/** Called once the view is attached to the showing activity's ad container. */
	public void resume() {
	}
}
