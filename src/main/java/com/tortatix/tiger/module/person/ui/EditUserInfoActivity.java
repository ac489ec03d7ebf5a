/*
 * Profile editing screen that shows the avatar, nickname, gender and status, and sends each edit
 * through its own route. It needs a logged-in account: onCreate, onResume and the avatar click
 * each close the screen when there is none. Nickname and avatar URL come from the launch intent,
 * while gender and status are fetched by LoadUserInfoTask behind a LoadingView that offers a
 * retry. Nickname and status are edited in child activities under request codes 11 and 22, and
 * gender through GenderPickerDialog and ChangeGenderTask. The avatar comes from PhotoPicker
 * results that are uploaded through the platform SDK, and onActivityResult sorts all these results
 * by request code.
 */
package com.tortatix.tiger.module.person.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.os.BackgroundTask;
import com.syvetro.util.StringUtil;
import com.evdavan.sdk.EvdavanPlatform;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.ImageLoaderFactory;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.PhotoPicker;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.common.ui.LoadingView;
import com.tortatix.tiger.module.person.api.PersonApi;
import com.tortatix.tiger.module.person.bean.UserGenderStatus;
import com.tortatix.tiger.util.image.ImageLoader;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.TipUtil;
import com.tortatix.tiger.util.ViewInjector;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ViewInject(value = R.layout.edit_user_info_main)
public class EditUserInfoActivity extends FragmentActivity implements View.OnClickListener {

   @ViewInject(value = R.id.user_avatar_imageView)
   private ImageView avatarImage;

   @ViewInject(value = R.id.editUserAvatarLayout)
   private LinearLayout avatarLayout;

   @ViewInject(value = R.id.nickName)
   private TextView nickNameText;

   @ViewInject(value = R.id.gender)
   private TextView genderText;

   @ViewInject(value = R.id.status)
   private TextView statusText;

   @ViewInject(value = R.id.bodyLayout)
   private RelativeLayout bodyLayout;

   @ViewInject(value = R.id.top_title)
   private TextView titleText;

   @ViewInject(value = R.id.top_return)
   private TextView returnText;

   /**
    * Built in initStateView over bodyLayout. Its click reruns loadUserInfo, so it also serves as
    * the retry for a failed load.
    */
   private LoadingView stateView;

   private ImageLoader imageLoader;

   /**
    * Taken from the launch intent, not from LoadUserInfoTask.
    */
   private String nickName;
   /**
    * May be null or blank, which shows the default avatar. It is replaced by the account's avatar
    * after a successful change.
    */
   private String avatarUrl;

   private PhotoPicker photoPicker;

   private GenderPickerDialog genderDialog;

   /**
    * The nickname must be non-empty, while avatarUrl may be null. The extra keys must match those
    * in readIntentExtras.
    */
   public static Intent createIntent(Context context, String nickName, String avatarUrl) {
      if (context == null || StringUtil.isEmpty(nickName)) {
         throw new IllegalArgumentException("context or nickName cant be null!");
      }

      Intent intent = new Intent(context, EditUserInfoActivity.class);
      intent.putExtra("key_nickname_string", nickName);
      intent.putExtra("key_avatar_url_string", avatarUrl);
      return intent;

   }

   private void updateUserInfo(UserGenderStatus info) {
      // A URL that is empty after trimming falls back to the bundled default image instead of a
      // network load.
      if (avatarUrl != null && !"".equals(avatarUrl.trim())) {
         imageLoader.setLoadingImage(R.drawable.loading_default_image);
         imageLoader.display(avatarUrl, avatarImage);
      } else {
         avatarImage.setImageResource(R.drawable.default_avatar);
      }
      nickNameText.setText(nickName);
      genderText.setText(info.getGender());
      // A null signature is shown as an empty string.
      statusText.setText(info.getSignature() != null ? info.getSignature() : "");
   }

   private void readIntentExtras() {
      Intent intent = getIntent();
      // Without an intent only a tip is shown and both fields stay null, so the nickname view ends
      // up empty.
      if (intent != null) {
         nickName = intent.getStringExtra("key_nickname_string");
         avatarUrl = intent.getStringExtra("key_avatar_url_string");
      } else {
         TipUtil.getInstance(getApplicationContext()).show("出了点小问题...", true);
      }


   }

   private void changeAvatar(String imagePath) {
      EvdavanPlatform.getInstance().changeAccountHeadPhoto(this, imagePath, new EvdavanPlatform.OnAccountListener() {
         @Override
         public void onCallBack(int statusCode) {
            // Only status code 0 is handled. Any other code leaves the old avatar in place with no
            // message.
            switch (statusCode) {
               case 0:
                  // The new URL is read from the stored account rather than from the callback.
                  avatarUrl = AccountManager.getInstance().getAccount(EditUserInfoActivity.this).getAvatar();
                  refreshAvatar();
                  getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                  // Announces the new avatar on the default EventBus for any subscribers.
                  EventBus.getDefault().post(new EventMessage<>(EventType.UPDATE_USER_AVATAR));
                  break;
               default:
                  break;
            }
         }
      });
   }

