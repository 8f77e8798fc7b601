// Stands in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib; not served on Maven
// Central), in the variant with a background image and an above-canvas transformer.
// Layers, bottom to top: the background image, the menu (behind, as wide as the view less the
// behind offset) and the content (above). Opening slides the content right by the menu's width;
// the menu follows at its scroll scale (no fade is drawn: the app turns fading off), and the
// content is drawn through the canvas transformer. The content can be dragged (from its left margin
// in TOUCHMODE_MARGIN, or anywhere while open; a tap on open content closes it). showMenu/showContent
// jump at once.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final ImageView background;
    private final FrameLayout behind;
    private final FrameLayout above;
    private final ViewDragHelper dragHelper;
    private final int margin;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float behindScrollScale = 0.33f;
    private CanvasTransformer transformer;
    private OnOpenedListener openedListener;
    private boolean open;
    private int lastLeft;
    private int captureLeft;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        above.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        addView(background);
        addView(behind);
        addView(above);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == above && (open || touchModeAbove == TOUCHMODE_MARGIN && downX < margin);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, range()));
            }

            @Override
            public void onViewCaptured(View child, int pointerId) {
                captureLeft = child.getLeft();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                onMoved();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean tap = xvel == 0 && child.getLeft() == captureLeft;
                boolean toOpen = !tap && (xvel > 0 || xvel == 0 && child.getLeft() > range() / 2);
                dragHelper.settleCapturedViewAt(toOpen ? range() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) setOpen(above.getLeft() > 0);
            }
        });
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffset(int offset) {
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        requestLayout();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    /**
     * Does nothing in this stub, so no fade is ever drawn over the menu; in the SlidingMenu
     * library, with fading on, the menu is darkened more the further it is from open.
     */
    public void setFadeEnabled(boolean enabled) {
    }

    /**
     * The degree is ignored here; in the library it sets how dark that fade is when the menu is
     * closed.
     */
    public void setFadeDegree(float degree) {
    }

    public void setBackgroundImage(int resId) {
        background.setImageResource(resId);
    }

    public void setAboveCanvasTransformer(CanvasTransformer t) {
        transformer = t;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    /**
     * Opens at once whatever animate says; the library slides the content open smoothly when
     * animate is true.
     */
    public void showMenu(boolean animate) {
        dragHelper.abort();
        setOpen(true);
    }

    /**
     * Closes at once whatever animate says, where the library animates the close when animate is
     * true.
     */
    public void showContent(boolean animate) {
        dragHelper.abort();
        setOpen(false);
    }

    private void setOpen(boolean o) {
        boolean opened = o && !open;
        open = o;
        moveTo(o ? range() : 0);
        if (opened && openedListener != null) openedListener.onOpened();
    }

    private int range() {
        return Math.max(0, getWidth() - ((LayoutParams) behind.getLayoutParams()).rightMargin);
    }

    private float percentOpen() {
        int r = range();
        return r > 0 ? Math.min(1f, above.getLeft() / (float) r) : (open ? 1 : 0);
    }

    private void moveTo(int left) {
        above.offsetLeftAndRight(left - above.getLeft());
        onMoved();
    }

    private void onMoved() {
        lastLeft = above.getLeft();
        behind.setTranslationX(-(1 - percentOpen()) * range() * behindScrollScale);
        behind.setVisibility(open || lastLeft > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        moveTo(dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE ? (open ? range() : 0) : lastLeft);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX() - above.getLeft();
        boolean onOpenContent = open && ev.getX() >= above.getLeft();
        return dragHelper.shouldInterceptTouchEvent(ev) || onOpenContent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == above && transformer != null) {
            int save = canvas.save();
            canvas.translate(above.getLeft(), 0);
            transformer.transformCanvas(canvas, percentOpen());
            canvas.translate(-above.getLeft(), 0);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
