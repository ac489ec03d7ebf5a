/*
 * Supplies forum login settings for the logged-in account and keeps a local copy of a forum
 * JavaScript file. fetchForumSettings returns the settings held in memory or preferences when
 * present; otherwise it requests them, stores them, and may download a newer script into the app
 * data directory, remembering the last downloaded file name in the "forumJS" preferences. The
 * singleton also holds a ForumInformation callback and an updating flag; reset clears both, and
 * clearForumCache also drops the stored settings so the next fetch goes to the server.
 */
package com.evdavan.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumInformation;
import com.evdavan.sdk.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ForumManager
{
  private static final String TAG = ForumManager.class.getSimpleName();

  private static ForumManager instance = new ForumManager();

  private ForumAccount forumAccount;
  private ForumInformation callback;
  private String forumJsPath = "";
  /**
   * Volatile so a flag set on one thread is seen by readers on another.
   */
  private volatile boolean updating;

  private ForumManager()
  {
  }

  public static ForumManager getInstance()
  {
    return instance;
  }

  /**
   * Returns null when no account is logged in, a code-0 result wrapping the stored settings when
   * any exist, and otherwise the server's result whatever its code.
   */
  public final ForumBaseResult<ForumAccount> fetchForumSettings(Context context)
  {
    ForumBaseResult result = new ForumBaseResult();
    Account account = CorePlatform.getInstance().getAccount(context);
    if (account == null)
      result = null;
    else {
      // getForumSettings fills the field from preferences as a side effect, so a stored copy is
      // reused without a request.
      ForumAccount storedForumAccount = getForumSettings(context);
      if (storedForumAccount == null) {
        ApiClient apiClient = new ApiClient(context);
        result = apiClient.getForumLoginInfo();
        // Only a code-0 reply is saved and triggers the script handling.
        if (result.getCode() == 0) {
        	forumAccount = ((ForumAccount)result.getContent());
          PreferenceManager.getInstance().getForumStore().saveForumAccount(context, forumAccount);

          // The file sits in the parent of the files directory, the app's data directory.
          // forumJsPath is set only here, so getJsUrl stays empty until a server fetch succeeds.
          String jsFilePath = context.getFilesDir().getParent() + File.separator + "themedetail.js";
          forumJsPath = ("file://" + jsFilePath);
          Logger.debug(TAG, "mForumJSPath = " + this.forumJsPath);
          try {
            File file = new File(jsFilePath);
            // An empty file is created so the URL points at something; on failure the successful
            // result is returned without a script update.
            if (!file.exists()) file.createNewFile();
          }
          catch (IOException e)
          {
            Logger.info(TAG, "updateForumJavaScript " + e.getMessage());
            return result;
          }

          if ((this.forumAccount != null) && (this.forumAccount.isUpdateJs()) && (!TextUtils.isEmpty(this.forumAccount.getJsUpdatePath())))
          {
            String jsUpdatePath = this.forumAccount.getJsUpdatePath();
            PreferenceManager.getInstance().getForumStore();
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("forumJS", Context.MODE_PRIVATE);
            // The text after the last '/' names the script, e.g. ".../js/detail_v2.js" gives
            // "detail_v2.js"; a download happens only when that name is non-empty and differs from
            // the saved one.
            String newName = jsUpdatePath.substring(jsUpdatePath.lastIndexOf("/") + 1);
            String oldName = sharedPreferences.getString("forumJsName", "");
            boolean isNeedUpdate = (!TextUtils.isEmpty(newName)) && (!newName.equals(oldName));
            if (isNeedUpdate) {
              // An empty or null response leaves the existing file untouched.
              String newContent = new ApiClient(context).requestGet(jsUpdatePath);
              if (!TextUtils.isEmpty(newContent)) {
                File file = new File(jsFilePath);
                try {
                  // FileWriter truncates and rewrites the file using the platform default charset.
                  FileWriter fileWriter = new FileWriter(file);
                  char[] chars = newContent.toCharArray();
                  fileWriter.write(chars);
                  fileWriter.flush();
                  fileWriter.close();

                  PreferenceManager.getInstance().getForumStore();
                  SharedPreferences sp = context.getApplicationContext().getSharedPreferences("forumJS", Context.MODE_PRIVATE);
                  // The name is stored only after the write succeeds, so a failed write is
                  // attempted again on the next server fetch.
                  String jsName = jsUpdatePath.substring(jsUpdatePath.lastIndexOf("/") + 1);
                  SharedPreferences.Editor editor = sp.edit();
                  editor.putString("forumJsName", jsName);
                  editor.commit();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }
      else
      {
        result.setCode(0);
        result.setContent(storedForumAccount);
        return result;
      }
    }
    return result;
  }

  /**
   * Loads lazily from preferences; returns null when nothing is stored.
   */
  public final ForumAccount getForumSettings(Context context)
  {
    if (this.forumAccount == null) {
        this.forumAccount = PreferenceManager.getInstance().getForumStore().getForumAccount(context);
    }
    return this.forumAccount;
  }

  public final ForumInformation getCallback() {
    return this.callback;
  }

  public final String getJsUrl() {
    return this.forumJsPath;
  }

  public final boolean isUpdating() {
    return this.updating;
  }

  public final void setCallback(ForumInformation forumInformation) {
    this.callback = forumInformation;
  }

  public final void setUpdating(boolean updating) {
    this.updating = updating;
  }

  /**
   * Clears the stored settings and the in-memory copy, then resets the callback and flag;
   * forumJsPath is kept.
   */
  public final void clearForumCache(Context context)
  {
    PreferenceManager.getInstance().getForumStore();
    PreferenceManager.ForumAccountStore.clearForumAccount(context);
    this.forumAccount = null;
    reset();
  }

  public final void reset()
  {
    this.callback = null;
    this.updating = false;
  }
}
