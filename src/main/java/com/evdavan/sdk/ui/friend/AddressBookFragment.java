package com.evdavan.sdk.ui.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.AesUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads phone and SIM contacts, uploads them as an encrypted file and lists the returned friends.
 * isGameInvite picks the invite adapter or the add-friend adapter.
 */
public class AddressBookFragment extends BaseFragment2 implements AddFriendAdapter.OnAddFriendListener {
  /**
   * Column order matters: index 0 is read as the name and index 1 as the number.
   */
  private static final String[] CONTACT_PROJECTION = {"display_name", "data1", "photo_id", "contact_id"};
  @ViewId(name = "no_content_layout", type = "id")
  private RelativeLayout noContentLayout;
  @ViewId(name = "addfriend_from_other", type = "id")
  private Button addOtherButton;
  private AddFriendAdapter addFriendAdapter;
  private FriendInviteAdapter inviteAdapter;
  @ViewId(name = "list", type = "id")
  private ListView listView;
  private Boolean isGameInvite = Boolean.valueOf(false);
  /**
   * Both contact sources append to this one array; the payload wraps it under "contacts".
   */
  private JSONArray contacts = new JSONArray();
  private JSONObject payloadJson = new JSONObject();

  /**
   * Returns Base64 of the AES-encrypted JSON {"contacts":[{number:name},...]}, or null when no
   * contact had a number. Throws IllegalArgumentException when the key source is shorter than 16
   * characters.
   */
  private String buildContactsPayload() {
    ContentResolver contentResolver = mContext.getContentResolver();
    if (contentResolver != null) {
      Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
      if (cursor != null) {
        for (; cursor.moveToNext(); ) {
          String number = cursor.getString(1);
          if (!TextUtils.isEmpty(number)) {
            addContact(number, cursor.getString(0));
          }
        }
        cursor.close();
      }
    }
    // contacts stored on the SIM card
    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    // The SIM is queried only when it is ready.
    if ((telephonyManager != null) && (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
      Cursor simCursor = mContext.getContentResolver().query(Uri.parse("content://icc/adn"), CONTACT_PROJECTION, null, null, null);
      if (simCursor != null) {
        for (; simCursor.moveToNext(); ) {
          String number = simCursor.getString(1);
          if (!TextUtils.isEmpty(number)) {
            addContact(number, simCursor.getString(0));
          }
        }
        simCursor.close();
      }
    }
    // Returning here means an empty address book never reaches the key check below.
    if (this.contacts.length() == 0) {
      return null;
    }
    try {
      this.payloadJson.put("contacts", this.contacts);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String appKey = CorePlatform.getInstance().getServerName(mContext);
    if ((TextUtils.isEmpty(appKey)) || (appKey.length() < 16)) {
      throw new IllegalArgumentException("appKey is null or length < 16");
    }
    // the last 16 characters serve as the encryption key
    String encryptKey = appKey.substring(appKey.length() - 16, appKey.length());
    // NO_WRAP keeps the output on a single line.
    return Base64.encodeToString(AesUtil.encrypt(this.payloadJson.toString(), encryptKey), Base64.NO_WRAP);
  }

  /**
   * Writes to a file private to the app (MODE_PRIVATE), replacing its content. Null or empty content
   * writes nothing.
   */
  private static void saveAddressBook(AddressBookFragment fragment, String fileName, String content)
          throws IOException {
    if (!TextUtils.isEmpty(content)) {
      FileOutputStream fileStream = null;
      BufferedOutputStream bufferedStream = null;
      try {
        fileStream = fragment.getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
        bufferedStream = new BufferedOutputStream(fileStream);
        bufferedStream.write(content.getBytes());
        bufferedStream.flush();
        return;
      } finally {
        if (bufferedStream != null) {
          bufferedStream.close();
        }
        if (fileStream != null) {
          fileStream.close();
        }
      }
    }
  }

  /**
   * A null or empty list shows the no-content layout. Otherwise a new adapter is installed both as
   * the list adapter and as its scroll listener.
   */
  private static void showFriends(AddressBookFragment fragment, ArrayList friendList) {
    if (friendList != null && !friendList.isEmpty()) {
      fragment.noContentLayout.setVisibility(View.INVISIBLE);
      if (fragment.isGameInvite.booleanValue()) {
        fragment.inviteAdapter = new FriendInviteAdapter(fragment.getActivity(), friendList);
        fragment.listView.setOnScrollListener(fragment.inviteAdapter);
        fragment.listView.setAdapter(fragment.inviteAdapter);
      } else {
        fragment.addFriendAdapter = new AddFriendAdapter(fragment.getActivity(), friendList);
        fragment.addFriendAdapter.setOnAddFriendListener(fragment);
        fragment.listView.setOnScrollListener(fragment.addFriendAdapter);
        fragment.listView.setAdapter(fragment.addFriendAdapter);
      }
    } else {
      fragment.noContentLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Appends {number: name} to contacts. A missing name becomes "".
   */
  private void addContact(String number, String name) {
    if (TextUtils.isEmpty(name)) {
      name = "";
    }
    if ((number == null) || (number.length() == 0)) {
      number = null;
    } else {
      // Hyphens and spaces go first so the prefix check sees digits only, e.g. "17951
      // 138-0000-0000" becomes "1795113800000000", then "13800000000".
      number = number.replaceAll("-", "");
      number = number.replaceAll(" ", "");
      // strip dialing prefixes in front of the number
      if (!number.startsWith("+86")) {
        if (number.startsWith("17951")) {
          number = number.substring(5, number.length());
        } else if (number.startsWith("12593")) {
          number = number.substring(5, number.length());
        } else if (number.startsWith("17911")) {
          number = number.substring(5, number.length());
        } else if (number.startsWith("17900")) {
          number = number.substring(5, number.length());
        }
      }
    }
    JSONObject entry = new JSONObject();
    try {
      entry.put(number, name);
      this.contacts.put(entry);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onAddFriend(Friend friend) {
    toAddFriend(friend);
  }

  @Override
  protected void onFragmentResult(Bundle bundle) {
    super.onFragmentResult(bundle);
    // A sendResultTag of 1 from a child screen re-binds whichever adapter is in use.
    if ((bundle != null) && (bundle.getInt("sendResultTag", -1) == 1)) {
      if (this.isGameInvite.booleanValue()) {
        this.inviteAdapter.notifyDataSetChanged();
      } else {
        this.addFriendAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onInitData() {
    super.onInitData();
    if ((getArguments() != null) && (!getArguments().isEmpty())) {
      // Without arguments isGameInvite stays false, which selects the add-friend adapter.
      this.isGameInvite = Boolean.valueOf(getArguments().getBoolean("isGameInvite", false));
    }
  }

  @Override
  protected void onInitRequest() {
    super.onInitRequest();
    new AddressBookFragment.AddressBookTask().execute(new Object[0]);
  }

  @Override
  protected void onInitTitle(boolean showLogo) {
    super.onInitTitle(true);
    this.mTitleLayout.setTitle(getResString("lib_addfriend_from_addressbook"));
  }

  @Override
  protected View onInitView(View view) {
    View contentView = this.mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_addfriend_list"), null);
    ViewInjector.inject(this, contentView);
    this.addOtherButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        AddressBookFragment.this.goBack();
      }
    });
    return contentView;
  }

  private final class AddressBookTask extends HttpTask {
    public AddressBookTask() {
      super(AddressBookFragment.this.getActivity(), AddressBookFragment.this.getResString("lib_addfriend_from_addressbook_uploading"));
      // Hidden while loading; showFriends shows it again on an empty result, an error or a cancel.
      AddressBookFragment.this.noContentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the payload, saves it to addressBook.txt and uploads that file's path. An IOException
     * while saving is only logged. With no contacts, a local result with code -2 is returned and
     * nothing is uploaded.
     */
    private StandardBaseResult<?> fetchContacts() {
      try {
        String contactsJSON = buildContactsPayload();
        AddressBookFragment.saveAddressBook(AddressBookFragment.this, "addressBook.txt", contactsJSON);
      } catch (IOException e) {
        e.printStackTrace();
      }
      ApiClient apiClient = new ApiClient(AddressBookFragment.this.getActivity());
      Account account = AddressBookFragment.this.mCorePlatform.getAccount(AddressBookFragment.this.mContext);
      StandardBaseResult<ArrayList<Friend>> result;
      if (AddressBookFragment.this.contacts.length() == 0) {
        result = new StandardBaseResult<ArrayList<Friend>>();
        result.setCode(-2);
        result.setMessage("通讯录为空！");
      } else {
        result = apiClient.uploadAvatar(account, AddressBookFragment.this.getActivity().getFileStreamPath("addressBook.txt").toString());
      }
      return result;
    }

    @Override
    protected final void onSuccess2(StandardBaseResult<?> result) {
      super.onSuccess2(result);
      // A null result goes to the no-content path in showFriends.
      ArrayList list = (ArrayList)  result.getResult();
      AddressBookFragment.showFriends(AddressBookFragment.this, list);
    }

    @Override
    protected final void onError(StandardBaseResult<?> result) {
      super.onError(result);
      AddressBookFragment.showFriends(AddressBookFragment.this, null);
    }

    @Override
    protected final void onUserCancel() {
      super.onUserCancel();
      AddressBookFragment.showFriends(AddressBookFragment.this, null);
    }

    @Override
    protected final boolean checkNetwork() {
      // True means the base class handled a missing network, so the empty view is shown.
      boolean handled = super.checkNetwork();
      if (handled) {
        AddressBookFragment.showFriends(AddressBookFragment.this, null);
      }
      return handled;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return fetchContacts();
    }
  }
}
