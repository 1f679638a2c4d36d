// Stand-in for yanzhenjie's SwipeRecyclerView (an Android library not served here): a RecyclerView
// whose rows can have swipe menus; the app's lists use none, so it is the plain list.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
