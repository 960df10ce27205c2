/*
 * Inflates view_login into this layout and exposes its mc_login_btn image as loginBtnView, so
 * callers can attach click handling.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallano.ljxzh5.mcfx.nearme.mi.R;

public class MCLoginView extends RelativeLayout {

    public ImageView loginBtnView;


    public MCLoginView(Context context) {
        super(context);
        initView();
    }

    public MCLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MCLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this once; calling it again adds a second copy of the layout.
     */
    public void initView() {
        View inflate = inflate(getContext(), R.layout.view_login, this);
        loginBtnView = inflate.findViewById(R.id.mc_login_btn);

    }
}