   private void initTitleBar() {
      titleText.setText(R.string.editUserInfo);

      returnText.setVisibility(View.VISIBLE);
      returnText.setOnClickListener(this);

   }

   private void updateNickName(String newNickName) {
      if (nickNameText != null) {
         nickNameText.setText(newNickName);
      }
   }

   private void initStateView() {
      stateView = new LoadingView(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            loadUserInfo();
         }
      });
      stateView.attach(getLayoutInflater(), bodyLayout);
   }

   private void updateStatus(String newStatus) {
      if (statusText != null) {
         statusText.setText(newStatus);
      }
   }


   private void initImageLoader() {
      // refreshAvatar later turns off caching on this loader.
      imageLoader = ImageLoaderFactory.getImageLoader();
   }

   private void updateGender(String gender) {
      genderText.setText(gender);
   }

   private void bindClickListeners() {
      avatarLayout.setOnClickListener(this);
      nickNameText.setOnClickListener(this);
      genderText.setOnClickListener(this);
      statusText.setOnClickListener(this);
   }

   private void loadUserInfo() {
      // Each call starts a new task, so every retry from the state view issues a fresh request.
      new LoadUserInfoTask(getApplicationContext()).execute();
   }

   private void refreshAvatar() {
      // Caching is switched off before display so the image at the URL is loaded again. The view's
      // current width and height are passed as the target size.
      imageLoader.setCacheEnabled(false);
      imageLoader.setLoadingImage(R.drawable.loading_default_image);
      imageLoader.display(avatarUrl, avatarImage, avatarImage.getWidth(), avatarImage.getHeight());
        // Every avatar refresh also posts UPDATE_SLIVER_COIN.
        EventBus.getDefault().post(new EventMessage<>(EventType.UPDATE_SLIVER_COIN));
   }

   private void editNickName() {
      // Starts from the displayed nickname; the child's result comes back under request code 11.
      Intent intent = EditNickNameActivity.createIntent(getApplicationContext(), nickNameText.getText().toString());
      startActivityForResult(intent, 11);
   }

   private void editGender() {
      showGenderDialog();
   }

   private void editStatus() {
      // The displayed status is passed as the starting text. EditStatusActivity returns the new
      // text under request code 22.
      Intent intent = EditStatusActivity.createIntent(getApplicationContext(), statusText.getText().toString());
      startActivityForResult(intent, 22);
   }


   private void closeActivity() {
      finish();
   }


   private void showGenderDialog() {
      // Seeded with the displayed gender. The instance is kept so dismissGenderDialog can close it
      // later.
      genderDialog = GenderPickerDialog.newInstance(genderText.getText().toString());
      genderDialog.show(getSupportFragmentManager(), "dialog");
   }

   public void dismissGenderDialog() {
      if (genderDialog != null) {
         genderDialog.dismiss();
      }
   }

   public void changeGender(String newGender) {
      // The gender view changes only after the server accepts the change, using the gender in the
      // response.
      new ChangeGenderTask(this, newGender).execute();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Non-OK results are ignored for every request, so a cancelled child screen or photo pick
      // changes nothing.
      if (resultCode == RESULT_OK) {
         switch (requestCode) {
            case 11:
               String newNickName = data.getStringExtra("key_new_nick_name_string");
               updateNickName(newNickName);
               break;
            case 22:
               String newStatus = data.getStringExtra("key_new_status_string");
               updateStatus(newStatus);
               break;
            // Any request code other than 11 and 22 goes to PhotoPicker, so the picker's own codes
            // must differ from these two.
            default:
               photoPicker.onActivityResult(requestCode, resultCode, data);
               // Only the first picked photo is uploaded. The list is then cleared so the same
               // photo is not sent again.
               if (photoPicker.getPhotoList().size() != 0) {
                  changeAvatar(((PhotoItemBean) photoPicker.getPhotoList().get(0)).path);
                  photoPicker.clear();
               }
               break;
         }
      }

   }

   @Override
   public void onBackPressed() {
      // Back behaves the same as the title bar's return button.
      closeActivity();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.top_return:
            closeActivity();
            break;
         case R.id.editUserAvatarLayout:
            // Rechecks login before opening the picker; a logged-out user gets a tip and the
            // screen closes.
            if (!AccountManager.getInstance().isLogin(this)) {
                TipUtil.getInstance(this).show(getString(R.string.reLogin_retry_tips), false);
                finish();
                return;
            }
            photoPicker.show();
            break;
         case R.id.nickName:
            editNickName();
            break;
         case R.id.gender:
            editGender();
            break;
         case R.id.status:
            editStatus();
            break;
         default:
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ViewInjector.inject(this, this);
      // Runs right after injection; the return skips all remaining setup and the initial load.
      if (!AccountManager.getInstance().isLogin(this)) {
          TipUtil.getInstance(this).show(getString(R.string.reLogin_retry_tips), false);
          finish();
          return;
      }
      readIntentExtras();
      initTitleBar();
      initStateView();
      initImageLoader();
      bindClickListeners();

      // Created before the saved state below is applied to it.
      photoPicker = new PhotoPicker(this, 96, 96);

      // Restores the photo path and list written by onSaveInstanceState, so a pick in progress
      // survives recreation of the activity.
      if (savedInstanceState != null) {
         if (savedInstanceState.containsKey("photoPath")) {
            photoPicker.setPhotoPath(savedInstanceState.getString("photoPath"));
            ArrayList<PhotoItemBean> photoList = savedInstanceState.getParcelableArrayList("photoList");
            photoPicker.setPhotoList(photoList);
         }
      }


      // The load comes last because its callbacks use stateView and the views set up above.
      loadUserInfo();
   }

   /**
    * Fetches gender and status. It holds the application context passed in by loadUserInfo.
    */
   private class LoadUserInfoTask extends BackgroundTask<Void, Void, com.tortatix.tiger.common.net.bean.Result<UserGenderStatus>> {
      private Context context;

      public LoadUserInfoTask(Context context) {
         this.context = context;
      }

      @Override
      protected com.tortatix.tiger.common.net.bean.Result<UserGenderStatus> doInBackground(Void... params) {
         PersonApi personApi = new PersonApi(context);
         return personApi.getUserInfo();

      }

      @Override
      protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<UserGenderStatus> result) {
         super.onPostExecute(result);
         // A missing payload is treated like an invalid code. Code 6 also logs out and finishes.
         // In every failure case the error view is then shown and updateUserInfo is not reached.
         if (!result.isHasReturnValidCode() || result.getResult() == null) {
            if (result.getErrorCode() == 6) {
               AccountManager.getInstance().logout(getApplicationContext());
                TipUtil.getInstance(EditUserInfoActivity.this).show(getString(R.string.reLogin_retry_tips), false);
                finish();
            }
            stateView.showError(context, result.getErrorCode());
            return;
        }
          // Hiding the state view reveals the content, which is then filled from the payload.
          stateView.hide();
          updateUserInfo(result.getResult());
      }


      @Override
      protected void onPreExecute(Void... values) {
         super.onPreExecute(values);
         stateView.setLoading(false);
      }
   }

   /**
    * Sends a new gender. Its context is the activity, which is used for tips.
    */
   private class ChangeGenderTask extends BackgroundTask<Void, Void, com.tortatix.tiger.common.net.bean.Result<UserGenderStatus>> {
      private Context context;
      private String gender;

      public ChangeGenderTask(Context context, String newGender) {
         this.context = context;
         this.gender = newGender;
      }

      @Override
      protected com.tortatix.tiger.common.net.bean.Result<UserGenderStatus> doInBackground(Void... params) {
         PersonApi personApi = new PersonApi(context);
         return personApi.setGender(gender);

      }

      @Override
      protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<UserGenderStatus> result) {
         super.onPostExecute(result);
         // Success requires both a valid code and a non-null payload.
         if (result.isHasReturnValidCode() && result.getResult() != null) {
            updateGender(result.getResult().getGender());
            TipUtil.getInstance(context).show(getString(R.string.modifyGenderSuccess), false);
        } else {
            // Error code 6 logs out and closes the screen. Other codes get a message from the
            // code, with the modify-failed string as the fallback.
            if (result.getErrorCode() == 6) {
                AccountManager.getInstance().logout(getApplicationContext());
                TipUtil.getInstance(context).show(getString(R.string.reLogin_retry_tips), false);
                finish();
            } else {
                String errorMsg = com.tortatix.tiger.common.net.bean.Result
                        .getErrorTips(context, result.getErrorCode(), getString(R.string.modifyGenderFailed));
                TipUtil.getInstance(context).show(errorMsg, false);
            }
        }

      }

      @Override
      protected void onPreExecute(Void... values) {
         super.onPreExecute(values);
      }
   }

   @Override
   protected void onResume() {
       //判断登录状态，未登陆，finish activity
       if (!AccountManager.getInstance().isLogin(this)) {
           // finish does not return early, so super.onResume and page tracking still run
           // afterwards.
           finish();
       }
      super.onResume();
      // Uses a fixed page name, paired with pageEnd in onPause.
      PageTracker.pageStart(this, "EditUserInfoActivity");
   }

   @Override
   protected void onPause() {
      super.onPause();
      PageTracker.pageEnd(this,"EditUserInfoActivity");
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saved only when the picker has a path; onCreate restores both values only when that key is
      // present.
      if (!StringUtil.isEmpty(photoPicker.getPhotoPath())) {
         outState.putString("photoPath", photoPicker.getPhotoPath());
         outState.putParcelableArrayList("photoList", photoPicker.getPhotoList());
      }
   }
}
