package com.tortatix.tiger.common.ui.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortatix.tiger.common.ui.stickyheadersrecyclerview.caching.HeaderProvider;
import com.tortatix.tiger.common.ui.stickyheadersrecyclerview.caching.HeaderViewCache;
import com.tortatix.tiger.common.ui.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider;
import com.tortatix.tiger.common.ui.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Section headers for a vertical list: each run of items with the same header id (a negative id
 * means none) gets the adapter's header above its first item, and the header of the topmost
 * section stays pinned to the top until the next header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final HeaderProvider mHeaderProvider;
    private final OrientationProvider mOrientationProvider;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        mHeaderProvider = new HeaderViewCache(adapter);
        mOrientationProvider = new LinearLayoutOrientationProvider();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            outRect.top = mHeaderProvider.getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (mOrientationProvider.getOrientation(parent) != LinearLayoutManager.VERTICAL
                || parent.getChildCount() == 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            boolean first = i == 0;
            if (!first && !hasNewHeader(position)) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (first) {
                top = Math.max(parent.getPaddingTop(), top);
                // the next section's header pushes the pinned one up
                View next = findNextSectionChild(parent, i, position);
                if (next != null) {
                    int nextHeaderTop = next.getTop() - mHeaderProvider.getHeader(parent,
                            parent.getChildAdapterPosition(next)).getHeight();
                    top = Math.min(top, nextHeaderTop - header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View findNextSectionChild(RecyclerView parent, int index, int position) {
        long headerId = mAdapter.getHeaderId(position);
        for (int j = index + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition)
                    && mAdapter.getHeaderId(nextPosition) != headerId) {
                return next;
            }
        }
        return null;
    }

    private boolean hasHeader(int position) {
        return position < mAdapter.getItemCount() && mAdapter.getHeaderId(position) >= 0;
    }

    /**
     * The item starts a section: it has a header, and the item before it has another (or none).
     */
    private boolean hasNewHeader(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    /**
     * Forgets the header views, so that they are made and bound again.
     */
    public void invalidateHeaders() {
        mHeaderProvider.invalidate();
    }
}
