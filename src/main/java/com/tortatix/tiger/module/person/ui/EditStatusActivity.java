/*
 * Lets the user edit a status text of at most 160 characters and submit it. A caller builds the
 * launch intent with createIntent. onCreate then injects the views, wires the title bar, reads the
 * current status and fills the editor. The editor's watcher strips newly typed emoji and keeps a
 * remaining-character counter up to date. Submitting runs SubmitStatusTask, which shows a
 * cancellable progress dialog, sends the text off the main thread and, on success, hands the
 * submitted text back to the caller as a RESULT_OK result.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.BackgroundTask;
import com.syvetro.ui.ToastHelper;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.module.person.net.EditUserInfoDownloader;
import com.tortatix.tiger.module.person.bean.UserGenderStatus;
import com.evdavan.sdk.util.DialogUtil;
import com.tortatix.tiger.util.ui.EmojiFilter;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.ViewInjector;

@ViewInject(value = R.layout.edit_status_main)
public class EditStatusActivity extends Activity implements View.OnClickListener {

   @ViewInject(value = R.id.top_title)
   private TextView titleText;

   @ViewInject(value = R.id.top_return)
   private TextView returnText;

   @ViewInject(value = R.id.top_rightBtn)
   private Button rightButton;

   @ViewInject(value = R.id.statusEditText)
   private EditText statusEditText;

   @ViewInject(value = R.id.deleteStatusButton)
   private Button deleteButton;

   @ViewInject(value = R.id.leftWordsNumberTextview)
   private TextView leftWordsText;

   /**
    * Shared by the input length filter and the counter, so text of 37 characters shows 123
    * remaining.
    */
   private final int maxLength = 160;

   private String status;

   /**
    * Only the context is checked; a null status is stored as is and later shows an empty editor.
    * The extra key must match the one readIntentStatus reads.
    */
   public static Intent createIntent(Context context, String status) {
      if (context == null) {
         throw new IllegalArgumentException("context is null!");
      }

      Intent intent = new Intent(context, EditStatusActivity.class);
      intent.putExtra("key_status", status);
      return intent;
   }

   private void initTitleBar() {
      titleText.setText(R.string.statusRecently);

      returnText.setVisibility(View.VISIBLE);
      returnText.setOnClickListener(this);

      rightButton.setVisibility(View.VISIBLE);
      rightButton.setText(R.string.submit);
      rightButton.setOnClickListener(this);

   }

   /**
    * EditUserInfoActivity reads the returned text back under this key for its request code 22.
    */
   private void finishWithStatus(String status) {
      Intent intent = new Intent();
      intent.putExtra("key_new_status_string", status);
      setResult(RESULT_OK, intent);
      finish();
   }

   private void readIntentStatus() {
      Intent intent = getIntent();
      if (intent != null) {
         status = intent.getStringExtra("key_status");
      }
   }

   private void initStatusEditor() {
      statusEditText.setText(status);
      // Moves the cursor to the end of the prefilled text; the check avoids calling length() on a
      // null status.
      if (!TextUtils.isEmpty(status)) {
         statusEditText.setSelection(status.length());
      }

      // Sets the counter for the prefilled text, before the watcher exists to do it.
      leftWordsText.setText(getLeftWordsCount());
      deleteButton.setOnClickListener(this);

      // The filter is installed after setText, so the prefilled text is not passed through it; it
      // limits the edits made from here on.
      statusEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

      statusEditText.addTextChangedListener(new TextWatcher() {
         // Cursor position just before each change; together with the cursor after the change it
         // brackets the newly inserted text.
         private int lastSelection = 0;

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastSelection = statusEditText.getSelectionStart();
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            int selection = statusEditText.getSelectionStart();
            // Only a forward cursor move counts as an insertion. With the cursor at 5 and two
            // characters typed, it ends at 7, so the range 5 to 7 is checked. Deletions leave the
            // cursor at or before its old place and skip the check.
            if (selection > lastSelection) {
               String input = s.subSequence(lastSelection, selection).toString();
               if (EmojiFilter.containsEmoji(input)) {
                  // Deleting re-enters this watcher. That nested pass sees the cursor moved back,
                  // skips the check and refreshes the counter, which is why this pass returns
                  // without doing so.
                  s.delete(lastSelection, selection);
                  ToastHelper.getInstance(EditStatusActivity.this).show(getString(R.string.no_emoji), false);
                  return;
               }
            }
            leftWordsText.setText(getLeftWordsCount());
         }
      });
   }

   private String getLeftWordsCount() {
      // Returns a String because TextView.setText(int) would treat a number as a resource id; 40
      // characters yield "120".
      return String.valueOf(maxLength - statusEditText.length());
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.top_return:
            finish();
            break;
         case R.id.top_rightBtn:
            // submit new status.
            new SubmitStatusTask(this, "正在提交最近状态...", statusEditText.getText().toString()).execute();
            break;
         case R.id.deleteStatusButton:
            // Clearing goes through the watcher, which resets the counter to 160.
            statusEditText.setText("");
            break;
         default:
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ViewInjector.inject(this, this);

      initTitleBar();
      readIntentStatus();
      initStatusEditor();
   }

   /**
    * Runs one submission. onPreExecute shows the progress dialog and doInBackground sends the text
    * through EditUserInfoDownloader. onPostExecute closes the dialog, then returns the text to the
    * caller, logs the user out, or shows an error.
    */
   private class SubmitStatusTask extends BackgroundTask<Void, Void, com.tortatix.tiger.common.net.bean.Result<UserGenderStatus>> {

      private Context context;
      private Dialog progressDialog;

      /**
       * Shadows the activity's field; holds the text captured when the submit button was pressed.
       */
      private String status;

      public SubmitStatusTask(Context context, String progressMsg, String status) {
         this.context = context;
         this.status = status;
          // Clicking in the dialog dismisses it and asks the task to cancel, so the user can
          // abandon a slow submission.
          progressDialog = DialogUtil.createProgressDialog(this.context, progressMsg, new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 progressDialog.dismiss();
                 cancel(true);
             }
          });
      }

      @Override
      protected com.tortatix.tiger.common.net.bean.Result<UserGenderStatus> doInBackground(Void... params) {
         EditUserInfoDownloader personApi = new EditUserInfoDownloader(context);
         return personApi.submitStatus(status);

      }

      @Override
      protected void onPostExecute(com.tortatix.tiger.common.net.bean.Result<UserGenderStatus> result) {
         super.onPostExecute(result);
         progressDialog.dismiss();
         // On success the locally submitted text is returned, not anything taken from the result
         // payload.
         if (result.isHasReturnValidCode()) {
            finishWithStatus(status);
         } else {

            // A need-login error logs out and finishes without setResult, so the caller gets
            // RESULT_CANCELED and keeps its old status.
            if (result.getErrorCode() == com.tortatix.tiger.common.net.bean.Result.ERROR_NEED_LOGIN) {
               AccountManager.getInstance().logout(context);
                ToastHelper.getInstance(context).show(getString(R.string.reLogin_retry_tips), false);
                finish();
            } else {
               // Other errors are turned into a message from the code, with the submit-failed
               // string given as the fallback. The screen stays open for another try.
               String errorMsg = com.tortatix.tiger.common.net.bean.Result.getErrorTips(context, result.getErrorCode(),
                       context.getString(R.string.submitStatusFailed));
                ToastHelper.getInstance(context).show(errorMsg, false);
            }
        }
      }

      @Override
      protected void onPreExecute(Void... values) {
         super.onPreExecute(values);
         // Keeps an already visible dialog from being shown a second time.
         if (progressDialog != null && !progressDialog.isShowing()) {
             progressDialog.show();
         }

      }
   }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the class's simple name; the start here is paired with the end in
        // onPause.
        PageTracker.onPageStart(this,getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, getClass().getSimpleName());
    }
}
