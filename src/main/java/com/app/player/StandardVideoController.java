package com.app.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls over a player: the components added to it hear its play states (a PrepareView hides
 * its cover while the video plays). A private component stays where it is in the layout.
 */
public class StandardVideoController extends FrameLayout implements VideoView.OnStateChangeListener {
    private final List<View> components = new ArrayList<>();
    private boolean showLoading = true;
    private boolean gestureEnabled = true;

    public StandardVideoController(Context context) {
        super(context);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public void addControlComponent(View component, boolean isPrivate) {
        if (!components.contains(component)) {
            components.add(component);
        }
        if (!isPrivate && component.getParent() == null) {
            addView(component);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        for (View component : new ArrayList<>(components)) {
            if (component instanceof PrepareView) {
                ((PrepareView) component).onPlayStateChanged(playState);
            }
        }
    }
}
