package com.tortatix.tiger.module.account;

import static com.tortatix.testing.MainLooper.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.PhotoSelect;
import com.tortatix.tiger.module.im.pic.Photo;
import com.tortatix.tiger.module.im.pic.PhotoActivity;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.util.avatar.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/** The first-avatar tip: its button picks a photo from the album, crops it and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class UploadAvatarTipActivityTest {
    private final List<ActionType> mEvents = new ArrayList<>();
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.get("http://stand-in.example/admin/reset");
        context = RuntimeEnvironment.getApplication();
        UserBean user = new AccountLikeDownloader(context).login("tester", "secret123").getResult();
        AccountManager.getInstance().saveLoggedInUserInfo(context, user);
        EventBus.getDefault().register(this);
    }

    @After
    public void logOut() {
        EventBus.getDefault().unregister(this);
        AccountManager.getInstance().logout(context);
    }

    public void onEventMainThread(ActionEvent event) {
        mEvents.add(event.getEventType());
    }


    @Test
    public void theButtonUploadsThePickedPhotoAsTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadAvatarTipActivity.startActivity(host);
        final UploadAvatarTipActivity tip = Robolectric.buildActivity(UploadAvatarTipActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.upload).performClick();

        // the picker's second choice: the album
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(choices).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(tip).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        File picked = File.createTempFile("album", ".jpg");
        picked.deleteOnExit();
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(1, picked.getPath(), "0"));
        shadowOf(tip).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoSelect.SAVE_PHOTO_LIST, photos));

        // the cropper writes its square where it is told, then the upload follows
        ShadowActivity.IntentForResult crop = shadowOf(tip).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        File cropped = new File(crop.intent.getStringExtra("save-path"));
        cropped.getParentFile().mkdirs();
        Files.copy(picked.toPath(), cropped.toPath());
        shadowOf(tip).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tip.isFinishing());
        assertTrue(mEvents.contains(ActionType.UPDATE_USER_AVATAR));
        String avatar = new PersonOwersDownloader(context).getUserPersonalCenter().getResult().avatarUrl;
        assertTrue(avatar.startsWith("http://img.account.example/avatar/"));
        assertEquals(avatar, AccountManager.getInstance().getCurrentAccount(context).getHeadImg());
    }

    @Test
    public void savingASquarePhotoKeepsItShownWhileTheCropperCloses() throws Exception {
        File square = File.createTempFile("square", ".png");
        square.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", square);
        File saved = new File(square.getPath() + ".crop.jpg");
        saved.deleteOnExit();
        Activity crop = Robolectric.buildActivity(CropImage.class, new Intent(context, CropImage.class)
                .putExtra("image-path", square.getPath()).putExtra("save-path", saved.getPath())).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) bar.getChildAt(1);
        ImageView shown = (ImageView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
    }
}
