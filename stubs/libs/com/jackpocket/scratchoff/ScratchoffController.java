// Stand-in for com.jackpocket.scratchoff's ScratchoffController, written from the app's caller
// (FragScratch). attach(scratchableView, behindView) makes the scratchable view scratchable: a
// touch clears circles of it (an overlay mask bitmap punches holes in the view's own layer, so the
// view behind shows through). Once the cleared share reaches the threshold the view is cleared
// (faded out if asked) and the completion callback runs, once.
package com.jackpocket.scratchoff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class ScratchoffController implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final long FADE_DURATION_MS = 600;


    private double mThresholdPercent = 0.75;
    private float mTouchRadiusPx;
    private boolean mFadeOnClear;
    private boolean mClearOnThresholdReached = true;
    private Runnable mCompletionCallback;

    private View mScratchableView;
    private View mBehindView;

    private Bitmap mMask;
    private Canvas mMaskCanvas;
    private MaskDrawable mMaskDrawable;
    private final Paint mBrush = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Cleared share, counted on a coarse grid of cells (a cell is cleared when its centre is).
    private boolean[] mClearedCells;
    private int mGridColumns;
    private int mGridRows;
    private float mCellSize;
    private int mClearedCount;

    private float mLastX;
    private float mLastY;
    private boolean mThresholdReached;

    public ScratchoffController(Context context) {
        mTouchRadiusPx = 25 * context.getResources().getDisplayMetrics().density;
        mBrush.setColor(0xFF000000);
        mBrush.setStyle(Paint.Style.FILL);
    }

    /** Share of the view (0..1) that must be cleared before it is considered scratched off. */
    public ScratchoffController setThresholdPercent(double thresholdPercent) {
        mThresholdPercent = thresholdPercent;
        return this;
    }

    public ScratchoffController setTouchRadiusDip(Context context, int touchRadiusDip) {
        mTouchRadiusPx = touchRadiusDip * context.getResources().getDisplayMetrics().density;
        return this;
    }

    public ScratchoffController setFadeOnClear(boolean fadeOnClear) {
        mFadeOnClear = fadeOnClear;
        return this;
    }

    public ScratchoffController setClearOnThresholdReached(boolean clearOnThresholdReached) {
        mClearOnThresholdReached = clearOnThresholdReached;
        return this;
    }

    public ScratchoffController setCompletionCallback(Runnable completionCallback) {
        mCompletionCallback = completionCallback;
        return this;
    }

    /**
     * Starts listening to touches on the scratchable view; behindView is what is revealed.
     */
    public ScratchoffController attach(View scratchableView, View behindView) {
        if (scratchableView == null) {
            throw new IllegalArgumentException("The scratchable view is missing");
        }
        detachMask();
        mScratchableView = scratchableView;
        mBehindView = behindView;
        mThresholdReached = false;

        if (mBehindView != null) {
            mBehindView.setVisibility(View.VISIBLE);
        }
        mScratchableView.setVisibility(View.VISIBLE);
        mScratchableView.setAlpha(1f);
        // The mask clears pixels of the view's own layer, so the view needs one.
        mScratchableView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mScratchableView.setOnTouchListener(this);
        mScratchableView.addOnLayoutChangeListener(this);
        prepareMask();
        return this;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (mMask == null || mMask.getWidth() != v.getWidth() || mMask.getHeight() != v.getHeight()) {
            prepareMask();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mThresholdReached || v != mScratchableView) {
            return false;
        }
        if (mMask == null) {
            prepareMask();
            if (mMask == null) {
                return false;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                scratchAt(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    scratchTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                scratchTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                scratchTo(event.getX(), event.getY());
                break;
            default:
                break;
        }
        mScratchableView.invalidate();
        checkThreshold();
        return true;
    }

    private void prepareMask() {
        int width = mScratchableView.getWidth();
        int height = mScratchableView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        detachMask();
        mMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        mMaskCanvas = new Canvas(mMask);
        mMaskDrawable = new MaskDrawable(mMask);
        mMaskDrawable.setBounds(0, 0, width, height);
        mScratchableView.getOverlay().add(mMaskDrawable);

        mCellSize = Math.max(1f, mTouchRadiusPx / 2f);
        mGridColumns = (int) Math.ceil(width / mCellSize);
        mGridRows = (int) Math.ceil(height / mCellSize);
        mClearedCells = new boolean[mGridColumns * mGridRows];
        mClearedCount = 0;
    }

    private void detachMask() {
        if (mScratchableView != null && mMaskDrawable != null) {
            mScratchableView.getOverlay().remove(mMaskDrawable);
        }
        mMaskDrawable = null;
        mMaskCanvas = null;
        mMask = null;
    }

    /** Clears along the line from the last point, in steps small enough to leave no gaps. */
    private void scratchTo(float x, float y) {
        float dx = x - mLastX;
        float dy = y - mLastY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        int steps = Math.max(1, (int) Math.ceil(distance / Math.max(1f, mTouchRadiusPx / 3f)));
        for (int i = 1; i <= steps; i++) {
            scratchAt(mLastX + dx * i / steps, mLastY + dy * i / steps);
        }
        mLastX = x;
        mLastY = y;
    }

    private void scratchAt(float x, float y) {
        mMaskCanvas.drawCircle(x, y, mTouchRadiusPx, mBrush);

        int firstColumn = Math.max(0, (int) Math.floor((x - mTouchRadiusPx) / mCellSize));
        int lastColumn = Math.min(mGridColumns - 1, (int) Math.floor((x + mTouchRadiusPx) / mCellSize));
        int firstRow = Math.max(0, (int) Math.floor((y - mTouchRadiusPx) / mCellSize));
        int lastRow = Math.min(mGridRows - 1, (int) Math.floor((y + mTouchRadiusPx) / mCellSize));
        float radiusSquared = mTouchRadiusPx * mTouchRadiusPx;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                int index = row * mGridColumns + column;
                if (mClearedCells[index]) {
                    continue;
                }
                float cx = (column + 0.5f) * mCellSize - x;
                float cy = (row + 0.5f) * mCellSize - y;
                if (cx * cx + cy * cy <= radiusSquared) {
                    mClearedCells[index] = true;
                    mClearedCount++;
                }
            }
        }
    }

    private void checkThreshold() {
        if (mThresholdReached || mClearedCells == null || mClearedCells.length == 0) {
            return;
        }
        double share = mClearedCount / (double) mClearedCells.length;
        if (share < mThresholdPercent) {
            return;
        }
        mThresholdReached = true;
        if (mClearOnThresholdReached) {
            clear();
        }
        if (mCompletionCallback != null) {
            mCompletionCallback.run();
        }
    }

    /** Removes the whole scratchable layer, fading it out when asked. */
    private void clear() {
        final View view = mScratchableView;
        view.setOnTouchListener(null);
        if (mFadeOnClear) {
            view.animate().alpha(0f).setDuration(FADE_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }).start();
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** Draws the mask over the view, taking away the view's pixels where it is scratched. */
    private static class MaskDrawable extends Drawable {
        private final Bitmap mMaskBitmap;
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        MaskDrawable(Bitmap mask) {
            mMaskBitmap = mask;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
