/*
 * Reserves mHeight pixels under every item in getItemOffsets. onDraw, which runs before the
 * children draw, then fills that gap with a line spanning the list between its left and right
 * padding. The height is worked out once in the constructor and used by both methods, so the drawn
 * line matches the reserved gap.
 */
package com.jalrefen.ordinaeasy.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.ordinaeasy.R;

/**
 * Full-width thin line between the rows of a list, with no side margins.
 */
public class SimpleDividerItemDecorationWithoutMargin extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mHeight;

    public SimpleDividerItemDecorationWithoutMargin(Context context) {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.helpers_divider));
        mPaint.setStyle(Paint.Style.FILL);
        // Converting 1dp truncates toward zero on low-density screens, and Math.max raises that to
        // one pixel so the divider never disappears.
        mHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom inset is set, so the last item also gets a gap and a line under it.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the child's bottom margin puts the line below that margin. For example, a
            // child bottom of 300 with margin 0 and mHeight 2 fills rows 300 to 302.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
