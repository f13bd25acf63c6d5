package lib.base.widget.text;

import android.widget.EditText;

/**
 * Reads the text typed into an input field.
 */
public class EditTextHelper {

    /**
     * The field's text without leading and trailing blanks; "" for an empty field.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
