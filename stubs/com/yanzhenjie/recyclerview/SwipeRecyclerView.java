// Stand-in for yanzhenjie's SwipeRecyclerView (an Android library not served here): a RecyclerView
// whose rows can have swipe menus; the app's lists use none, so it is the plain list, with the
// header views added shown above its items.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        place();
    }

    @Override
    protected List<View> getHeaderViews() {
        return headers;
    }
}
