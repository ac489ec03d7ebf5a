/*
 * Holds the image and text views of one RecyclerView row and forwards taps on the whole row to an
 * optional GuessClickListener. The constructor maps the annotated fields through ViewMappingUtils,
 * stores the listener and attaches a NoDoubleClickListener to the root view.
 */
package com.tortatix.tiger.module.shop.detail.adater;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.util.ViewMappingUtils;

public class GuessViewHolder extends RecyclerView.ViewHolder {
    @ViewMapping(id = R.id.product_url)
    public ImageView productUrlView;
    @ViewMapping(id = R.id.product_name)
    public TextView productNameView;
    @ViewMapping(id = R.id.product_price)
    public TextView productPriceView;
    @ViewMapping(id = R.id.leftCount)
    public TextView mLeftCount;
    @ViewMapping(id = R.id.upper_triangular)
    public ImageView upperTriangularView;

    private GuessClickListener mGuessClickListener;

    public GuessViewHolder(View view, GuessClickListener guessClickListener) {
        super(view);
        ViewMappingUtils.mapView(this, view);
        mGuessClickListener = guessClickListener;
        // Java runs field initializers right after super(), so mNoDoubleClickListener is already
        // set here.
        view.setOnClickListener(mNoDoubleClickListener);
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (mGuessClickListener != null) {
                // The position is read at click time, so a rebound holder reports its current row.
                mGuessClickListener.onClick(v, getAdapterPosition());
            }
        }
    };
}
