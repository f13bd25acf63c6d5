/*
 * Compound view for editing a nickname. Each constructor inflates a layout into the view itself
 * and keeps a reference to its single EditText. getName, setName and hideKeyboard all work on that
 * field.
 */
package com.velviria.linghit.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velviria.linghit.login.R;

import lib.base.widget.text.EditTextHelper;

public class EditNickNameView extends LinearLayout {

    public EditText nickNameEditText;

    public EditNickNameView(Context context) {
        super(context);
        initView();
    }

    public EditNickNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditNickNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, and it must run before any other method because they all
     * use nickNameEditText.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.linghit_profile_edit_nick_name_layout, this);
        nickNameEditText = findViewById(R.id.linghit_profile_nick_name_et);
    }

    public String getName() {
        return EditTextHelper.getText(nickNameEditText);
    }

    public void setName(String name) {
        // A null or empty name is ignored and the current text stays. Otherwise the cursor moves
        // to the end; for "Alex" it lands at index 4.
        if (!TextUtils.isEmpty(name)) {
            nickNameEditText.setText(name);
            nickNameEditText.setSelection(name.length());
        }
    }

    public void hideKeyboard() {
        // Wrapped in a one-element array, so more fields could join the same loop. The null check
        // skips a field missing from the layout.
        EditText[] fields = {nickNameEditText};
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (EditText editText : fields) {
                if (editText != null) {
                    // Flag 0 requests no special hide options. The token is that of the window
                    // holding the field.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
    }
}
