/*
 * Wraps an inflated title-bar layout holding a back image button, a left and a right text button
 * and a centred title text, and switches between preset arrangements of them. Every constructor
 * runs init, which inflates the layout into this FrameLayout and looks up the four children. The
 * presets setTitle, setTitleOnly and setTextButtons all go through setVisibilities before changing
 * text, so the fields must be bound first.
 */
package com.velviria.linghit.login.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.velviria.linghit.login.R;

import app.account.login.ui.base.BackClickListener;

public class LoginTitleBar extends FrameLayout {

    /**
     * Bound by init. The setters below only swap these references and do not add or remove
     * anything in the view hierarchy, so later calls to setVisibilities act on whatever view was
     * set last.
     */
    public ImageButton leftBackBtn;
    public Button leftTextBtn;
    public Button rightTextBtn;
    public TextView centerTextTv;

    public LoginTitleBar(Context context) {
        super(context);
        init();
    }

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        inflate(getContext(), R.layout.linghit_title_layout, this);

        Context context = getContext();

        leftBackBtn = findViewById(R.id.linghit_login_left_back_btn);
        // The back button is the only child given a listener at inflation time; the text buttons
        // get theirs from setTextButtons.
        leftBackBtn.setOnClickListener(new BackClickListener(this, context));

        leftTextBtn = findViewById(R.id.linghit_login_left_text_btn);
        rightTextBtn = findViewById(R.id.linghit_login_right_text_btn);

        centerTextTv = findViewById(R.id.linghit_login_center_text_tv);
    }

    public TextView getCenterTextTv() {
        return centerTextTv;
    }

    public ImageButton getLeftBackBtn() {
        return leftBackBtn;
    }

    public Button getLeftTextBtn() {
        return leftTextBtn;
    }

    public Button getRightTextBtn() {
        return rightTextBtn;
    }

    public void setCenterTextTv(TextView centerTextTv) {
        this.centerTextTv = centerTextTv;
    }

    public void setLeftBackBtn(ImageButton leftBackBtn) {
        this.leftBackBtn = leftBackBtn;
    }

    public void setLeftTextBtn(Button leftTextBtn) {
        this.leftTextBtn = leftTextBtn;
    }

    public void setRightTextBtn(Button rightTextBtn) {
        this.rightTextBtn = rightTextBtn;
    }

    public void setTitle(String text) {
        // Arguments follow the setVisibilities order of back, left text, centre, right: here the
        // back button and title show and both text buttons are hidden.
        setVisibilities(VISIBLE, GONE, VISIBLE, GONE);
        centerTextTv.setText(text);
    }

    public void setTitle(@StringRes int resId) {
        setVisibilities(VISIBLE, GONE, VISIBLE, GONE);
        centerTextTv.setText(resId);
    }

    public void setTitleOnly(String text) {
        // Same as setTitle but with the back button GONE too, leaving only the centred text.
        setVisibilities(GONE, GONE, VISIBLE, GONE);
        centerTextTv.setText(text);
    }

    public void setTitleOnly(@StringRes int resId) {
        setVisibilities(GONE, GONE, VISIBLE, GONE);
        centerTextTv.setText(resId);
    }

    public final void setVisibilities(int backBtnVisibility,
                                      int leftTextBtnVisibility,
                                      int centerTextTvVisibility,
                                      int rightBtnVisibility) {
        leftBackBtn.setVisibility(backBtnVisibility);
        leftTextBtn.setVisibility(leftTextBtnVisibility);
        centerTextTv.setVisibility(centerTextTvVisibility);
        rightTextBtn.setVisibility(rightBtnVisibility);
    }

    public void setTextButtons(String leftText, OnClickListener leftListener,
                               String rightText, OnClickListener rightListener) {
        // Text-button mode hides the back button and the title, so a later setTitle call is needed
        // to bring them back.
        setVisibilities(GONE, VISIBLE, GONE, VISIBLE);
        leftTextBtn.setText(leftText);
        leftTextBtn.setOnClickListener(leftListener);

        rightTextBtn.setText(rightText);
        rightTextBtn.setOnClickListener(rightListener);
    }
}
