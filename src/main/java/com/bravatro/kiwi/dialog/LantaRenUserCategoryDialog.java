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
        default void onActionClick(int mMicPosition, CategoryAction action, User user) {
        }

        default void onAvatarClick(UserForm userForm) {
        }

        /**
         * The family chat's form: the item chosen, whatever it is.
         */
        default void onCategoryClick(int position, CategoryItem item, User user) {
        }

        default void onCategoryForm(UserForm userForm) {
        }
    }

    public LantaRenUserCategoryDialog(Context context, List<CategoryAction> topActions, List<CategoryAction> bottomActions, User user) {
        super(context, join(topActions, bottomActions), user);
    }

    /**
     * The family chat's menu: the actions on the user, then the managers' items; from names the
     * chat it is shown in.
     */
    public LantaRenUserCategoryDialog(Context context, List<CategoryItem> actions, List<CategoryItem> items, User user, String from) {
        super(context, joinItems(actions, items), user);
    }

    private static List<CategoryItem> joinItems(List<CategoryItem> actions, List<CategoryItem> items) {
        List<CategoryItem> all = new ArrayList<>(actions);
        all.addAll(items);
        return all;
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
                if (category instanceof CategoryAction) {
                    listener.onActionClick(-1, (CategoryAction) category, user);
                } else {
                    listener.onCategoryClick(index, category, user);
                }
            }
        });
    }
}
