/*
 * Walks the real-person check: with camera permission granted, the test opens the check screen,
 * takes a shot on the camera screen, submits it and reads the result screen. It then follows both
 * buttons the result screen offers. Retaking opens a new check screen. Changing the avatar goes
 * through the same tip dialog and gallery picker as the profile editor and reuses its helpers. The
 * test checks the outcome both on screen and in the server's user record.
 */
package com.module.livingcertif;

import static com.module.editinfo.EditInfoWidgetTest.galleryPicture;
import static com.module.editinfo.EditInfoWidgetTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiLivingCameraActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifResultActivity;

/**
 * The real-person check: a live photo from the camera is sent, and the result screen shows the
 * server's state and buttons.
 */
public class LivingCertifWidgetTest extends AppTest {

    private Activity tap(Activity screen, int id) {
        // Moves the main looper 600 ms forward before every click, so delayed work from the
        // previous screen has run and taps are spaced apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(id).performClick();
        return host.follow();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aLivePhotoIsSentAndTheResultOffersRetakeAndANewAvatar() throws Exception {
        // Permission is granted before any screen opens, so the camera screen can start without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn("13800000761");
        FunctionRouter.getInstance().openLivingCertif();
        Activity certif = host.follow();
        assertTrue(certif instanceof KiwiLivingCertifActivity);

        Activity camera = tap(certif, R.id.rl_real_person);
        assertTrue(camera instanceof KiwiLivingCameraActivity);
        // Drives the camera screen through a pause and a resume before the shot is taken.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
        tap(camera, R.id.tv_take_camera);
        assertTrue(host.waitFor(() -> host.current() == certif));
        assertEquals(View.VISIBLE, certif.findViewById(R.id.iv_delete).getVisibility());
        // Once a photo is held, the delete button shows and the thumbnail holds the 480-pixel-wide
        // shot.
        assertEquals(480, ((BitmapDrawable) ((ImageView) certif.findViewById(R.id.iv_real_person)).getDrawable()).getBitmap().getWidth());

        tap(certif, R.id.tv_auth);
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiLivingCertifResultActivity));
        Activity result = host.current();
        JSONObject user = user("13800000761");
        assertEquals(2, user.getIntValue("real_person_status"));
        // The photo reached the server: a file is stored under the URL held in the user record.
        assertNotNull(server.file(user.getString("real_person_url")));
        assertEquals("头像未能与真人照片比对，请上传本人正脸头像或重新拍摄", text(result, R.id.tv_result_tip));
        assertEquals("修改头像", text(result, R.id.tv_confirm));
        assertEquals("重新拍摄", text(result, R.id.tv_re_camera));
        ImageView living = result.findViewById(R.id.iv_living);
        // The result screen's photo is loaded after the screen opens, so it is polled.
        assertTrue(host.waitFor(() -> living.getDrawable() != null));

        Activity retake = tap(result, R.id.tv_re_camera);
        assertTrue(retake instanceof KiwiLivingCertifActivity);
        retake.finish();
        // Finishing the retake screen must land back on the same result screen.
        assertEquals(result, host.follow());

        String picture = galleryPicture("avatar_761.jpg", Color.RED);
        tap(result, R.id.tv_confirm);
        // The tip dialog's id comes from the editinfo module's resources because it is the same
        // dialog the profile editor shows.
        ShadowDialog.getLatestDialog().findViewById(com.module.editinfo.R.id.tv_ok).performClick();
        pick(host.follow(), picture);
        assertEquals(result, host.follow());
        assertTrue(host.waitFor(() -> "照片已提交，请耐心等待审核".equals(text(result, R.id.tv_result_tip))));
        assertEquals(0, user.getIntValue("real_person_status"));
        assertNotNull(server.file(user.getString("avatar_url")));
        // Once the avatar is submitted the retake option is hidden, and the confirm button then
        // closes the result screen.
        assertEquals(View.GONE, result.findViewById(R.id.tv_re_camera).getVisibility());
        tap(result, R.id.tv_confirm);
        assertTrue(result.isFinishing());
    }
}
