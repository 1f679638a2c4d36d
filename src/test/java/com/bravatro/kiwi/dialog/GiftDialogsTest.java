/*
 * Exercises two dialogs against the test server as one signed-in user, whose id the `@Before` step
 * keeps in `me`. The wish test walks from the manage dialog to the gift list and the single-gift
 * count dialog, then back to the manage dialog. It uses `shown()` to wait until each dialog is the
 * latest one showing. The effects test changes two settings and reads the user's server record to
 * prove each change was stored. It then writes both fields back once the dialog is closed.
 */
package com.bravatro.kiwi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.start.AppTest;
import z.albert.wish_list_f.gift.list.GiftListDialog;
import z.albert.wish_list_f.manage.WishManageDialog;

/**
 * The wish gift list with the single-gift dialog, and the special-effects settings.
 */
public class GiftDialogsTest extends AppTest {
    /**
     * Id of the signed-in user; it is the key into `server.users` for reading that user's stored
     * settings.
     */
    private int me;

    @Before
    public void signInAsAJie() {
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
    }

    /**
     * Polls until the newest dialog Robolectric has tracked is of the type and showing, then
     * returns it cast. If the wait fails the assertion fails, so a wrong dialog is never returned.
     */
    private <T extends Dialog> T shown(Class<T> type) {
        assertTrue(host.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWishGiftIsPickedFromTheServersListWithItsCount() {
        FunctionRouter.getInstance().showWishManageDialog();
        WishManageDialog manage = shown(WishManageDialog.class);
        manage.findViewById(z.albert.wish_list_f.R.id.tv_add).performClick();
        GiftListDialog list = shown(GiftListDialog.class);
        assertEquals("心愿礼物", ((TextView) list.tabRecycler.findViewById(z.albert.wish_list_f.R.id.tv_name)).getText().toString());
        // Saving before any gift is picked just closes the list; no count dialog follows.
        list.saveButton.performClick();
        assertFalse("nothing picked, nothing wished", list.isShowing());

        manage.findViewById(z.albert.wish_list_f.R.id.tv_add).performClick();
        list = shown(GiftListDialog.class);
        // The gift adapter fills from the server after the dialog shows, so the wait reads the
        // latest dialog until it holds three gifts.
        assertTrue(host.waitFor(() -> ((GiftListDialog) ShadowDialog.getLatestDialog()).giftAdapter.getItemCount() == 3));
        ViewGroup gifts = list.giftRecycler;
        clickText(gifts, "棒棒糖");
        list.saveButton.performClick();
        GiftSingleSendDialog count = shown(GiftSingleSendDialog.class);
        assertTrue(host.waitFor(() -> "棒棒糖".equals(count.tvName.getText().toString())));
        assertEquals("送 99 个", count.tvNum.getText().toString());
        // The count starts at 99; picking 10 turns the price line into 200 diamonds and +20
        // intimacy, that is 20 diamonds and 2 degrees per gift.
        count.tvNum.performClick();
        clickText(count.rv, "10");
        assertEquals("200钻石(亲密度+20°C)", count.tvPrice.getText().toString());
        count.findViewById(R.id.tv_confirm).performClick();
        // Confirming hands the wish back to the manage dialog, whose row must show the gift name
        // and also 0/10, ending in the count of 10 picked above.
        assertTrue(host.waitFor(() -> manageShows(manage, "棒棒糖")));
        assertTrue(manageShows(manage, "0/10"));
    }

    /**
     * True when some text view under the manage dialog's `ll_wishes` container holds the text;
     * `findText` returns null when nothing matches.
     */
    private static boolean manageShows(WishManageDialog manage, String text) {
        return findText((ViewGroup) manage.findViewById(z.albert.wish_list_f.R.id.ll_wishes), text) != null;
    }

    @Test
    public void specialEffectsSettingsAreKeptOnTheServer() {
        // The dialog is built directly on the current activity and starts from the stored
        // defaults: gift effects on and HD mode selected.
        SpecialEffectsManagementDialog dialog = new SpecialEffectsManagementDialog(host.current());
        dialog.show();
        assertTrue(dialog.giftSwitch.isChecked());
        assertTrue(dialog.hdModeView.isSelected());
        dialog.giftSwitch.performClick();
        // Turning the switch off is checked three ways: the runtime user's flag,
        // `gift_svga_status` 1 in the server record, and the switch itself.
        assertTrue(host.waitFor(() -> RuntimeData.getInstance().getUser().isGiftSpecialEffectShieldingClose()));
        assertEquals(1, server.users.get(me).getIntValue("gift_svga_status"));
        assertFalse(dialog.giftSwitch.isChecked());

        dialog.smoothModeView.performClick();
        assertTrue(host.waitFor(() -> dialog.smoothModeView.isSelected()));
        assertEquals("dim", server.users.get(me).getString("special_effects_type"));
        assertFalse(dialog.hdModeView.isSelected());
        dialog.dismiss();
        // Writes the record's two fields back to 0 and vivid, so the record no longer carries what
        // this test changed.
        JSONObject user = server.users.get(me);
        user.put("gift_svga_status", 0);
        user.put("special_effects_type", "vivid");
    }
}
