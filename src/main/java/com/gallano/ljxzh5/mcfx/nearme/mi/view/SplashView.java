/*
 * Inflates view_splash and fades its logo in as soon as the view is built.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.gallano.ljxzh5.mcfx.nearme.mi.R;

public class SplashView extends LinearLayout {

    private View logoView;

    public SplashView(Context context) {
        super(context);
        initView();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Public, and each call inflates another copy of the layout and restarts a fade.
     */
    public void initView() {
        inflate(getContext(), R.layout.view_splash, this);
        logoView = findViewById(R.id.img_splash_logo);
        // Starting at alpha 0, the logo goes from fully transparent to opaque over 1000 ms, slow
        // at both ends because of the accelerate-decelerate interpolator.
        logoView.setAlpha(0);
        logoView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1).setDuration(1000).start();

    }
}
