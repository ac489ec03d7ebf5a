package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.PermissionHelper;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

/**
 * Menu of ways to add a friend. Each entry records an analytics event and opens the matching
 * search or invite screen.
 */
@ViewMapping(id = R.layout.activity_invite_friend)
public class InviteFriendTypeActivity extends BaseActivity {
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.nickname)
    private TextView mNickname;
    @ViewMapping(id = R.id.contact)
    private TextView mContact;
    @ViewMapping(id = R.id.weibo)
    private TextView mWeibo;
    @ViewMapping(id = R.id.phoneOrEmail)
    private TextView mPhoneOrEmail;
    @ViewMapping(id = R.id.divided_line)
    private View mDividedLine;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, InviteFriendTypeActivity.class);
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_return:
                    finish();
                    break;
                case R.id.nickname:
                    DfgaUtils.uploadEvent(InviteFriendTypeActivity.this,"nichengjiahaoyou");

                    // NICKNAME (0) is the type InviteFriendTask records as "nichengshenqing".
                    startActivity(FindUserActivity.getLaunchIntent(InviteFriendTypeActivity.this, FriendInfoBean.FriendSource.NICKNAME));
                    break;
                case R.id.weibo:
                    DfgaUtils.uploadEvent(InviteFriendTypeActivity.this,"weibojiahaoyou");
                    startActivity(InviteWeiboActivity.getLaunchIntent(InviteFriendTypeActivity.this));
                    break;
                case R.id.contact:
                    // The contacts screen reads the address book, so it opens only after the
                    // permission is granted. Unlike the other entries, this one records its event
                    // after the grant, not on the click.
                    PermissionHelper.requestContactsPermission(InviteFriendTypeActivity.this, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAsk) {
                            // Any denied or never-ask permission blocks the screen, even if others
                            // were granted.
                            if (denied.size() > 0 || neverAsk.size() > 0) {
                                ToastManager.getInstance().makeToast(getString(R.string.contacts_permission_not), false);
                                return;
                            }
                            DfgaUtils.uploadEvent(InviteFriendTypeActivity.this,"tongxunlujiahaoyou");
                            startActivity(InviteContactActivity.getLaunchIntent(InviteFriendTypeActivity.this));
                        }
                    });

                    break;
                case R.id.phoneOrEmail:
                    DfgaUtils.uploadEvent(InviteFriendTypeActivity.this,"shoujihuoyouxiangjiahaoyou");
                    // Type 2 shares a single InviteFriendTask event with type 1.
                    startActivity(FindUserActivity.getLaunchIntent(InviteFriendTypeActivity.this, FriendInfoBean.FriendSource.PHONE_NUMBER));
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onInitView(final Bundle savedInstanceState) {
        initTitleBar();
        setAction();
    }

    private void setAction() {
        // All entries share one NoDoubleClickListener, which dispatches on the view id.
        mPhoneOrEmail.setOnClickListener(mNoDoubleClickListener);
        mNickname.setOnClickListener(mNoDoubleClickListener);
        mContact.setOnClickListener(mNoDoubleClickListener);
        mWeibo.setOnClickListener(mNoDoubleClickListener);
    }

    private void initTitleBar() {
        mTopTitleTextView.setText(R.string.invite_friend);
        mTopReturnBtn.setVisibility(View.VISIBLE);
        mTopReturnBtn.setOnClickListener(mNoDoubleClickListener);
    }
}
