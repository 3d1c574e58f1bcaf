/*
 * Base for the SDK's dialog screens. Subclasses call the title and button setters before
 * super.onCreate, because onCreate reads those fields once to build the common layout. A null
 * title hides the title view, a null button text hides that button, and when both texts are null
 * the whole bottom bar goes. The subclass supplies the presenter and the view placed in the
 * dialog's content area.
 */
package com.tallerel.sdk.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.util.ResourceIds;

/**
 * A dialog-styled activity. Title and buttons are set before onCreate, which builds the common
 * dialog frame from them: the title bar only with a title, the bottom bar only with buttons.
 */
public abstract class BaseDialogActivity extends Activity {

	/**
	 * Set from initPresenter in onCreate; it may be null, as BindPhoneActivity returns.
	 */
	protected BasePresenter mPresenter;

	private String title;
	private String positiveText, negativeText;
	private View.OnClickListener positiveListener, negativeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is made before the content view, so createContentView may already use it.
		mPresenter = initPresenter();
		setContentView(ResourceIds.LayoutIds.commonDialog);

		TextView titleView = (TextView) findViewById(ResourceIds.ViewIds.dialogTitle);
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((ViewGroup) findViewById(ResourceIds.ViewIds.dialogContent)).addView(createContentView());

		// When only one text is set the bar stays, and bindButton hides just the other button.
		if (positiveText == null && negativeText == null) {
			findViewById(ResourceIds.ViewIds.dialogBottomBar).setVisibility(View.GONE);
		}
		bindButton(ResourceIds.ViewIds.dialogOk, positiveText, positiveListener);
		bindButton(ResourceIds.ViewIds.dialogCancel, negativeText, negativeListener);
	}

	private void bindButton(int id, String text, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		if (text == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			// A non-null text with a null listener leaves the button doing nothing when clicked.
			button.setOnClickListener(listener);
		}
	}

	protected abstract View createContentView();

	public abstract BasePresenter initPresenter();

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
	}

	public void setPositiveDismissButton(String text) {
		setPositiveButton(text, dismissListener);
	}

	public void setNegativeDismissButton(String text) {
		setNegativeButton(text, dismissListener);
	}

	/**
	 * This is an instance initializer, so it is set before onCreate runs and the dismiss setters
	 * can use it.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
