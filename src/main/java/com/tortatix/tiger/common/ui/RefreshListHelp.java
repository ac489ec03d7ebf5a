/*
 * Supplies a pull-to-refresh header: getRefreshHeader returns a RefreshPull subclass bound to the
 * header layout. onInit looks up the arrow, progress bar and tip text and builds two 200 ms flip
 * animations. It must run before the state callbacks, which use those fields. Each state callback
 * sets whether the arrow or the spinner shows and which pull-to-refresh label the tip displays.
 */
package com.tortatix.tiger.common.ui;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatix.tiger.R;

public class RefreshListHelp {

    /**
     * Each call creates a separate header object, all bound to the same layout resource.
     */
    public static RefreshListView.RefreshPull getRefreshHeader() {
        RefreshHeader header = new RefreshHeader();
        header.setView(R.layout.view_refresh_listview_header);
        return header;
    }

    private static class RefreshHeader extends RefreshListView.RefreshPull {

        // header
        private ImageView arrowImageView;
        private ProgressBar progressBar;
        private TextView tipsTextView;
        private RotateAnimation arrowUpAnimation;
        private RotateAnimation arrowDownAnimation;

        @Override
        public void onInit(View refreshHeader) {
            arrowImageView = (ImageView) refreshHeader.findViewById(R.id.head_arrowImageView);
            progressBar = (ProgressBar) refreshHeader.findViewById(R.id.head_progressBar);
            tipsTextView = (TextView) refreshHeader.findViewById(R.id.head_tipsTextView);
            // A pivot of 0.5 of the view's own size on both axes rotates the arrow about its
            // centre, and 0 to 180 degrees turns it to point the opposite way.
            arrowUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            arrowUpAnimation.setInterpolator(new LinearInterpolator());
            arrowUpAnimation.setDuration(200);
            // Fill-after holds the arrow at its end angle once the 200 ms rotation finishes, until
            // clearAnimation resets it.
            arrowUpAnimation.setFillAfter(true);
            arrowDownAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            arrowDownAnimation.setInterpolator(new LinearInterpolator());
            arrowDownAnimation.setDuration(200);
            arrowDownAnimation.setFillAfter(true);
        }

        @Override
        public void onPull(View refreshHeader) {
            // The arrow turns back from 180 to 0 degrees. Its visibility is not set here, so it
            // relies on onDone or onRefresh having shown it.
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(arrowDownAnimation);
            tipsTextView.setText(R.string.pull_to_refresh_pull_label);
        }

        @Override
        public void onRefresh(View refreshHeader) {
            // The arrow is made visible again here because onRefreshing hides it.
            arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(arrowUpAnimation);
            // The arrow turns from 0 to 180 degrees while the tip switches to the release label.
            tipsTextView.setText(R.string.pull_to_refresh_release_label);
        }

        @Override
        public void onRefreshing(View refreshHeader) {
            progressBar.setVisibility(View.VISIBLE);
            // Clearing drops the fill-after rotation, so the arrow starts again at 0 degrees when
            // it is next shown.
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.GONE);
            tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
        }

        @Override
        public void onDone(View refreshHeader) {
            // Returns to the idle look: spinner hidden, arrow shown unrotated, and the pull label
            // in the tip.
            progressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.VISIBLE);
            tipsTextView.setText(R.string.pull_to_refresh_pull_label);
        }
    }
}
