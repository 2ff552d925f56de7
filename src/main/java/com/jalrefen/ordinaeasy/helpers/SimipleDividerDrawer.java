/*
 * Draws a thin line under each visible row after the children have drawn, so the line lies on top
 * of the content below. It starts 56dp past the list's left padding and ends at the right padding.
 * No space is reserved through getItemOffsets, so the line covers the top edge of the following
 * row.
 */
package com.jalrefen.ordinaeasy.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;

/**
 * Thin line below each row of the side drawer, indented on the left past the row's icon.
 */
public class SimipleDividerDrawer extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mHeight;
    private final int mLeftMargin;

    public SimipleDividerDrawer(Context context) {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.helpers_divider));
        mPaint.setStyle(Paint.Style.FILL);
        // The float-to-int cast truncates, so at density 0.75, 1dp gives 0 px; Math.max keeps the
        // line at least one pixel tall.
        mHeight = Math.max(1, dp(context, 1));
        mLeftMargin = dp(context, 56);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin. For example, bottom 200 with margin
            // 8 fills rows 208 up to 208 + mHeight.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    private static int dp(Context context, int value) {
        // The cast truncates rather than rounds: 56dp at density 1.33 is 74.48 and becomes 74 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
