package com.wellelia.pixelengine.Promotion;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellelia.pixelengine.EngineUtils;

/**
 * One promotion tile on the promotions screen: darkens while pressed and, when clicked, acts on
 * its action. A "weblink" opens the action as a page in MyWebView; any other action is a store id
 * whose page is opened.
 */
class PromotionItemView extends TextView implements View.OnClickListener {
	final PromotionActivity activity;
	final String actionType;
	final String action;

	PromotionItemView(PromotionActivity activity, Context context, String actionType, String action) {
		super(context);
		this.activity = activity;
		this.actionType = actionType;
		this.action = action;
		setOnTouchListener(new PromotionTouchListener(this));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the exact string "weblink" opens the page view; every other actionType goes to the
		// store. A null actionType throws here.
		if (actionType.equals("weblink")) {
			Intent intent = new Intent(activity, MyWebView.class);
			// The action travels to the page view under the extra key "url".
			intent.putExtra("url", action);
			activity.startActivity(intent);
		} else {
			EngineUtils.openStorePage(action);
		}
	}
}
