/*
 * Plays short-lived reward popups over a container layout. Each public method builds a view (a
 * styled TextView, a MultiScrollNumber or an inflated Lottie view), adds it to the container and
 * sizes it. Its left and top margins then place it centered on an anchor view's on-screen
 * position, or just above the anchor for the time reward. An animation plays, and the view is
 * removed when that animation ends or, for Lottie, when loading fails. getViewWid supplies the
 * natural size by measuring with unspecified constraints before any layout pass.
 */
package com.norvarel.qukan.timercore.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.timercore.R;
import com.norvarel.qukan.ui.view.MultiScrollNumber;
import com.norvarel.qukan.utils.FontsUtil;

/**
 * 金币动画Util
 */

public class CoinAnimateUtils {


    /**
     * 增加视频额外金币数（金币数，倍数）
     */
    public static void showUpCoin(Context context, FrameLayout containerView, View attach, int coin, int multiple){
        TextView tv = new TextView(context);
        String coinNum = String.valueOf(coin);
        // A multiplier of 1 or less adds no multiplier text, so the popup reads only "+" and the
        // coin count.
        String multipleNum = "";
        if (multiple > 1)
            multipleNum = String.valueOf(multiple);
        // A failed font lookup is swallowed. The text is then shown without the typeface spans but
        // still gets its size and color.
        FontsUtil tmpFontsUtil = null;
        try {
            tmpFontsUtil = FontsUtil.getInstance(context);
        }catch (Exception e){}
        // Span offsets: for coin 120, "+" covers [0,1) and "120" covers [1,4), so coinNumEnd is 4.
        int plusStart = 0;
        int plusEnd = plusStart+"+".length();
        int coinNumStart = plusEnd;
        int coinNumEnd = coinNumStart+coinNum.length();
        SpannableStringBuilder builder = new SpannableStringBuilder("+");
        if(null != tmpFontsUtil){
            builder.setSpan(tmpFontsUtil.getCharTypefaceSpan (), plusStart, plusEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.append(coinNum);
        if(null != tmpFontsUtil){
            builder.setSpan(tmpFontsUtil.getNumTypefaceSpan (), coinNumStart, coinNumEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The true flag makes 28 a dip size, applied to the "+" and the coin digits.
        builder.setSpan (new AbsoluteSizeSpan(28, true), 0, coinNumEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(multipleNum)){
            // For coin 120 with multiple 2 the text becomes "+120×2". "×" spans [4,5) and "2"
            // spans [5,6), since "×" is a single char.
            int multipleStart = "×".length()+coinNumEnd;
            int multipleEnd = "×".length()+coinNumEnd+multipleNum.length();
            builder.append("×");
            if(null != tmpFontsUtil){
                builder.setSpan(tmpFontsUtil.getCharTypefaceSpan (), coinNumEnd, multipleStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            builder.append(multipleNum);
            if(null != tmpFontsUtil){
                builder.setSpan(tmpFontsUtil.getNumTypefaceSpan (), multipleStart, multipleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            builder.setSpan (new AbsoluteSizeSpan(28, true), coinNumEnd, multipleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv.setText(builder);

        tv.setTextColor(Color.parseColor("#FFFC5A31"));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Adding with explicit FrameLayout params is what makes the cast on the next line valid.
        containerView.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();

        // Natural size from an unspecified measure. Only the height is padded by 3 dp and written
        // back; the width stays wrap_content.
        int[] wh = getViewWid(tv);
        wh[1] += ScreenUtil.dp2px(3);
        params.height = wh[1];
        tv.setLayoutParams(params);

        // A centered pivot makes the 0.3-to-1 scale-in grow from the middle of the text.
        tv.setPivotX(wh[0]/2f);
        tv.setPivotY(wh[1]/2f);

        // Anchor center on screen: an anchor at (100,400) sized 40x40 gives (120,420).
        int[] xy = new int[2];
        attach.getLocationOnScreen(xy);
        xy[0] = ( xy[0] + attach.getWidth()/2);
        xy[1] = ( xy[1] + attach.getHeight()/2 );

        int selfX = wh[0]/2;
        int selfY = wh[1]/2;

        // Subtracting the container's screen origin makes the margins container-relative. With a
        // 60x30 text and the container at (0,200), the margins are (90,205), which centers the
        // text on the anchor.
        int xy2[] = new int[2];
        containerView.getLocationOnScreen(xy2);

        params.setMargins(xy[0]-selfX-xy2[0] , xy[1]-selfY-xy2[1], 0, 0);
        // Kept GONE until the set's onAnimationStart shows it.
        tv.setVisibility(View.GONE);

        // Three phases play in order: a 231 ms fade and scale-in while rising 50 dp, then a 1188
        // ms drift to 60 dp, then a 231 ms fade-out while rising to 80 dp. That is 1650 ms in all.
        AnimatorSet set = new AnimatorSet();
        AnimatorSet animSet1 = new AnimatorSet();


        animSet1.play(ObjectAnimator.ofFloat(tv, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(tv, "scaleX", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(tv, "scaleY", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(tv, "translationY", 0f,     -ScreenUtil.dip2px(50)));
        animSet1.setDuration(231);

        //animSet2
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, "translationY", -ScreenUtil.dip2px(50), -ScreenUtil.dip2px(60));
        animator.setDuration(1188);

        //animSet3

        AnimatorSet animSet3 = new AnimatorSet();
        animSet3.play(ObjectAnimator.ofFloat(tv, "alpha", 1f, 0f)).with  (ObjectAnimator.ofFloat(tv, "translationY", -ScreenUtil.dip2px(60),     -ScreenUtil
                .dip2px(80)));
        animSet3.setDuration(231);

        set.playSequentially(animSet1, animator, animSet3);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(tv);
            }
        });
        set.start();
    }


    /**
     * 数字滚动动画，显示 coin
     * @param context
     * @param containerView
     * @param coin 显示金币
     * @param attach
     */
    public static void showScrollCoin(Context context, ViewGroup containerView, int coin, View attach){
        MultiScrollNumber smtv = new MultiScrollNumber(context);
        smtv.setTextSize(ScreenUtil.dip2px(28));

        smtv.setTextColor(context.getResources().getColor(R.color.red_time_reward));
        smtv.setNumber(String.valueOf(coin));
        // Added without params, so the cast below works only if the container's default layout
        // params are FrameLayout.LayoutParams. Any other type throws ClassCastException.
        containerView.addView(smtv);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) smtv.getLayoutParams();

        int[] wh = getViewWid(smtv);

        smtv.setPivotX(wh[0]/2f);
        smtv.setPivotY(wh[1]/2f);

        int[] xy = new int[2];
        attach.getLocationOnScreen(xy);
        xy[0] = ( xy[0] + attach.getWidth()/2);
        xy[1] = ( xy[1] + attach.getHeight()/2);

        int selfX = wh[0]/2;
        int selfY = wh[1]/2;

        // These margins use the anchor center's raw screen coordinates without subtracting the
        // container's position. The number therefore centers on the anchor only when the container
        // starts at the screen origin.
        params.setMargins(xy[0]-selfX , xy[1]-selfY, 0, 0);

        AnimatorSet set = new AnimatorSet();
        AnimatorSet animSet1 = new AnimatorSet();


        animSet1.play(ObjectAnimator.ofFloat(smtv, "alpha", 0.7f, 1f))
                .with(ObjectAnimator.ofFloat(smtv, "scaleX", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(smtv, "scaleY", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(smtv, "translationY", 0f,     -ScreenUtil.dip2px(50)));
        animSet1.setDuration(300);

        //animSet2
        ObjectAnimator animator = ObjectAnimator.ofFloat(smtv, "translationY", -ScreenUtil.dip2px(50), -ScreenUtil.dip2px(60));
        animator.setDuration(1800);

        //animSet3
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(smtv, "translationY", -ScreenUtil.dip2px(60), -ScreenUtil.dip2px(63));
        animator1.setDuration(500);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(smtv, "alpha", 1f,0);
        animator3.setDuration(500);

        // The phases run one after another: a 300 ms rise and scale-in from alpha 0.7, an 1800 ms
        // drift from 50 to 60 dp, and a 500 ms drift to 63 dp. A 500 ms fade-out then starts only
        // after the last move, giving 3100 ms in total.
        set.playSequentially(animSet1, animator, animator1, animator3);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(smtv);
            }
        });
        set.start();
    }

    /**
     * 倒计时结束，增加金币
     * @param context
     * @param containerView
     * @param coin
     * @param attachedView
     */
    public static void upRewardCoin(Context context, FrameLayout containerView, int coin, View
            attachedView) {
        TextView tv = new TextView(context);
        // For coin 50 the text is "+50". Both the number typeface and the 28 dip size cover the
        // whole string.
        String coinText = "+"+coin;
        SpannableString spannable = new SpannableString(coinText);
        // Unlike showUpCoin, FontsUtil.getInstance is not guarded here, so a failure propagates to
        // the caller before any view is added.
        spannable.setSpan(FontsUtil.getInstance(context).getNumTypefaceSpan (), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan (new AbsoluteSizeSpan(28, true), 0, coinText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setTextColor(Color.parseColor("#FFFC5A31"));
        tv.setText(spannable);
        containerView.addView(tv);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();

        int[] wh = getViewWid(tv);

        tv.setPivotX(wh[0]/2f);
        tv.setPivotY(wh[1]/2f);

        int[] xy = new int[2];
        attachedView.getLocationOnScreen(xy);
        xy[0] = ( xy[0] + attachedView.getWidth()/2);
        xy[1] = ( xy[1] + attachedView.getHeight()/2 );

        int selfX = wh[0]/2;
        int selfY = wh[1]/2;

        // As in showScrollCoin, the margins are raw screen coordinates, not relative to the
        // container.
        params.setMargins(xy[0]-selfX , xy[1]-selfY, 0, 0);

        tv.setVisibility(View.GONE);

        // Same three-phase shape as showUpCoin but with a 1788 ms middle drift, 2250 ms in all.
        AnimatorSet set = new AnimatorSet();
        AnimatorSet animSet1 = new AnimatorSet();


        animSet1.play(ObjectAnimator.ofFloat(tv, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(tv, "scaleX", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(tv, "scaleY", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(tv, "translationY", 0f,     -ScreenUtil.dip2px(50)));
        animSet1.setDuration(231);

        //animSet2
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, "translationY", -ScreenUtil.dip2px(50), -ScreenUtil.dip2px(60));
        animator.setDuration(1788);

        //animSet3
        AnimatorSet animSet3 = new AnimatorSet();
        animSet3.play(ObjectAnimator.ofFloat(tv, "alpha", 1f, 0f)).with  (ObjectAnimator.ofFloat(tv, "translationY", -ScreenUtil.dip2px(60),     -ScreenUtil
                .dip2px(80)));
        animSet3.setDuration(231);

        set.playSequentially(animSet1, animator, animSet3);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(tv);
            }
        });
        set.start();
    }

    /**
     * 显示时间奖励动画
     * @param context
     * @param containerView
     * @param animUrl
     * @param imageView
     */
    public static void showTimeReward (final Context context, final FrameLayout containerView,
                                       String animUrl,
                                       View imageView){
        try {
            // Inflated with a null root, so layout params from the XML root are not kept. The
            // container's defaults are applied on addView, and their size is then overwritten
            // below.
            final LottieAnimationView tempAnimView = (LottieAnimationView) LayoutInflater.from
                    (context).inflate(R.layout.timer_time_rewards_anim, null);
            containerView.addView(tempAnimView);

            // The composition loads asynchronously from animUrl. On success it is set on the view;
            // on failure the view is removed and the error printed. Sizing and playAnimation below
            // do not wait for either result.
            LottieCompositionFactory.fromUrl(App.get(), animUrl)
                    .addListener((LottieComposition result) ->
                    {
                        if (null != result) {
                            tempAnimView.setComposition(result);
                        }
                    }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    containerView.removeView(tempAnimView);
                    throwable.printStackTrace();
                }
            });

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tempAnimView.getLayoutParams();

            // A fixed 95 x 75 dp box is used instead of a measured size.
            int imgW = ScreenUtil.dip2px(95);
            int imgH = ScreenUtil.dip2px(75);

            tempAnimView.setPivotX(imgW/2f);
            tempAnimView.setPivotY(imgH/2f);

            int[] xy = new int[2];
            imageView.getLocationOnScreen(xy);
            // Only x moves to the anchor's center; y stays at the anchor's top edge.
            xy[0] = ( xy[0] + imageView.getWidth()/2);

            params.width = imgW;
            params.height = imgH;

            int selfX = imgW/2;

            // These margins put the box's bottom edge on the anchor's top edge, horizontally
            // centered, in raw screen coordinates. If dip2px gives 285 and 225 and the anchor sits
            // at (200,500) with width 100, the margins are (108,275).
            params.setMargins(xy[0]-selfX , xy[1]-imgH, 0, 0);
            tempAnimView.playAnimation();

            tempAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tempAnimView.setImageDrawable(null);
                    containerView.removeView(tempAnimView);
                }
            });
        }catch (IllegalStateException e){
            // Only IllegalStateException is caught; other exceptions, such as a failed cast of the
            // inflated root, reach the caller.
            e.printStackTrace();
        }
    }


    /**
     * Unspecified specs make the view report the size its content wants, regardless of any parent.
     * Returns {width, height} in pixels, and the next layout pass may remeasure the view.
     */
    private static int[] getViewWid(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        //会先调用 onMeasure();
        v.measure(w,h);
        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }
}
