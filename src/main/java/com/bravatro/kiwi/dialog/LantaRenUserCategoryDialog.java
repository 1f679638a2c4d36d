package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import category.CategoryAction;
import category.CategoryItem;

/**
 * A user's menu in a room or a chat: the user's card, then the top actions (gift, private chat,
 * @) and below them those the signed-in user may take on the user (mute, kick); the listener
 * hears the action chosen.
 */
public class LantaRenUserCategoryDialog extends UserCategoryDialog {
    public interface CategoryListener {
        void onActionClick(int mMicPosition, CategoryAction action, User user);

        void onAvatarClick(UserForm userForm);
    }

    public LantaRenUserCategoryDialog(Context context, List<CategoryAction> topActions, List<CategoryAction> bottomActions, User user) {
        super(context, join(topActions, bottomActions), user);
    }

    private static List<CategoryItem> join(List<CategoryAction> topActions, List<CategoryAction> bottomActions) {
        List<CategoryItem> items = new ArrayList<>(topActions);
        items.addAll(bottomActions);
        return items;
    }

    public void setListener(final CategoryListener listener) {
        setCategoryListener(new CategorySelectListener() {
            @Override
            public void onCategorySelected(int index, CategoryItem category) {
                listener.onActionClick(-1, (CategoryAction) category, user);
            }
        });
    }
}
