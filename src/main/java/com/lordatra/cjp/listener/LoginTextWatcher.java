/*
 * Keeps a clear-text icon in step with an EditText's contents. The constructor sets the icon's
 * first state and its click handler, and afterTextChanged updates it on every edit. The
 * constructor does not register the watcher, so the caller must still pass it to
 * addTextChangedListener.
 */
package com.lordatra.cjp.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The delete icon beside an input shows while the input has text; a tap on it clears the input.
 */
public class LoginTextWatcher implements TextWatcher {
    private final ImageView mDelete;

    public LoginTextWatcher(final EditText editText, ImageView delete) {
        mDelete = delete;
        // Sets the right state for text already in the field before any edit happens.
        updateDelete(editText.getText());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the icon once the watcher
                // is registered.
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDelete(s);
    }

    private void updateDelete(CharSequence text) {
        // INVISIBLE keeps the icon's layout space, so the row does not shift as it toggles.
        mDelete.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
