/*
 * Header row for the assignment list, showing avatar, name, level, progress and consecutive login
 * days. The constructor inflates and injects its views, sets placeholders, and fills avatar and
 * name from the current account. bindScore later fills the score fields once a UserScore is
 * available.
 */
package com.evdavan.sdk.ui.assignment;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.UserScore;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ViewInjector;

public final class AssignmentHeaderView extends LinearLayout {

    @ViewId(name = "lib_account_avatar", type = "id")
    private ImageView avatar;

    @ViewId(name = "lib_account_username", type = "id")
    private TextView username;

    @ViewId(name = "lib_login_continue", type = "id")
    private TextView loginContinue;

    @ViewId(name = "lib_level_num", type = "id")
    private TextView levelNum;

    @ViewId(name = "lib_level_detail", type = "id")
    private TextView levelDetail;

    @ViewId(name = "progress_bar", type = "id")
    private ProgressBar progressBar;

    @ViewId(name = "progress_num", type = "id")
    private TextView progressNum;

    private Context context;

    public AssignmentHeaderView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes this LinearLayout's child and the injected
        // views live inside it.
        View content = inflater.inflate(ResourceUtil.getResourceId(this.context, "lib_assignment_record_header", "layout"), this, true);
        ViewInjector.inject(this, content);

        // "--" is shown as the day count until bindScore supplies real data.
        setLoginHint("--");
        Account account = CorePlatform.getInstance().getAccount(this.context);
        if (account != null) {
            ImageLoader2.getInstance(this.context).displayHeadFromCache(avatar, account.getAvatar());
            ResourceUtil.showAccountName(username, account);
        }
    }

    private void setLoginHint(String days) {
        final String content = String.format(ResourceUtil.getString(context, "lib_FragmentAssignment_continue_login"), days);
        SpannableString span = new SpannableString(content);
        // Color and size spans run from index 5 up to, but not including, the last character. For
        // example, a 10-character string styles indices 5 to 8.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#d45c51")), 5, content.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil2.spToPx(context, 24)), 5, content.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        loginContinue.setText(span);
    }

    public final void bindScore(UserScore score) {
        if (score != null) {
            levelNum.setText(score.getCurrGradeValue());
            progressNum.setText(score.getGrowValue() + "/" + score.getNextGradeGrowValue());
            // The float division avoids integer truncation before scaling. For example, 30 of 120
            // gives 25 percent, and the int cast drops any fraction.
            progressBar.setProgress((int) ((float)score.getGrowValue() / score.getNextGradeGrowValue() * 100));
            setLoginHint(""+score.getLoginDays());
        }
        // levelDetail is hidden on every call, even when the score is null.
        levelDetail.setVisibility(View.GONE);
    }
}
