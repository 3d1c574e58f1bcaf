package com.tallerel.framework.base;

/**
 * A screen's presenter, holding the screen as its view.
 */
public class BasePresenter<V> {
	/**
	 * Subclasses reach the screen through this field; it holds whatever was passed, null included.
	 */
	protected V mView;

	public BasePresenter(V view) {
		mView = view;
	}
}
