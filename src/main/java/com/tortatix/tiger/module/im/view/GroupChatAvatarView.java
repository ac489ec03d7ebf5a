/*
 * Compound view that inflates a four-slot avatar layout into itself. It shows two, three or four
 * image URLs by choosing which slots are visible and loading each URL into its slot.
 */
package com.tortatix.tiger.module.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;

public class GroupChatAvatarView extends RelativeLayout {

    @BindView(R.id.avatar1)
    SimpleDraweeView avatar1;
    @BindView(R.id.avatar2)
    SimpleDraweeView avatar2;
    @BindView(R.id.avatar3)
    SimpleDraweeView avatar3;
    @BindView(R.id.avatar4)
    SimpleDraweeView avatar4;

    public GroupChatAvatarView(Context context) {
        super(context);
        // Binding runs on every constructor path (the two-argument one delegates to the
        // three-argument one), so the avatar fields are set before setContent can be called.
        init();
    }

    public GroupChatAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupChatAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_group_chat_avatar, this);
        ButterKnife.bind(this, view);
    }

    public void setContent(String[] urls) {
        // Two URLs fill slots 1 and 2. Three URLs skip slot 1 and fill slots 2 to 4, so the layout
        // differs from the two-URL case.
        if (urls.length == 2) {
            avatar1.setVisibility(VISIBLE);
            avatar2.setVisibility(VISIBLE);
            avatar3.setVisibility(GONE);
            avatar4.setVisibility(GONE);

            avatar1.setImageURI(urls[0]);
            avatar2.setImageURI(urls[1]);
        } else if (urls.length == 3) {
            avatar1.setVisibility(GONE);
            avatar2.setVisibility(VISIBLE);
            avatar3.setVisibility(VISIBLE);
            avatar4.setVisibility(VISIBLE);

            avatar2.setImageURI(urls[0]);
            avatar3.setImageURI(urls[1]);
            avatar4.setImageURI(urls[2]);
        } else {
            avatar1.setVisibility(VISIBLE);
            avatar2.setVisibility(VISIBLE);
            avatar3.setVisibility(VISIBLE);
            avatar4.setVisibility(VISIBLE);

            avatar1.setImageURI(urls[0]);
            avatar2.setImageURI(urls[1]);
            avatar3.setImageURI(urls[2]);
            avatar4.setImageURI(urls[3]);
        }
    }
}
