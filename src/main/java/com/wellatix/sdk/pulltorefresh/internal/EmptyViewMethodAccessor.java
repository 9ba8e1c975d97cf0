/*
 * Interface with two methods that each take an empty-state View.
 */
package com.wellatix.sdk.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
