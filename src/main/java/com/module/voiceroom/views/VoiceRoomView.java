/*
 * A family voice room panel, hidden until enterRoom gives it a FamilyPresenter and the room data.
 * Its buttons go to the presenter (apply for or leave the mic, mute the user's own mic) or to the
 * callback (close the room, tap a seat). Seats are kept in a map ordered by seat number, and the
 * row of seat views is rebuilt from it on each update. exitRoom, hideRoom and resetSeats each
 * clear only their own part: the references, the visibility or the seats.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.module.voiceroom.R;

import java.util.Map;
import java.util.TreeMap;

import familychat.FamilyPresenter;

/**
 * The family's voice room inside its chat: its description and seats, a button to apply for a
 * seat (or leave it), the user's own mic, the speaker and the close button (for those who may
 * close it). A tap on a seat opens its user's menu.
 */
public class VoiceRoomView extends LinearLayout {
    public interface CallBack {
        void onLantaRenTopChanged();

        void onLantaRenCloseRequested();

        void onSeatClicked(int position, SeatUser seat);

        void onSeatLongClicked(int position, SeatUser seat);

        void onSpeakerGuideNeeded();
    }

    private CallBack callBack;
    private FamilyPresenter presenter;
    private FamilyVoiceRoomP room;
    /**
     * Maps each seat number to the user on it; the TreeMap keeps ascending number order, which is
     * the order the seat views are drawn in.
     */
    private final Map<Integer, SeatUser> seats = new TreeMap<>();
    private final LinearLayout seatsView;
    /**
     * Starts open; only toggleSelfMic changes it, and only while the user is on the mic.
     */
    private boolean micOpen = true;

    public VoiceRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_voice_room, this, true);
        seatsView = findViewById(R.id.ll_seats);
        findViewById(R.id.tv_pick_mic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                if (presenter.isOnMic()) {
                    presenter.leaveMic();
                } else {
                    presenter.applyMic();
                    // The label is refreshed right away for the apply case; leaving the mic does
                    // not refresh it here.
                    refreshApplyState();
                }
            }
        });
        findViewById(R.id.rl_mic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelfMic();
            }
        });
        findViewById(R.id.iv_close_room).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onLantaRenCloseRequested();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isRoomShowing() {
        return getVisibility() == VISIBLE;
    }

    public void enterRoom(FamilyPresenter presenter, FamilyVoiceRoomP room) {
        // The presenter and room are stored before the refresh calls because each of those calls
        // reads these fields.
        this.presenter = presenter;
        this.room = room;
        setVisibility(VISIBLE);
        refreshTop();
        refreshRole();
        refreshApplyState();
        if (callBack != null) {
            callBack.onLantaRenTopChanged();
        }
    }

    public void refreshTop() {
        ((TextView) findViewById(R.id.tv_room_title)).setText(room == null ? "" : room.getDescription());
    }

    public void refreshRole() {
        findViewById(R.id.iv_close_room).setVisibility(room != null && room.isManager() ? VISIBLE : GONE);
    }

    public void refreshApplyState() {
        ((TextView) findViewById(R.id.tv_pick_mic)).setText(presenter != null && presenter.isOnMic() ? R.string.family_voice_room_down_mic
                : presenter != null && presenter.isApplyingMic() ? R.string.voice_room_applying : R.string.voice_room_apply);
    }

    /**
     * A seat changed: its user sits on it (number above 0) or left it.
     */
    public void updateSeat(SeatUser seat) {
        // Any seat the same user held is removed first, iterating a copy so the map can change
        // inside the loop. A user on seat 2 reported on seat 5 ends up only on seat 5; reported
        // with number 0 they end up on no seat. A different user reported on a taken number
        // replaces the one there.
        for (Map.Entry<Integer, SeatUser> entry : new TreeMap<>(seats).entrySet()) {
            if (entry.getValue().getUser_id() == seat.getUser_id()) {
                seats.remove(entry.getKey());
            }
        }
        if (seat.getNumber() > 0) {
            seats.put(seat.getNumber(), seat);
        }
        seatsView.removeAllViews();
        for (final SeatUser user : seats.values()) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_voice_room_seat, seatsView, false);
            view.setText(user.getNickname());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onSeatClicked(user.getNumber(), user);
                    }
                }
            });
            seatsView.addView(view);
        }
        refreshApplyState();
    }

    /**
     * The user's own mic on or off.
     */
    public void toggleSelfMic() {
        if (presenter == null || !presenter.isOnMic()) {
            return;
        }
        micOpen = !micOpen;
        int me = presenter.getSelfUser().getId();
        if (micOpen) {
            presenter.openUserMic(me);
        } else {
            presenter.closeUserMic(me);
        }
        // The mic view is selected while the mic is closed.
        findViewById(R.id.rl_mic).setSelected(!micOpen);
    }

    public void exitRoom() {
        // Only the references are cleared; the panel stays visible and the seats stay until
        // hideRoom and resetSeats run. After this the mic buttons do nothing, as they return on a
        // null presenter.
        presenter = null;
        room = null;
    }

    public void hideRoom() {
        setVisibility(GONE);
    }

    public void resetSeats() {
        seats.clear();
        seatsView.removeAllViews();
    }
}
