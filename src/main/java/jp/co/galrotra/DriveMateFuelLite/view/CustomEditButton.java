/*
 * A settings row whose value TextView turns into an EditText when tapped. startEditing copies the
 * shown text into the edit field, swaps visibility and requests focus. Gaining focus shows the
 * keyboard; losing focus hides it and runs stopEditing, which copies the edited text back and
 * swaps visibility again. The Done key and the back key also end editing, and
 * setOnNextActionListener chains rows so that Next moves on to another button.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CustomEditButton extends LinearLayout {
    private TextView textView;
    private EditText editText;
    private Button clearButton;
    private String text;
    private Context context;
    /**
     * Checked only by startEditing. stopEditing and the clear button work whatever its value.
     */
    private boolean editable = true;

    public CustomEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clinksView);
        int resId = ta.getResourceId(1, -1);
        // Resource id at index 1 wins; otherwise the literal is used.
        text = (resId != -1)?this.context.getString(resId):ta.getString(1);
        ta.recycle();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.setting_edit_button_layout, this);

        textView = (TextView)AppUtils.findChildView(this, R.id.item_text);
        if(AppUtils.isBlank(text) == false) {
            textView.setText(text);
        }

        // button to set editable
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditing();
            }
        });

        editText = (EditText)AppUtils.findChildView(this, R.id.item_edit);

        // listener for request focus or hide keyboard
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChange(v, hasFocus);
            }
        });

        // listener for action keys
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch(actionId) {
                    case EditorInfo.IME_ACTION_DONE : { // action done also from specific keyboards or 'done' button
                        stopEditing();
                        break;
                    }
                }

                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs after stopEditing.
                return false;
            }
        });

        // listener for back key
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK : {
                        stopEditing();
                        break;
                    }
                }

                // onKey fires for both key down and key up, so stopEditing runs twice; it only
                // copies text and sets visibility, so the second call changes nothing. Returning
                // false lets the back key continue to its default handling.
                return false;
            }
        });

        // Clears both views, so getText returns "" whether or not the row is in edit mode.
        clearButton = (Button)AppUtils.findChildView(this, R.id.item_image);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                textView.setText("");
            }
        });
    }

    // set editable and focus to edit-button
    private void startEditing() {
        if(editable) {
            // set value from textView to edtiText and set editable
            editText.setText(textView.getText().toString());
            // Places the cursor after the last character, so typing appends to the value.
            editText.setSelection(editText.getText().length()); // move cursor to the end

            editText.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            // If this gains focus, handleFocusChange calls startEditing again; copying the same
            // text a second time leaves the state unchanged.
            editText.requestFocus();
        }
    }

    private void handleFocusChange(View view, boolean b) {
        // Showing uses editText itself, while hiding uses the window token of the view that lost
        // focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(b == true) {
            imm.showSoftInput(editText, 0);
            startEditing();
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            stopEditing();
        }
    }

    /**
     * Shows the keyboard and starts editing directly, which also requests focus; the Next chain
     * uses this to move to the next row.
     */
    public void showKeyboard() {
        handleFocusChange(editText, true);
    }

    // call to close edit mode
    public void stopEditing() {

        // Copies the edited value back so that the label matches what was typed.
        textView.setText(editText.getText().toString());

        editText.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads whichever view is visible, so a value typed during an edit is returned even before
     * stopEditing runs.
     */
    public String getText() {
        if(textView.getVisibility() == View.VISIBLE) {
            return textView.getText().toString();
        } else {
            return editText.getText().toString();
        }
    }

    public void setCustomImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL on its own is widened to TYPE_CLASS_NUMBER |
     * TYPE_NUMBER_FLAG_DECIMAL. Every other value, including combinations of those flags, is
     * passed through unchanged.
     */
    public void setCustomInputType(int inputType) {
        if(inputType != InputType.TYPE_CLASS_NUMBER && inputType != InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            editText.setInputType(inputType);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    public void setEnable(boolean enable) {
        this.editable = enable;
    }

    /**
     * Replaces the editor listener set in the constructor, so on this row Done no longer calls
     * stopEditing; only Next is handled. A null nextButton leaves the constructor's listener in
     * place.
     */
    public void setOnNextActionListener(final CustomEditButton nextButton) {
        if(!AppUtils.isEmptyValue(nextButton)) {
            this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch(actionId) {
                        case EditorInfo.IME_ACTION_NEXT : {
                            stopEditing();
                            nextButton.showKeyboard();
                            break;
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Writes both views, so the same value shows in either mode.
     */
    public void setText(String text) {
        textView.setText(text);
        editText.setText(text);
    }


}
