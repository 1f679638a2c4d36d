/*
 * Turns each offset report of an AppBarLayout into one of three states and passes the state, with
 * the raw offset, to the subclass's onStateChanged; the state is worked out afresh on every call,
 * so the same state can be reported many times in a row.
 */
package k.i.w.i.m.yuanfen;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Hears an app bar's offset as a state: fully expanded, fully collapsed, or in between (IDLE).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // The offset runs from zero down to minus the scroll range; with a range of 300, an
            // offset of -300 is collapsed and -150 is idle.
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        onStateChanged(appBarLayout, state, verticalOffset);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);
}
