/*
 * Collects a delivery address on the order confirmation screen. Five rows (area, detail, zip,
 * receiver, phone) are built from one shared row layout: the area row opens a three-level
 * cascading region picker, and the other rows are text fields with a clear icon. onCreateView
 * reads any saved address through getAddress, fills the fields and moves the picker to its codes.
 * check validates the rows in order and returns the first error, and getConfirmRequestParam turns
 * the text and the region codes into request parameters. mAddressCodes is shared state that
 * getRegionTextByPosition rewrites whenever the restored address or the picker selection changes
 * it.
 */
package com.tortatix.tiger.module.shop.order.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.util.LogUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.shop.order.RegionWheelOptions;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.Region;
import com.tortatix.tiger.module.shop.order.region.RegionManager;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.Utils;
import com.tortatix.tiger.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderAddressConfirmFragment extends OrderOtherInfoConfirmFragment {
    public static final String TAG = OrderAddressConfirmFragment.class.getCanonicalName();

    /**
     * Indexed like EDIT_LAYOUT_RES_ID: 0 area, 1 detail, 2 zip, 3 receiver, 4 phone. The
     * hard-coded indexes in check, getConfirmRequestParam and initAddressEditLayout rely on this
     * order.
     */
    private TextView[] mAddressText;
    /**
     * Province, city and district codes of the current selection. They stay 0 until an address is
     * restored or the picker reports a choice.
     */
    private int[] mAddressCodes = new int[3];

    private CheckBox mAlwaysAddressCheck;

    private AddressDetailInfo mAddress;

    private List<Region> mRegions;
    private OptionsPickerView<Region> mOptionsPickerView;

    /**
     * Parallel arrays: index i of each describes the same row. Their length sets how many rows
     * init builds.
     */
    private final int[] EDIT_LAYOUT_RES_ID = {R.id.layout_address_area, R.id.layout_address_detail,
            R.id.layout_address_zip, R.id.layout_address_receiver, R.id.layout_address_phone};
    private final int[] EDIT_TITLE_RES_ID = {R.string.address_area, R.string.address_detail,
            R.string.address_zip, R.string.address_receiver, R.string.address_phone};

    /**
     * Starts from the parent's common parameters and adds the address fields. An empty zip or
     * phone is sent as a fixed placeholder string rather than an empty value. setCommonAddr is 1
     * when the checkbox is ticked and 0 otherwise. It reads mAddressText, so it only works between
     * onCreateView and onDestroy.
     */
    @Override
    public HashMap<String, String> getConfirmRequestParam() {
        HashMap<String, String> param = getCommonParams();
        param.put("province", mAddressCodes[0] + "");
        param.put("city", mAddressCodes[1] + "");
        param.put("district", mAddressCodes[2] + "");
        param.put("address", mAddressText[1].getText().toString().trim());

        String zip = mAddressText[2].getText().toString().trim();
        String phone = mAddressText[4].getText().toString().trim();
        param.put("zip", TextUtils.isEmpty(zip) ? "000000" : zip);
        param.put("name", mAddressText[3].getText().toString().trim());
        param.put("phone", TextUtils.isEmpty(phone) ? "000" : phone);
        param.put("setCommonAddr", String.valueOf(mAlwaysAddressCheck.isChecked() ? 1 : 0));
        param.put("deviceId", DeviceIDUtils.getUniqueId(mActivity));
        return param;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The saved address is read before init so that init can fill the rows from it.
        mAddress = getAddress();
        View root = inflater.inflate(R.layout.fragment_order_confirm_address, container, false);
        init(root);
        return root;
    }

    /**
     * The rows and the picker are both created before the restore branch, because
     * setOptionsPosition writes to mAddressText[0] and moves mOptionsPickerView.
     */
    private void init(View root) {
        mAlwaysAddressCheck = (CheckBox) root.findViewById(R.id.check_always_address);
        int len = EDIT_LAYOUT_RES_ID.length;
        mAddressText = new TextView[len];
        for (int i = 0; i < len; i++) {
            initAddressEditLayout(root, i);
        }
        initRegionOptions();
        if (mAddress != null) {
            mAddressCodes[0] = mAddress.province;
            mAddressCodes[1] = mAddress.city;
            mAddressCodes[2] = mAddress.district;
            mAddressText[1].setText(mAddress.address);
            mAddressText[2].setText(mAddress.zip);
            mAddressText[3].setText(mAddress.name);
            mAddressText[4].setText(mAddress.phone);
            // A restored address starts with the always-use-this-address box ticked.
            mAlwaysAddressCheck.setChecked(true);
            setOptionsPosition(mAddressCodes);
        }
        mOptionsPickerView.setOnOptionsSelectListener(mOptionsListener);
    }

    /**
     * 处理地区选择
     */
    private void initRegionOptions() {
        // Top-level regions; each Region holds its child level in subclass, down to district.
        mRegions = RegionManager.getInstance(mActivity).get();

        mOptionsPickerView = new OptionsPickerView<>(mActivity, new RegionWheelOptions());
        mOptionsPickerView.setPicker(mRegions);
        mOptionsPickerView.setCancelable(true);
        mOptionsPickerView.setCyclic(false);
        mOptionsPickerView.setSelectOptions(0, 0, 0);
    }

    /**
     * Walks the region tree one level at a time and records the index of the entry whose code
     * equals codes[i]. If a level has no match, its position stays 0 and the walk continues into
     * the first entry's children. The walk stops at a level with no children. Example: codes {P,
     * C, X}, where P is at index 3, C is its first child and X is not found, gives positions {3,
     * 0, 0}. getRegionTextByPosition then rewrites mAddressCodes from these positions, so an
     * unmatched code is replaced by the code of the first entry.
     */
    private void setOptionsPosition(int[] codes) {
        int[] positions = new int[codes.length];
        int i = 0;
        List<Region> regions = mRegions;
        while (!Utils.isCollectionEmpty(regions)) {
            boolean isConsist = false;
            for (int j = 0, len = regions.size(); j < len; j++) {
                Region region = regions.get(j);
                if (region.code == codes[i]) {
                    positions[i] = j;
                    regions = region.subclass;
                    i++;
                    isConsist = true;
                    break;
                }
            }
            if (!isConsist) {
                regions = regions.get(0).subclass;
                i++;
            }
        }
        mOptionsPickerView.setSelectOptions(positions[0], positions[1], positions[2]);
        mAddressText[0].setText(getRegionTextByPosition(positions));
    }

    /**
     * 根据联动滚轮的当前选择位置拼接成地区字符串
     */
    private String getRegionTextByPosition(int[] position) {
        StringBuilder sb = new StringBuilder();
        List<Region> regions = mRegions;
        int level = 0;
        while (!Utils.isCollectionEmpty(regions)) {
            Region region = regions.get(position[level]);
            mAddressCodes[level] = region.code;
            sb.append(region.name);
            regions = region.subclass;
            level++;
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // Detaches the listener so the picker no longer calls back into this fragment after it is
        // destroyed.
        if (mOptionsPickerView != null) {
            mOptionsPickerView.setOnOptionsSelectListener(null);
        }
        super.onDestroy();
        mAddressText = null;
    }

    @Override
    protected String check() {
        String errorMsg = "";
        for (int i = 0, len = mAddressText.length; i < len; i++) {
            String text = mAddressText[i].getText().toString().trim();
            // 必填项检查
            if (TextUtils.isEmpty(text)) {
                errorMsg = getString(EDIT_TITLE_RES_ID[i]) + "不能为空！";
                mAddressText[i].requestFocus();
                break;
            }

            switch (i) {
                case 2:
                    errorMsg = checkZip(text);
                    break;
                case 3:
                    errorMsg = checkName(text);
                    break;
                case 4:
                    errorMsg = checkPhone(text);
                    break;
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                mAddressText[i].requestFocus();
                break;
            }
        }
        return errorMsg;
    }

    private String checkZip(String zip) {
        String errorMsg = "";
        // Requires exactly six digits, because ^ and $ anchor the whole string: "123456" passes,
        // while "12345" and "1234567" fail.
        Pattern zipPattern = Pattern.compile("^\\d{6}$");
        Matcher zipMatcher = zipPattern.matcher(zip);
        if (!zipMatcher.find()) {
            errorMsg = getString(EDIT_TITLE_RES_ID[2]) + "必须为6位数字";
        }
        mAddressText[2].requestFocus();
        return errorMsg;
    }

    private String checkName(String name) {
        String errorMsg = "";
        // More than 30 characters are rejected, so 30 is the maximum.
        if (name.length() > 30) {
            errorMsg = getString(EDIT_TITLE_RES_ID[3]) + "不能超过30个字符";
        }
        mAddressText[2].requestFocus();
        return errorMsg;
    }

    private String checkPhone(String phone) {
        String errorMsg = "";
        // Accepts 1 to 30 digits only; "+86", spaces or dashes make it fail, for example "138
        // 0000".
        Pattern phonePattern = Pattern.compile("^\\d{1,30}$");
        Matcher phoneMatcher = phonePattern.matcher(phone);
        if (!phoneMatcher.find()) {
            errorMsg = getString(EDIT_TITLE_RES_ID[4]) + "输入不合法";
        }
        mAddressText[4].requestFocus();
        return errorMsg;
    }

    /**
     * The picker reports one index per level. Converting them also refreshes mAddressCodes before
     * the area text is updated.
     */
    private OptionsPickerView.OnOptionsSelectListener mOptionsListener = new OptionsPickerView
            .OnOptionsSelectListener() {

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            int[] positions = {options1, option2, options3};
            String result = getRegionTextByPosition(positions);
            LogUtils.d(TAG, "result = " + result);
            mAddressText[0].setText(result);
        }
    };

    /**
     * Every row uses the same child ids, so each lookup goes through that row's own view. Row 0
     * works as a picker trigger: tapping its arrow or its text hides the keyboard and shows the
     * picker. The other rows are plain inputs with a clear icon.
     */
    private void initAddressEditLayout(View root, int index) {
        View child = root.findViewById(EDIT_LAYOUT_RES_ID[index]);
        ((TextView) child.findViewById(R.id.edit_address_title)).setText(EDIT_TITLE_RES_ID[index]);
        final TextView textView = (TextView) child.findViewById(R.id.edit_address_item);
        mAddressText[index] = textView;
        final ImageView editRightImg = (ImageView) child.findViewById(R.id.img_edit_right);
        if (index == 0) {
            editRightImg.setImageResource(R.drawable.game_right_arrow);
            // 去掉右侧内边距
            editRightImg.setPadding(editRightImg.getPaddingLeft(), editRightImg.getPaddingTop(), 0, editRightImg
                    .getPaddingBottom());
            NoDoubleClickListener listener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    textView.requestFocus();
                    ViewUtils.hideKeyboard(v);
                    mOptionsPickerView.show();
                }
            };
            editRightImg.setOnClickListener(listener);
            textView.setOnClickListener(listener);
        } else {
            if (index == 2 || index == 4) {
                // Zip and phone get a numeric keyboard. Zip is also capped at 6 characters, which
                // matches the six-digit check in checkZip.
                textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (index == 2) {
                    textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                }
            }
            editRightImg.setImageResource(R.drawable.edit_delete);
            editRightImg.setVisibility(View.GONE);
            // The clear icon shows only while the field has focus and holds text; losing focus
            // hides it and the keyboard.
            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        ViewUtils.hideKeyboard(v);
                        editRightImg.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(textView.getText().toString())) {
                            editRightImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The focus test keeps text set from code, such as the restored address in
                    // init, from showing the icon on an unfocused row.
                    if (textView.hasFocus()) {
                        if (TextUtils.isEmpty(s)) {
                            editRightImg.setVisibility(View.GONE);
                        } else {
                            editRightImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            editRightImg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Clearing the text fires afterTextChanged, which hides the icon again while
                    // the field has focus.
                    textView.setText(null);
                }
            });
        }
    }
}
