package com.tortatix.tiger.common.ui.fullimage;

import static com.tortatix.testing.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The picture viewer's save: the picture is downloaded into the album and registered in the media store. */
@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {
    private Context app;

    /** The platform's media store as an app sees it: an insert that sets _data is refused. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey(MediaStore.MediaColumns.DATA)) throw new IllegalArgumentException("Mutation of _data is not allowed.");
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Opens the viewer on the url, taps save and answers the toast shown. */
    private String save(String url) throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        FullImageActivity viewer = Robolectric.buildActivity(FullImageActivity.class,
                FullImageActivity.newURLIntent(app, url, new ArrayList<>(Arrays.asList(url)))).setup().get();
        viewer.findViewById(R.id.download_photo).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPictureThatIsNotThereGivesTheFailedToast() throws Exception {
        assertEquals(app.getString(R.string.photo_album_failed_to_save), save("http://appserver.example/img/missing.png"));
    }

    @Test
    public void aFailedSaveCanBeTriedAgain() throws Exception {
        save("http://appserver.example/img/missing.png");
        assertEquals(app.getString(R.string.photo_album_failed_to_save), save("http://appserver.example/img/missing.png"));
    }

    @Test
    public void savesASeededPictureAndAnUploadedAvatar() throws Exception {
        assertEquals(app.getString(R.string.photo_album_succeed_to_save), save("https://img.shop-api.example/p/1001.png"));
        byte[] png = Files.readAllBytes(new File(Constants.ALBUM_PATH + "1001.png").toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        StandIn.get("http://stand-in.example/admin/reset");
        AccountManager.getInstance().saveLoggedInUserInfo(app, new AccountLikeDownloader(app).login("tester", "secret123").getResult());
        File photo = File.createTempFile("avatar", ".jpg");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), jpeg);
        final String[] avatar = new String[1];
        new AccountLikeDownloader(app).uploadAvatar(photo.getPath(), new Callback<UserResult<String>>() {
            @Override
            public void onResponse(Call<UserResult<String>> call, Response<UserResult<String>> response) {
                avatar[0] = response.body().getResult();
            }

            @Override
            public void onFailure(Call<UserResult<String>> call, Throwable t) {
                avatar[0] = "";
            }
        });
        waitFor(() -> avatar[0] != null);
        assertEquals(app.getString(R.string.photo_album_succeed_to_save), save(avatar[0]));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(Constants.ALBUM_PATH + avatar[0].substring(avatar[0].lastIndexOf('/') + 1)).toPath()));
        AccountManager.getInstance().logout(app);
    }
}
