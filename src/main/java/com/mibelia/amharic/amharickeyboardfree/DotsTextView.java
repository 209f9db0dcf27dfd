package com.mibelia.amharic.amharickeyboardfree;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * DotsTextView is a simple three dots loading animation.
 * The period, the jump height and the auto start can be set through style or xml,
 * the period and the jump height also through setters.
 */
public class DotsTextView extends TextView {
    private OffsetSpan dot1, dot2, dot3; //the three spans of the text, each one is moved by its own animation
    private float dotWidth;
    private int jumpHeight; //the height of the jump
    private int defaultPeriod = 700; //the default period
    private int period; //the current period
    private boolean autoStart; //a flag if the user wants us to start automatically
    private boolean running; //a flag that indicates if we are running
    private Handler handler; //a handler on the main looper
    @SuppressLint("NewApi")
    private AnimatorSet animatorSet = new AnimatorSet(); //an animatorSet will manage the three object animator, on animation for each dot

    public DotsTextView(Context context) {
        super(context);
        init(context, null);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // objectAnimator to animate the TranslationY property to simulate a jump
    @SuppressLint("NewApi")
    private ObjectAnimator createDotAnimator(OffsetSpan target, long startDelay) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationY", 0, -jumpHeight);
        // actually make it jump by taking sin(..) as the fraction of the animation
        anim.setEvaluator(new TypeEvaluator<Number>() {
            public Number evaluate(float fraction, Number startValue, Number endValue) {
                // sin over one full cycle is positive only for the first half, so max(0, ..) makes
                // the dot rise and fall in the first half of the period and rest at baseline in
                // the second half.
                double res = Math.max(0.0, Math.sin(fraction *Math.PI * 2));
                // The result scales the whole start-to-end range, so with jumpHeight 8 the peak at
                // fraction 0.25 is -8, which moves the dot up.
                return res * (endValue.floatValue() - startValue.floatValue());
            }
        });
        // it should repeat indefinitely
        anim.setDuration(period);
        anim.setStartDelay(startDelay);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        return anim;
    }

    /**
     * This method initializes the DotsTextView by getting the attributes from xml/ style,
     * using default values for the ones that are not set.
     * After getting the attributes, it creates three different spans,
     * one for each dot, and set them to the text
     * then it creates the objectAnimators that animate the span
     */
    @SuppressLint("NewApi")
    private void init(Context ctx, AttributeSet attrs) {
        handler = new Handler(Looper.getMainLooper());
        if (null != attrs) {
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.WaitingDots);
            // These attribute values are read only when attrs is given; without attrs, period,
            // jumpHeight and autoStart keep the field defaults of 0, 0 and false, so a view built
            // in code never starts on its own and its animators have zero duration.
            period = a.getInt(R.styleable.WaitingDots_period, 1000);
            // The default jump is a quarter of the text size, so it scales with the font.
            jumpHeight = a.getInt(R.styleable.WaitingDots_jumpHeight, (int) (getTextSize() / 4));
            autoStart = a.getBoolean(R.styleable.WaitingDots_autoplay, true);
            a.recycle();
        }
        dot1 = new OffsetSpan();
        dot2 = new OffsetSpan();
        dot3 = new OffsetSpan();
        SpannableString str = new SpannableString("...");
        str.setSpan(dot1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(dot2, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(dot3, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(str, BufferType.SPANNABLE);
        // The width is measured after setText, so it uses the paint that the text is drawn with.
        dotWidth = getPaint().measureText(".", 0, 1);
        ObjectAnimator dot1Anim = createDotAnimator(dot1, 0);
        // Only the first dot's animator invalidates the view; the other dots share the same frame
        // timing, so one redraw for each frame covers all three spans.
        dot1Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        // Each later dot starts a sixth of the period after the one before it; with period 700 the
        // delays are 0, 116 and 233 ms, which gives the wave effect.
        ObjectAnimator dot2Anim = createDotAnimator(dot2, period / 6);
        ObjectAnimator dot3Anim = createDotAnimator(dot3, 2 * period / 6);
        animatorSet.playTogether(dot1Anim, dot2Anim, dot3Anim);
        // running is set before start() runs, although start() sets it as well.
        running = autoStart;
        if (autoStart) {
            start();
        }
    }

    // set the text animations repeat counter
    @SuppressLint("NewApi")
    private void setAllAnimationsRepeatCount(int repeatCount) {
        List<Animator> childAnimations = animatorSet.getChildAnimations();
        for (Animator child : childAnimations) {
            if (child instanceof ObjectAnimator) {
                ((ObjectAnimator) child).setRepeatCount(repeatCount);
            }
        }
    }

    /**
     * start the animations
     */
    public void start() {
        running = true;
        // The repeat count is set back to infinite before every start, so a count that was lowered
        // earlier does not carry over.
        setAllAnimationsRepeatCount(ValueAnimator.INFINITE);
        animatorSet.start();
    }

    /**
     * Sets the maximum height that each dot should jump
     * @param jumpHeight in pixels
     */
    public void setJumpHeight(int jumpHeight) {
        // Only the field changes; animators that already exist keep the jump height they were
        // given in init.
        this.jumpHeight = jumpHeight;
    }

    /**
     * Sets the duration of each jump
     * @param period in ms
     */
    public void setPeriod(int period) {
        // Only the field changes; existing animators keep their duration and start delays from
        // init.
        this.period = period;
    }

}
