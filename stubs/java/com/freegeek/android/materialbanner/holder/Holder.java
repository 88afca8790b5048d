// Stand-in for MaterialBanner (not served by the registries): the page holder the app implements,
// which makes a page's view and fills it with that page's item.
package com.freegeek.android.materialbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
