/*
 * Binds the empty PayView interface to the base presenter, adding no behaviour.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BasePresenter;

public class PayPresenter extends BasePresenter<PayPresenter.PayView> {

	public interface PayView {
	}

	public PayPresenter(PayView view) {
		super(view);
	}
}
