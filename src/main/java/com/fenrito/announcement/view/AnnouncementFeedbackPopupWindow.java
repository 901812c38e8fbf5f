/*
 * Shows a feedback popup with a text field and an OK button. The constructor inflates the layout
 * and hands OK-button clicks to the caller's listener, which can then read the typed text through
 * getText.
 */
package com.fenrito.announcement.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenrito.announcement.R;

/**
 * 类描述：添加存疑反馈
 */
public class AnnouncementFeedbackPopupWindow extends PopupWindow {
    /**
     * Inflated with a null parent, so the width and height are set on the window in code rather
     * than taken from the layout root.
     */
    private View mMenuView;
    private EditText editContent;
    /**
     * Returns the field's current content. Nothing here clears it between showings.
     */
    public String getText(){
        return editContent.getText().toString();
    }
    private Button okButton;
    /**
     * Nothing in this class dismisses the window on click, so the passed listener decides what
     * happens after OK. The window is made focusable so the text field can take keyboard input.
     * Its background is ARGB 0xb0000000: alpha 0xb0 = 176 of 255, about 69% opaque black.
     */
    public AnnouncementFeedbackPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.announcement_pop_announcement_feedback, null);
        editContent = (EditText)mMenuView.findViewById(R.id.annoucement_feedback_content);

        okButton = (Button) mMenuView.findViewById(R.id.ok_btn);
        //确定按钮
        okButton.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

}
