package com.garmenix.tropigasvip.utility;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks. A failed check sets the field's error and returns false.
 */
public class Validation {

    private static final String REQUIRED_MSG = "Campo obligatorio";
    private static final String EMAIL_MSG = "Correo electrónico no válido";

    public static boolean hasText(EditText editText) {
        editText.setError(null);
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    /**
     * An empty field passes unless it is required; any other text must be an email address.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !hasText(editText)) {
            return false;
        }
        if (!text.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            editText.setError(EMAIL_MSG);
            return false;
        }
        return true;
    }
}
