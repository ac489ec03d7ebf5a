/*
 * Drives a compose screen for a new forum thread with a title, a body, optional photos and an
 * optional category. onInitData reads the forum id and builds the photo picker and both adapters.
 * onInitRequest starts CategoryLoadTask, which reveals the category row and wires its popup only
 * when the server returns types. The title bar's publish button checks the input and starts
 * PublishTask, which uploads photos, gathers attachment ids and creates the thread with or without
 * a type. The category fields are shared by the loader, the adapter and the publish task, and the
 * saved* fields carry the form across configuration changes.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.bean.ImageUploadResult;
import com.evdavan.sdk.bean.ReplyLimit2;
import com.evdavan.sdk.bean.ThemeType;
import com.evdavan.sdk.bean.ThemeTypeList;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.view.CustomPhotoSelectView;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PublishThemeFragment extends BaseFragment2 {
    @ViewId(name = "lib_top_layout", type = "id")
    private View topLayout;

    @ViewId(name = "lib_category_text", type = "id")
    TextView categoryText;

    @ViewId(name = "lib_category_layout", type = "id")
    View categoryLayout;

    @ViewId(name = "lib_anchor", type = "id")
    View anchor;

    @ViewId(name = "lib_function", type = "id")
    private View functionLayout;

    @ViewId(name = "lib_add_picture", type = "id")
    View addPictureButton;

    @ViewId(name = "photo_num_tips", type = "id")
    private TextView photoNumTips;

    @ViewId(name = "lib_theme_title_edit", type = "id")
    private EditText themeTitleEdit;

    @ViewId(name = "lib_content_edit", type = "id")
    private EditText contentEdit;

    @ViewId(name = "lib_image_content", type = "id")
    private CustomPhotoSelectView imageContent;

    /**
     * Read from the "fid" argument and left at 0 when there are no arguments; both the category
     * request and thread creation use it.
     */
    private int fid;
    /**
     * categories and categoryNames are filled together in CategoryLoadTask with matching indexes,
     * so popup position i maps to categories.get(i); selectedCategory stays null until the user
     * picks a row.
     */
    List<ThemeType> categories;
    String[] categoryNames;
    ThemeType selectedCategory;
    ArrayList<GalleryItem> photos;
    private GalleryAdapter photoAdapter;
    CategoryAdapter categoryAdapter;
    private PublishTask publishTask;

    /**
     * Only assigned lazily on the first publish click, with both bounds set by ReplyLimit2's reset
     * methods.
     */
    private ReplyLimit2 themeLimits;
    /**
     * The four saved* fields are written in saveDataBeforeConfigurationChanged and reapplied in
     * restoreDataFromLastConfiguration.
     */
    private String savedTitle;
    private String savedContent;
    private boolean savedSelected;
    private boolean savedCategoryVisible;

    private void updatePhotoCount() {
        if (photos.size() > 0) {
            photoNumTips.setVisibility(View.VISIBLE);
            photoNumTips.setText(photos.size() + "");
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the surrounding layout does
            // not shift when the count drops to zero.
            photoNumTips.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshLayout(boolean updateHiddenPanelVisibility) {
        updatePhotoCount();
        // The flag is passed straight through; a photo removal passes false, and an activity
        // result passes true.
        imageContent.refreshLayout(updateHiddenPanelVisibility);
    }

    /**
     * Length is counted in GBK bytes, not characters: "ab中" gives 1+1+2 = 4 bytes. A length
     * exactly equal to either bound passes. If GBK is not available, the exception is printed and
     * the method returns true.
     */
    private boolean checkContentLength(String content) {
        try {
            int length = content.getBytes("GBK").length;
            if (length < themeLimits.getMinPostSize()) {
                ToastUtil.show(mContext, String.format(
                        getResString("PublishNewThemeFragment_3"), themeLimits.getMinPostSize()));
                return false;
            }
            if (length > themeLimits.getMaxPostSize()) {
                ToastUtil.show(mContext, String.format(
                        getResString("PublishNewThemeFragment_4"), themeLimits.getMaxPostSize()));
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Attached to both edit fields, so any edit in either one re-evaluates the publish button from
     * the trimmed texts; whitespace-only input keeps it disabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String title = themeTitleEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            if (StringUtils2.isEmpty(title) || StringUtils2.isEmpty(content)) {
                mTitleLayout.setRightTextViewEnable(false);
            } else {
                mTitleLayout.setRightTextViewEnable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
        if (getArguments() != null) {
            fid = getArguments().getInt("fid");
        }
        mHiddenSectionPopUp = new HiddenPopUp(mContext);
        mPhotoSelector = new PhotoPicker(mContext);
        // The photo list is obtained before the adapter is built, because the adapter is
        // constructed around it.
        photos = mPhotoSelector.getSelectedImages();
        photoAdapter = new GalleryAdapter(mContext, photos);
        categoryAdapter = new CategoryAdapter();
    }

    @Override
    protected void onInitRequest() {
        // Runs once per initialisation; the category row stays hidden unless this returns a
        // non-empty list.
        new CategoryLoadTask().execute();
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // The showLogo argument is ignored and true is always passed to the base class.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PublishNewThemeFragment_1"));
        mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_red_background"));
        mTitleLayout.setRightTextViewSize(DensityUtil2.dipToPx(mContext, 55),
                DensityUtil2.dipToPx(mContext, 35));
        mTitleLayout.setRightText("发布");
        mTitleLayout.setRightTextViewColor(Color.WHITE);
        // Starts disabled; only textWatcher turns it on once both fields have text.
        mTitleLayout.setRightTextViewEnable(false);
        mTitleLayout.setRightListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = themeTitleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                boolean validateInputArgs;
                // Emptiness is checked again here even though the button is normally disabled for
                // empty input, and a toast is shown instead of publishing.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title)) {
                    ToastUtil.show(mContext, getResString("PublishNewThemeFragment_2"));
                    validateInputArgs = false;
                } else {
                    if (themeLimits == null) {
                        themeLimits = new ReplyLimit2();
                        themeLimits.resetMinPostSize();
                        themeLimits.resetMaxPostSize();
                    }
                    validateInputArgs = checkContentLength(content);
                }
                // Blocks a second publish while one is running: publishTask is only set back to
                // null in PublishTask.handleResponse, so clicks before the response arrives are
                // ignored.
                if (validateInputArgs && (publishTask == null || publishTask.isCancelled())) {
                    publishTask = new PublishTask(title, content);
                    publishTask.execute();
                }
            }
        });
    }

    @Override
    protected View onInitView(View contentView) {
        View v = mActivity.getLayoutInflater().inflate(
                getResLayoutId("lib_fragment_publish_new_theme"), null);
        // Injection fills every @ViewId field and must come before any of them is used below.
        ViewInjector.inject(this, v);
        categoryLayout.setVisibility(View.GONE);
        // Tapping the function area can only close an open picker; when the picker is closed, the
        // tap does nothing.
        functionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addPictureButton.isSelected()) {
                    addPictureButton.setSelected(!addPictureButton.isSelected());
                    resetLayout();
                }
            }
        });
        addPictureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles picker mode; resetLayout then applies the new selected state to the
                // keyboard, the grid and the top bars.
                addPictureButton.setSelected(!addPictureButton.isSelected());
                resetLayout();
            }
        });
        categoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the popup, which is then sized
                // 4dp wider than the anchor.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(categoryLayout.getWindowToken(), 0);
                }
                mHiddenSectionPopUp.setPopupWindowWidth(anchor.getWidth() + DensityUtil2.dipToPx(mContext, 4));
                mHiddenSectionPopUp.showAndHideInMiddle(anchor);
                // Rebinds the rows so the highlight matches the current selectedCategory.
                categoryAdapter.notifyDataSetChanged();
            }
        });
        photoAdapter.setListener(new GalleryAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Removes the tapped photo by index, then refreshes the badge and grid without
                // changing the hidden panel's visibility.
                photos.remove(position);
                refreshLayout(false);
            }
        });
        imageContent.setAdapter(photoAdapter);
        imageContent.setPhotoSelectListener(mPhotoSelector);
        imageContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalleryItem item = photos.get(position);
                if (item != null) {
                    Bundle args = new Bundle();
                    // Only the file path is handed to the preview, under the "BITMAP_PATH" key.
                    args.putString("BITMAP_PATH", photos.get(position).getFilePath());
                    switchFragment(ImagePreviewFragment.class, args);
                }
            }
        });
        themeTitleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);
        return v;
    }

    /**
     * In picker mode this hides the keyboard, the top layout and the title bar so the picker gets
     * the space; otherwise both bars are shown again. The photo count is refreshed in both cases.
     */
    final void resetLayout() {
        if (addPictureButton.isSelected()) {
            hiddenInputKeyboard();
        }
        imageContent.resetLayout(addPictureButton);
        updatePhotoCount();
        if (addPictureButton.isSelected()) {
            topLayout.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picker whatever its resultCode, then the layout is
        // refreshed with the hidden panel flag set.
        mPhotoSelector.handleResult(requestCode, data);
        refreshLayout(true);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation when either field holds any untrimmed text or when photos are
        // present. The photo threshold depends on picker mode: more than one photo when the picker
        // is open, at least one when it is closed.
        boolean confirm = !TextUtils.isEmpty(themeTitleEdit.getText().toString())
                || !TextUtils.isEmpty(contentEdit.getText().toString());
        if (addPictureButton.isSelected()) {
            confirm |= photos != null && photos.size() > 1;
        } else {
            confirm |= photos != null && !photos.isEmpty();
        }
        if (confirm) {
            showConfirmDialog(getResString("PublishNewThemeFragment_5"));
        } else {
            super.onBackPressed();
        }
    }

    private final class CategoryLoadTask extends ForumTask {
        private CategoryLoadTask() {
            // Passes an empty message and false to ForumTask, unlike PublishTask, which passes a
            // message string.
            super(PublishThemeFragment.this.mContext, "", false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return new ApiClient(mContext).getThreadTypes(fid);
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // Assumes the result content is a ThemeTypeList.
            ThemeTypeList list = (ThemeTypeList) result.getContent();
            categories = list.getThemeTypeList();
            // A null or empty list keeps the row hidden; PublishTask then takes the
            // createThreadWithoutType branch.
            if (categories == null || categories.size() == 0) {
                categoryLayout.setVisibility(View.GONE);
            } else {
                categoryLayout.setVisibility(View.VISIBLE);
                int count = categories.size();
                // Names are copied in list order so that one popup position indexes both arrays.
                categoryNames = new String[count];
                ThemeType type;
                for (int i = 0; i < count; i++) {
                    type = categories.get(i);
                    categoryNames[i] = type.getTypeName();
                }
                // The popup is configured only when types exist, so the category row is never
                // shown with an unconfigured popup.
                mHiddenSectionPopUp.setBackground(getResDrawableId("lib_select_account_pop_window_background"));
                mHiddenSectionPopUp.setListView(getResLayoutId("lib_listview_select_account"));
                mHiddenSectionPopUp.setAdapter(categoryAdapter);
                mHiddenSectionPopUp.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        categoryText.setText(categoryNames[position]);
                        selectedCategory = categories.get(position);
                        mHiddenSectionPopUp.hidePopupWindow();
                    }
                });
            }
        }
    }

    private final class PublishTask extends ForumTask {
        private String title;
        private String content;

        public PublishTask(String title, String content) {
            super(PublishThemeFragment.this.mContext, getResString("PublishNewThemeFragment_6"));
            this.title = title;
            this.content = content;
        }

        @Override
        protected Object doInBackground(
                Object[] params) {
            // Runs off the UI thread; all network calls for a publish happen inside
            // requestPublish.
            return requestPublish();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Routes to the handleResponse override below, which clears publishTask after the base
            // handling.
            handleResponse((ForumBaseResult) result);
        }

        /**
         * Only photos whose type is 0 are uploaded, one request each. An upload with a non-zero
         * code, null content or an id of 0 or less is skipped without error: with three photos and
         * a failed second upload, aids holds two ids and the thread is still created.
         */
        private ForumBaseResult requestPublish() {
            ApiClient apiClient = new ApiClient(mContext);
            ArrayList<Integer> aids = new ArrayList<Integer>();
            if (photos != null && !photos.isEmpty()) {
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getType() == 0) {
                        ForumBaseResult<ImageUploadResult> uploadResult = apiClient
                                .uploadForumImage(photos.get(i).getFilePath());
                        if (uploadResult.getCode() == 0) {
                            ImageUploadResult imageUploadResult = uploadResult.getContent();
                            if (imageUploadResult != null && imageUploadResult.getAttachmentId() > 0) {
                                aids.add(imageUploadResult.getAttachmentId());
                            }
                        }
                    }
                }
            }
            ForumBaseResult result;
            // The branch depends on whether types were loaded, not on whether the user picked one.
            if (categories == null || categories.isEmpty()) {
                result = apiClient.createThreadWithoutType(fid, title, content, aids);
            } else {
                int typeId = 0;
                try {
                    // With no selection, selectedCategory is null and typeId stays 0.
                    typeId = selectedCategory.getTypeId();
                } catch (NullPointerException e) {
                    // no category selected, keep type 0
                }
                result = apiClient.createThread(fid, typeId, title, content, aids);
            }
            return result;
        }

        @Override
        protected void handleResponse(ForumBaseResult result) {
            super.handleResponse(result);
            // Cleared after the base handling so that the next publish click can start a new task.
            publishTask = null;
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            ToastUtil.show(mContext, "发帖成功！");
            // Sets the manager's updating flag before leaving the screen.
            ForumManager.getInstance().setUpdating(true);
            PublishThemeFragment.this.goBack();
        }

        @Override
        protected void showGenericError() {
            ToastUtil.show(mContext, getResString("PublishNewThemeFragment_12"));
        }

        @Override
        protected void onError(ForumBaseResult result) {
            // Only this one code shows the server message and leaves the screen; this override
            // does nothing for any other code.
            if (result.getCode() == 101161) {
                ToastUtil.show(mContext, result.getMessage());
                PublishThemeFragment.this.goBack();
            }
        }
    }

    /**
     * Reads categoryNames live, so it reports zero rows until CategoryLoadTask has filled the
     * array.
     */
    private final class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = 0;
            if (categoryNames != null && categoryNames.length != 0) {
                count = categoryNames.length;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return categoryNames[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mActivity.getLayoutInflater().inflate(
                        getResLayoutId("lib_item_theme_category"), null);
                // The name TextView is stored as the tag so that recycled rows skip the lookup.
                view.setTag((TextView) view.findViewById(getResViewId("lib_category_name")));
            }
            TextView nameText = (TextView) view.getTag();
            String categoryName = categoryNames[i];
            nameText.setText(categoryName);
            // Selection is matched by type name, so two types with the same name would both be
            // highlighted.
            if (selectedCategory != null && selectedCategory.getTypeName().equals(categoryName)) {
                nameText.setSelected(true);
            } else {
                nameText.setSelected(false);
            }
            return view;
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        if (!TextUtils.isEmpty(savedTitle)) {
            themeTitleEdit.setText(savedTitle);
        }
        if (selectedCategory != null && !TextUtils.isEmpty(selectedCategory.getTypeName())) {
            categoryText.setText(selectedCategory.getTypeName());
        }
        if (!TextUtils.isEmpty(savedContent)) {
            contentEdit.setText(savedContent);
        }
        addPictureButton.setSelected(savedSelected);
        resetLayout();
        categoryLayout.setVisibility(savedCategoryVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        String title = themeTitleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            savedTitle = title;
        } else {
            savedTitle = "";
        }
        if (!TextUtils.isEmpty(content)) {
            savedContent = content;
        } else {
            savedContent = "";
        }
        savedSelected = addPictureButton.isSelected();
        // Captures whether the types had loaded, so restore can show the row without reloading.
        savedCategoryVisible = categoryLayout.getVisibility() == View.VISIBLE;
    }
}
