package com.module.editinfo;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The profile editor: loads the user's rows and the choices of each list field from the server,
 * keeps what the user changed, and saves it; a new avatar goes with the request as its file.
 */
public class EditInfoPresenter extends RequestPresenter {
    private final EditInfoView view;
    private final List<EditInfoB> options = new ArrayList<>();
    private final Map<String, String> changedData = new HashMap<>();
    private Map<String, List<String>> optionLists = new HashMap<>();
    private User editUser;
    private User otherUser;
    private int currentPosition = -1;
    private EditInfoAdapter adapter;

    public EditInfoPresenter(EditInfoView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * The user whose profile is edited: the signed-in user when none (or that user) is given.
     */
    public void setUser(User user) {
        User self = getLoginUser();
        if (user != null && self != null && user.getId() != self.getId()) {
            otherUser = user;
        }
        editUser = user != null ? user : self;
    }

    void setAdapter(EditInfoAdapter adapter) {
        this.adapter = adapter;
    }

    public void loadData() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("userId", String.valueOf(editUser.getId()));
        HTTPCaller.Instance().post("/api/app/getUserOptions", fields, UserOptionP.class, new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    options.clear();
                    if (data.getOptions() != null) {
                        options.addAll(data.getOptions());
                    }
                    if (data.getOption_lists() != null) {
                        optionLists = data.getOption_lists();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public int getOptionCount() {
        return options.size();
    }

    public EditInfoB getOption(int position) {
        return position >= 0 && position < options.size() ? options.get(position) : null;
    }

    public List<String> getOptionList(String key) {
        return optionLists.get(key);
    }

    /**
     * The tapped row becomes the current one, whose result the screen waits for.
     */
    void onItemClick(int position) {
        currentPosition = position;
        view.onItemClick(position);
    }

    public EditInfoB getCurrentOption() {
        return getOption(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The first row that has no value yet, for the screen to scroll to; 0 when all have one.
     */
    public int getScrollPosition() {
        for (int i = 0; i < options.size(); i++) {
            if (TextUtils.isEmpty(options.get(i).getContent())) {
                return i;
            }
        }
        return 0;
    }

    public Map<String, String> getChangedData() {
        return changedData;
    }

    public User getEditUser() {
        return editUser;
    }

    public User getOtherUser() {
        return otherUser;
    }

    /**
     * The signed-in user edits their own profile.
     */
    public boolean isEditMode() {
        return otherUser == null;
    }

    /**
     * Leaving with changes asks whether to save them.
     */
    public boolean needConfirm() {
        return true;
    }

    public void updateUserInfo() {
        save(null);
    }

    /**
     * Saves the changes to another user's profile.
     */
    public void submitUserInfo() {
        save(otherUser);
    }

    private void save(final User other) {
        Map<String, Object> fields = new HashMap<>();
        Map<String, Object> changes = new HashMap<>(changedData);
        String avatar = changedData.get("avatar_url");
        if (avatar != null && new File(avatar).isFile()) {
            changes.remove("avatar_url");
            fields.put("avatar", FileUtil.toBase64(avatar));
        }
        fields.put("user", changes);
        if (other != null) {
            fields.put("user_id", other.getId());
        }
        HTTPCaller.Instance().post("/api/app/updateUserInfo", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    changedData.clear();
                    if (other == null) {
                        RuntimeData.getInstance().setUser(user);
                    }
                    view.finishWithResult();
                }
            }
        });
    }
}
