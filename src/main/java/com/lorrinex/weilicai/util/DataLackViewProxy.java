/*
 * Switches a screen between a no-network view, a no-data view and its content views according to a
 * status code. Taps on the two placeholder views are forwarded to listeners set later. A separate
 * no-network message view can be toggled on its own.
 */
package com.lorrinex.weilicai.util;

import android.view.View;

public class DataLackViewProxy {

	public static final int STATUS_NO_NET = 1;
	public static final int STATUS_HAVE_DATA = 2;
	public static final int STATUS_NO_DATA = 3;
	private NonetViewClickListener nonetlistener;
	private NodataClickListener noDatalistener;

	private View noNetView;
	private View notadaView;

	private View noNetMsg;

	private View[] contentViews;

	public DataLackViewProxy(View noNetView, View notadaView, View... contentViews) {
		this.noNetView = noNetView;
		this.notadaView = notadaView;
		this.contentViews = contentViews;
		// The two placeholder views must be non-null. The listeners are looked up at tap time, so
		// they can be set after construction.
		this.noNetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (nonetlistener != null) {
					nonetlistener.doNonetClick(v);
				}
			}
		});
		this.notadaView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (noDatalistener != null) {
					noDatalistener.doNodataClick(v);
				}
			}
		});
	}
	
	/**
	 * Leaves every view null, so setEmptyViewVisible needs the other constructor.
	 */
	public DataLackViewProxy() {

	}
	
	public void setNonetmsgView(View view) {
		noNetMsg = view;
	}
	
	public void setNonetmsgVisible(int isVisible) {
		if (noNetMsg != null) {
			noNetMsg.setVisibility(isVisible);
		}
	}
	
	public boolean isNoNetVisible() {
		// Requires setNonetmsgView first, as noNetMsg is read here without a null check.
		return noNetMsg.getVisibility() == View.VISIBLE;
	}

	public static interface NonetViewClickListener {
		public void doNonetClick(View view);
	}
	public static interface NodataClickListener {
		public void doNodataClick(View view);
	}

	public void setClickListener(NonetViewClickListener listener) {
		nonetlistener = listener;
	}
	
	public void setClickListenerNodata(NodataClickListener listener) {
		noDatalistener = listener;
	}
	
	public void setEmptyViewVisible(int status) {
		int noDataViewVisible = View.GONE;
		int noNetViewVisible = View.GONE;
		int content = View.VISIBLE;
		// Each status sets all three groups: NO_NET shows only the no-network view, NO_DATA shows
		// only the no-data view, and HAVE_DATA or any other value shows only the content views.
		if (status == STATUS_NO_NET) {
			noNetViewVisible = View.VISIBLE;
			content = View.GONE;
		} else if (status == STATUS_HAVE_DATA) {

		} else if (status == STATUS_NO_DATA) {
			noDataViewVisible = View.VISIBLE;
			noNetViewVisible = View.GONE;
			content = View.GONE;
		}
		notadaView.setVisibility(noDataViewVisible);
		noNetView.setVisibility(noNetViewVisible);
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].setVisibility(content);
		}
	}

}
