// Stand-in for CircleProgressView (at.grabner.circleprogress): a ring with an arc for its value
// out of 100 and a text in its middle. It turns between spin() and stopSpinning() and moves to a
// value over a given time in setValueAnimated.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress view. While spinning, a quarter arc turns once a second in place of the value
 * arc; otherwise the arc starts at the top and runs clockwise over value / 100 of the ring.
 */
public class CircleProgressView extends View {
    private static final float MAX_VALUE = 100f;
    private static final float SPIN_SWEEP = 90f;
    private static final long SPIN_TURN_MILLIS = 1000;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private float mValue;
    private boolean mSpinning;
    private TextMode mTextMode = TextMode.PERCENT;
    private boolean mUnitVisible = true;
    private ValueAnimator mValueAnimator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(0x33000000);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(0xFF2196F3);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Touching the circle never changes its value in this stand-in, so there is no seek mode to
     * switch.
     */
    public void setSeekModeEnabled(boolean seekModeEnabled) {
    }

    /**
     * Starts turning; the value is kept and drawn again after stopSpinning.
     */
    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        invalidate();
    }

    public void setTextMode(TextMode textMode) {
        this.mTextMode = textMode;
        invalidate();
    }

    /**
     * Whether "%" follows the value in PERCENT mode.
     */
    public void setUnitVisible(boolean unitVisible) {
        this.mUnitVisible = unitVisible;
        invalidate();
    }

    /**
     * Sets the value at once, clamped to 0..100, and stops a running setValueAnimated.
     */
    public void setValue(float value) {
        if (mValueAnimator != null) mValueAnimator.cancel();
        mValue = clamp(value);
        invalidate();
    }

    /**
     * Moves from the current value to the given one (clamped to 0..100) over durationMillis.
     */
    public void setValueAnimated(float value, long durationMillis) {
        if (mValueAnimator != null) mValueAnimator.cancel();
        mValueAnimator = ValueAnimator.ofFloat(mValue, clamp(value));
        mValueAnimator.setDuration(durationMillis);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 12f;
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mArcRect.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        canvas.drawOval(mArcRect, mRimPaint);

        if (mSpinning) {
            // A full turn every SPIN_TURN_MILLIS, redrawn on every frame while spinning.
            float start = (SystemClock.uptimeMillis() % SPIN_TURN_MILLIS) * 360f / SPIN_TURN_MILLIS - 90f;
            canvas.drawArc(mArcRect, start, SPIN_SWEEP, false, mBarPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(mArcRect, -90f, mValue / MAX_VALUE * 360f, false, mBarPaint);
        }

        if (mTextMode == TextMode.PERCENT) {
            String text = Math.round(mValue) + (mUnitVisible ? "%" : "");
            mTextPaint.setTextSize(size / 4f);
            float baseline = mArcRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(text, mArcRect.centerX(), baseline, mTextPaint);
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(MAX_VALUE, value));
    }
}
