/*
 * Exercises the profile editor through its screens: a user signs in, the router opens the editor,
 * and each row is tapped to open its own edit page or picker, after which the edited value must
 * show in the row. Changes reach the server only when the editor is left with Back and the
 * confirmation dialog is accepted, so each test ends with leaveAndSave before reading the server's
 * user record. withText, galleryPicture and pick are public static so that other module tests can
 * reuse them to find labels and to place and pick gallery pictures.
 */
package com.module.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiMonologueActivity;
import k.i.w.i.m.assemble.activity.KiwiNickNameActivity;
import k.i.w.i.m.assemble.activity.KiwiOccupationActivity;
import k.i.w.i.m.assemble.activity.KiwiTagActivity;

public class EditInfoWidgetTest extends AppTest {

    /**
     * The view in the tree that shows the text.
     */
    public static View withText(View view, String text) {
        // The search is depth-first and checks the view itself before its children, so the first
        // match in tree order wins. It returns null when no TextView's text equals the string
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity openEditor(String phone) {
        signIn(phone);
        FunctionRouter.getInstance().openEditInfo(RuntimeData.getInstance().getUser());
        Activity editor = host.follow();
        assertTrue(editor instanceof KiwiEditInfoActivity);
        // Rows are looked up by their labels, so the editor counts as usable only once the
        // nickname label appears.
        assertTrue(host.waitFor(() -> withText(editor.getWindow().getDecorView(), "昵称") != null));
        return editor;
    }

    private View row(Activity editor, String name) {
        // The label's parent is taken as the whole row. If no view shows the label, this throws a
        // NullPointerException.
        return (View) withText(editor.getWindow().getDecorView(), name).getParent();
    }

    private String value(Activity editor, String name) {
        // This works only while the label and its tv_content value share one parent.
        return ((TextView) row(editor, name).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Taps the row, and types the answer in the page that it opens, over the row's value, and saves.
     */
    private void edit(Activity editor, String name, Class<?> screen, String answer) {
        String shown = value(editor, name);
        row(editor, name).performClick();
        Activity opened = host.follow();
        assertEquals(screen, opened.getClass());
        EditText field = opened.findViewById(R.id.et_content);
        // The edit page must open prefilled with the value the row showed.
        assertEquals(shown, field.getText().toString());
        field.setText(answer);
        opened.findViewById(R.id.btn_top_right).performClick();
        // Saving must close the edit page and return to the same editor instance.
        assertEquals(editor, host.follow());
    }

    private void leaveAndSave(Activity editor) {
        // Back does not close the editor at once; it first raises a dialog whose text must be the
        // confirm_editinfo string.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), editor.getString(R.string.confirm_editinfo)));
        dialog.findViewById(com.app.base.R.id.tv_confirm).performClick();
        // The server record is read only after the editor has finished.
        assertTrue(host.waitFor(editor::isFinishing));
    }

    @Test
    public void fieldsFromTheServerAreChangedAndSavedOnLeaving() {
        Activity editor = openEditor("13800000721");
        // The starting values come from the server's record for this number.
        assertEquals("用户0721", value(editor, "昵称"));
        assertEquals("170cm", value(editor, "身高"));
        edit(editor, "昵称", KiwiNickNameActivity.class, "小明");
        edit(editor, "内心独白", KiwiMonologueActivity.class, "喜欢安静");
        edit(editor, "职业", KiwiOccupationActivity.class, "设计师");
        edit(editor, "标签", KiwiTagActivity.class, "旅行,音乐");
        assertEquals("小明", value(editor, "昵称"));

        row(editor, "身高").performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheel is found by its layout position: it is the third child of the confirm button's
        // grandparent.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) withText(picker, "确定").getParent().getParent()).getChildAt(2);
        // Wheel value 20 matches the shown 170cm, and setting 25 gives 175cm, so each step is one
        // centimetre.
        assertEquals(20, wheel.getValue());
        wheel.setValue(25);
        withText(picker, "确定").performClick();
        assertEquals("175cm", value(editor, "身高"));

        leaveAndSave(editor);
        JSONObject user = user("13800000721");
        assertEquals("小明", user.getString("nickname"));
        assertEquals("喜欢安静", user.getString("monologue"));
        assertEquals("设计师", user.getString("occupation"));
        assertEquals("旅行,音乐", user.getString("tags"));
        assertEquals("175cm", user.getString("height"));
        // The signed-in user's cached profile is updated as well as the server record.
        assertEquals("小明", RuntimeData.getInstance().getUser().getNickname());
    }

    /**
     * Puts a picture in the phone's gallery, as the camera would.
     */
    public static String galleryPicture(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        // Makes a 300 by 400 image filled with one colour and saves it as JPEG at quality 90 in
        // the public DCIM folder. The method returns the bare name, which pick uses to find the
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return name;
    }

    /**
     * Picks the picture on the picker screen in front.
     */
    public static void pick(Activity picker, String name) {
        ((View) withText(picker.getWindow().getDecorView(), name).getParent()).performClick();
    }

    @Test
    public void theAvatarTipLeadsToThePickerAndThePictureIsUploaded() throws Exception {
        String picture = galleryPicture("avatar_721.jpg", Color.BLUE);
        Activity editor = openEditor("13800000722");
        row(editor, "头像").performClick();
        // The avatar row first shows a tip dialog, and its OK button leads on to the picture
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        pick(host.follow(), picture);
        assertEquals(editor, host.follow());
        ImageView avatar = row(editor, "头像").findViewById(R.id.iv_avatar);
        // 300 is the width galleryPicture gave the picture, so the row shows the chosen file.
        assertEquals(300, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        leaveAndSave(editor);
        byte[] uploaded = server.file(user("13800000722").getString("avatar_url"));
        assertNotNull(uploaded);
        // Every JPEG file begins with the bytes 0xFF 0xD8, so the server holds the upload as a
        // JPEG.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }
}
