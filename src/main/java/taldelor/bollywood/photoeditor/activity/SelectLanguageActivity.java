/*
 * Shows a text-entry dialog when the launching intent carries a "lag" extra, and ends with or
 * without a result when the user leaves. If lang is "gujarati" and Util.isLangSupported returns
 * true, the system keyboard is hidden. An on-screen key grid in the dialog then types into et1,
 * using a font loaded from assets; otherwise the grid is hidden and the system keyboard is forced
 * open. Most grid keys insert their label at the caret and refill sixteen suggestion views with
 * variants of that label. A suggestion tapped right after a key appended at the end replaces that
 * key, tracked through replaceNext. onCreate calls showDialog, which builds entryDialog and then
 * calls KeyboardControls to look up and wire every key, before the dialog is shown.
 */
package taldelor.bollywood.photoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taldelor.bollywood.photoeditor.R;
import taldelor.bollywood.photoeditor.utils.Util;

/**
 * Acts as the click listener for every key and suggestion view in the dialog, so a single onClick
 * dispatches on view id. The instance holds the key views, the sixteen suggestion views and the
 * replaceNext flag that links a key tap to the next suggestion tap.
 */
public class SelectLanguageActivity extends AppCompatActivity implements View.OnClickListener {

 
    
   
    /**
     * These two buttons come from the activity layout, not the dialog. Their listeners both
     * dismiss entryDialog when showDialog has run.
     */
    protected Button cancelButton;
    protected Button saveButton;
    /**
     * These strings are appended to the tapped key's label, or put before it in the case of
     * prefixL, to build the suggestion row in onClick and resetMainText. Changing one changes the
     * same slot for every key that uses it. Example: for a key labelled x, suffixF puts xF in slot
     * 2.
     */
    String suffixF = "F";
    /**
     * suffixPipe goes into slot 11 for most letter keys, but keyButton36 and resetMainText put
     * label plus this string into slot 13 and a backslash variant into slot 11 instead.
     */
    String suffixPipe = "|";
    /**
     * suffixO fills slot 12 for each key that refills the row, keyButton36 and resetMainText
     * included.
     */
    String suffixO = "o";
    /**
     * prefixL is the only string placed before the label, and it goes in slot 3. keyButton36 and
     * resetMainText skip it and write a fixed string to slot 3.
     */
    String prefixL = "l";
    String suffixL = "L";
    String suffixBracketClose = "]";
    String suffixBraceClose = "}";
    String suffixBracketOpen = "[";
    String suffixBraceOpen = "{";
    String suffixM = "M";
    /**
     * suffixFBrace has two characters, so a slot-10 suggestion is two characters longer than the
     * key label. Example: label x gives xF{.
     */
    String suffixFBrace = "F{";
    // 1 while the last appended key may still be replaced by a tapped suggestion
    int replaceNext = 0;
   
    /**
     * Image key with id btn34. onClick treats it as backspace and removes the character before the
     * caret.
     */
    ImageView backspaceButton;
    
    /**
     * Image key with id btn38. onClick inserts one space at the caret and leaves the suggestion
     * row alone.
     */
    ImageView spaceButton;


    /**
     * Binds the dialog's keys. showDialog calls it right after setContentView, because
     * KeyboardControls looks every view up through entryDialog and needs both the dialog and its
     * layout to exist.
     */
    private void findControls() {
        KeyboardControls();
    }
    
    /**
     * Hides the system keyboard for whichever view holds focus in the given activity.
     * getCurrentFocus returns null when nothing is focused. The resulting NullPointerException is
     * caught and printed, so in that case the call only logs a stack trace and does nothing else.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds entryDialog, wires its close, done and cancel controls, and chooses between the
     * custom key grid and the system keyboard based on lang. It must run before entryDialog.show()
     * and before any key click, because onClick reads et1 and the suggestion views that this
     * method and KeyboardControls assign. Each call creates a new Dialog and rebinds every view
     * field, replacing the previous references.
     */
    private void showDialog() {
        // requestWindowFeature is called before setContentView, as Android requires, so the dialog
        // is drawn without a title bar. The R.style.dialog theme supplies the rest of the window
        // styling.
        entryDialog = new Dialog(this, R.style.dialog);
        entryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        entryDialog.setContentView(R.layout.dialogentertext);
        // Neither the back key nor a touch outside can close the dialog. The only exits are the
        // close, done and cancel handlers below, and each of them also finishes the activity.
        entryDialog.setCancelable(false);
        entryDialog.setCanceledOnTouchOutside(false);
        // A transparent window background means only the inflated layout is visible, without the
        // default dialog panel behind it.
        entryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The done, close and cancel views belong to the dialog layout, not the activity layout,
        // so they are found through entryDialog.
        doneLayout = (FrameLayout) entryDialog.findViewById(R.id.done);
        closeButton = (ImageView) entryDialog.findViewById(R.id.close);
        cancelLayout = (FrameLayout) entryDialog.findViewById(R.id.cancel1);
        // Runs after setContentView because every lookup in KeyboardControls goes through
        // entryDialog.findViewById. Before that the lookups would return null, and the first
        // setTypeface call would throw.
        findControls();

        // The close icon dismisses the dialog and finishes without setting a result, so the caller
        // sees the same cancelled outcome as with done and cancel.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity it
                // is attached to.
                entryDialog.dismiss();
                finish();
            }
        });

        // keyboardLayout and et1 must both be assigned before the language branch below, which
        // sets their visibility, hint and input type.
        keyboardLayout = (LinearLayout) entryDialog.findViewById(R.id.keyboardview);
        et1 = (EditText) entryDialog.findViewById(R.id.et1);
        // Loaded from the app's assets by file name. KeyboardControls loads the same asset again
        // for the keys. Typeface.createFromAsset throws if the asset cannot be found, which would
        // abort building the dialog.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "KAP004.TTF");

        // Always true on the only call path, because onCreate checks lang before calling this
        // private method. Only the exact lowercase string "gujarati" together with a true
        // Util.isLangSupported selects the key grid. Any other value, including different casing,
        // takes the system-keyboard branch.
        if (lang != null)
            if (lang.equals("gujarati") && Util.isLangSupported(this, "gujarati")) {
                // Both setSoftInputMode calls act on the activity's window, not the dialog's. The
                // ALWAYS_HIDDEN call a few lines down replaces this STATE_HIDDEN setting.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Closes any system keyboard shown for the activity's focused view. With no
                // focused view it only logs.
                hideKeyboard(this);
                // The hint is shown only while et1 is empty. The typeface set further down applies
                // to the hint text as well as to typed text.
                et1.setHint("\u0aa4\u0aae\u0abe\u0ab0\u0ac1 \u0aa8\u0abe\u0aae \u0a85\u0ab9\u0ac0 \u0ab2\u0a96\u0acb..");
                // On API 11 and above the field keeps a text raw input type and is made
                // selectable. Touch can then place the caret, which the key handlers read through
                // getSelectionEnd.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    et1.setRawInputType(InputType.TYPE_CLASS_TEXT);
                    et1.setTextIsSelectable(true);
                } else {
                    // Older releases get TYPE_NULL, which tells input methods the field offers no
                    // editable text. The field is kept focusable so it can still hold a caret.
                    et1.setRawInputType(InputType.TYPE_NULL);
                    et1.setFocusable(true);
                }

                // Set after the input type changes, so the activity window keeps the system
                // keyboard hidden even when et1 gains focus.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // et1 uses the same asset font as the keys. Text inserted from key labels
                // therefore renders with the same glyphs the keys display.
                et1.setTypeface(custom_font);
                // The grid is visible only in this branch; the other branch sets it to GONE.
                keyboardLayout.setVisibility(View.VISIBLE);
            } else {
                // System-keyboard path. keyboardLayout is GONE, so none of its children can be
                // tapped, and et1 takes input from the system keyboard instead.
                keyboardLayout.setVisibility(View.GONE);
                et1.requestFocus();
                // No typeface is applied on this path, so et1 keeps the font from its layout.
                et1.setHint("Text Your Name...");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, so it would hide a keyboard that is
                // already showing. SHOW_FORCED keeps a newly shown keyboard open until it is
                // hidden explicitly.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // Clears any touch listener on et1, so touches go only to the EditText's own
                // handling.
                et1.setOnTouchListener(null);

            }


        // Done dismisses the dialog and finishes the activity with no result set, so the caller
        // receives the default cancelled result.
        doneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                entryDialog.dismiss();
                finish();

            }
        });
        // The in-dialog cancel control behaves like done: it dismisses the dialog, finishes, and
        // leaves the result unset.
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                entryDialog.dismiss();
                finish();

            }
        });
    }
    
    /**
     * Looks up every key and suggestion view in entryDialog's content view, gives the text views
     * the asset font, and routes all clicks to onClick. Must be called after
     * entryDialog.setContentView. If an id is missing from the layout, that field stays null and
     * the method throws at its setTypeface or setOnClickListener call. The image keys btn34, btn38
     * and btn39 get no typeface.
     */
    public void KeyboardControls() {
        // Backspace, space and enter are cast to ImageView. If the layout used a different view
        // type for these ids, the cast would throw ClassCastException here.
        backspaceButton = ((ImageView) entryDialog.findViewById(R.id.btn34));
        spaceButton = ((ImageView) entryDialog.findViewById(R.id.btn38));
        enterButton = ((ImageView) entryDialog.findViewById(R.id.btn39));
        // Text keys btn1 to btn33 plus btn35, btn36, btn37 and btn40, 37 views in all. For most of
        // them the visible label is also the string onClick inserts, so the layout's labels define
        // what gets typed.
        keyButton1 = ((TextView) entryDialog.findViewById(R.id.btn1));
        keyButton2 = ((TextView) entryDialog.findViewById(R.id.btn2));
        keyButton3 = ((TextView) entryDialog.findViewById(R.id.btn3));
        keyButton4 = ((TextView) entryDialog.findViewById(R.id.btn4));
        keyButton5 = ((TextView) entryDialog.findViewById(R.id.btn5));
        keyButton6 = ((TextView) entryDialog.findViewById(R.id.btn6));
        keyButton7 = ((TextView) entryDialog.findViewById(R.id.btn7));
        keyButton8 = ((TextView) entryDialog.findViewById(R.id.btn8));
        keyButton9 = ((TextView) entryDialog.findViewById(R.id.btn9));
        keyButton10 = ((TextView) entryDialog.findViewById(R.id.btn10));
        keyButton11 = ((TextView) entryDialog.findViewById(R.id.btn11));
        keyButton12 = ((TextView) entryDialog.findViewById(R.id.btn12));
        keyButton13 = ((TextView) entryDialog.findViewById(R.id.btn13));
        keyButton14 = ((TextView) entryDialog.findViewById(R.id.btn14));
        keyButton15 = ((TextView) entryDialog.findViewById(R.id.btn15));
        keyButton16 = ((TextView) entryDialog.findViewById(R.id.btn16));
        keyButton17 = ((TextView) entryDialog.findViewById(R.id.btn17));
        keyButton18 = ((TextView) entryDialog.findViewById(R.id.btn18));
        keyButton19 = ((TextView) entryDialog.findViewById(R.id.btn19));
        keyButton20 = ((TextView) entryDialog.findViewById(R.id.btn20));
        keyButton21 = ((TextView) entryDialog.findViewById(R.id.btn21));
        keyButton22 = ((TextView) entryDialog.findViewById(R.id.btn22));
        keyButton23 = ((TextView) entryDialog.findViewById(R.id.btn23));
        keyButton24 = ((TextView) entryDialog.findViewById(R.id.btn24));
        keyButton25 = ((TextView) entryDialog.findViewById(R.id.btn25));
        keyButton26 = ((TextView) entryDialog.findViewById(R.id.btn26));
        keyButton27 = ((TextView) entryDialog.findViewById(R.id.btn27));
        keyButton28 = ((TextView) entryDialog.findViewById(R.id.btn28));
        keyButton29 = ((TextView) entryDialog.findViewById(R.id.btn29));
        keyButton30 = ((TextView) entryDialog.findViewById(R.id.btn30));
        keyButton31 = ((TextView) entryDialog.findViewById(R.id.btn31));
        keyButton32 = ((TextView) entryDialog.findViewById(R.id.btn32));
        keyButton33 = ((TextView) entryDialog.findViewById(R.id.btn33));
        keyButton35 = ((TextView) entryDialog.findViewById(R.id.btn35));
        keyButton36 = ((TextView) entryDialog.findViewById(R.id.btn36));
        keyButton37 = ((TextView) entryDialog.findViewById(R.id.btn37));
        keyButton40 = ((TextView) entryDialog.findViewById(R.id.btn40));

        // Sixteen suggestion slots. onClick rewrites their text after each letter key and inserts
        // a tapped slot's current text, so a slot's content is both what is shown and what is
        // typed.
        mainText1 = ((TextView) entryDialog.findViewById(R.id.MainText1));
        mainText2 = ((TextView) entryDialog.findViewById(R.id.MainText2));
        mainText3 = ((TextView) entryDialog.findViewById(R.id.MainText3));
        mainText4 = ((TextView) entryDialog.findViewById(R.id.MainText4));
        mainText5 = ((TextView) entryDialog.findViewById(R.id.MainText5));
        mainText6 = ((TextView) entryDialog.findViewById(R.id.MainText6));
        mainText7 = ((TextView) entryDialog.findViewById(R.id.MainText7));
        mainText8 = ((TextView) entryDialog.findViewById(R.id.MainText8));
        mainText9 = ((TextView) entryDialog.findViewById(R.id.MainText9));
        mainText10 = ((TextView) entryDialog.findViewById(R.id.MainText10));
        mainText11 = ((TextView) entryDialog.findViewById(R.id.MainText11));
        mainText12 = ((TextView) entryDialog.findViewById(R.id.MainText12));
        mainText13 = ((TextView) entryDialog.findViewById(R.id.MainText13));
        mainText14 = ((TextView) entryDialog.findViewById(R.id.MainText14));
        mainText15 = ((TextView) entryDialog.findViewById(R.id.MainText15));
        mainText16 = ((TextView) entryDialog.findViewById(R.id.MainText16));

        // The same asset as in showDialog, loaded again here for the keys and slots.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "KAP004.TTF");
        // Each text key and slot gets the asset font, so its label renders in the same font as et1
        // on the Gujarati path.
        keyButton1.setTypeface(custom_font);
        keyButton2.setTypeface(custom_font);
        keyButton3.setTypeface(custom_font);
        keyButton4.setTypeface(custom_font);
        keyButton5.setTypeface(custom_font);
        keyButton6.setTypeface(custom_font);
        keyButton7.setTypeface(custom_font);
        keyButton8.setTypeface(custom_font);
        keyButton9.setTypeface(custom_font);
        keyButton10.setTypeface(custom_font);
        keyButton11.setTypeface(custom_font);
        keyButton12.setTypeface(custom_font);
        keyButton13.setTypeface(custom_font);
        keyButton14.setTypeface(custom_font);
        keyButton15.setTypeface(custom_font);
        keyButton16.setTypeface(custom_font);
        keyButton17.setTypeface(custom_font);
        keyButton18.setTypeface(custom_font);
        keyButton19.setTypeface(custom_font);
        keyButton20.setTypeface(custom_font);
        keyButton21.setTypeface(custom_font);
        keyButton22.setTypeface(custom_font);
        keyButton23.setTypeface(custom_font);
        keyButton24.setTypeface(custom_font);
        keyButton25.setTypeface(custom_font);
        keyButton26.setTypeface(custom_font);
        keyButton27.setTypeface(custom_font);
        keyButton28.setTypeface(custom_font);
        keyButton29.setTypeface(custom_font);
        keyButton30.setTypeface(custom_font);
        keyButton31.setTypeface(custom_font);
        keyButton32.setTypeface(custom_font);
        keyButton33.setTypeface(custom_font);
        keyButton35.setTypeface(custom_font);
        keyButton36.setTypeface(custom_font);
        keyButton37.setTypeface(custom_font);
        keyButton40.setTypeface(custom_font);
        mainText1.setTypeface(custom_font);
        mainText2.setTypeface(custom_font);
        mainText3.setTypeface(custom_font);
        mainText4.setTypeface(custom_font);
        mainText5.setTypeface(custom_font);
        mainText6.setTypeface(custom_font);
        mainText7.setTypeface(custom_font);
        mainText8.setTypeface(custom_font);
        mainText9.setTypeface(custom_font);
        mainText10.setTypeface(custom_font);
        mainText11.setTypeface(custom_font);
        mainText12.setTypeface(custom_font);
        mainText13.setTypeface(custom_font);
        mainText14.setTypeface(custom_font);
        mainText15.setTypeface(custom_font);
        mainText16.setTypeface(custom_font);
        // Every text key and slot shares this activity as its listener, and onClick tells them
        // apart by view id. A new key needs both a listener here and a case in onClick, or its
        // taps do nothing.
        keyButton1.setOnClickListener(SelectLanguageActivity.this);
        keyButton2.setOnClickListener(SelectLanguageActivity.this);
        keyButton3.setOnClickListener(SelectLanguageActivity.this);
        keyButton4.setOnClickListener(SelectLanguageActivity.this);
        keyButton5.setOnClickListener(SelectLanguageActivity.this);
        keyButton6.setOnClickListener(SelectLanguageActivity.this);
        keyButton7.setOnClickListener(SelectLanguageActivity.this);
        keyButton8.setOnClickListener(SelectLanguageActivity.this);
        keyButton9.setOnClickListener(SelectLanguageActivity.this);
        keyButton10.setOnClickListener(SelectLanguageActivity.this);
        keyButton11.setOnClickListener(SelectLanguageActivity.this);
        keyButton12.setOnClickListener(SelectLanguageActivity.this);
        keyButton13.setOnClickListener(SelectLanguageActivity.this);
        keyButton14.setOnClickListener(SelectLanguageActivity.this);
        keyButton15.setOnClickListener(SelectLanguageActivity.this);
        keyButton16.setOnClickListener(SelectLanguageActivity.this);
        keyButton17.setOnClickListener(SelectLanguageActivity.this);
        keyButton18.setOnClickListener(SelectLanguageActivity.this);
        keyButton19.setOnClickListener(SelectLanguageActivity.this);
        keyButton20.setOnClickListener(SelectLanguageActivity.this);
        keyButton21.setOnClickListener(SelectLanguageActivity.this);
        keyButton22.setOnClickListener(SelectLanguageActivity.this);
        keyButton23.setOnClickListener(SelectLanguageActivity.this);
        keyButton24.setOnClickListener(SelectLanguageActivity.this);
        keyButton25.setOnClickListener(SelectLanguageActivity.this);
        keyButton26.setOnClickListener(SelectLanguageActivity.this);
        keyButton27.setOnClickListener(SelectLanguageActivity.this);
        keyButton28.setOnClickListener(SelectLanguageActivity.this);
        keyButton29.setOnClickListener(SelectLanguageActivity.this);
        keyButton30.setOnClickListener(SelectLanguageActivity.this);
        keyButton31.setOnClickListener(SelectLanguageActivity.this);
        keyButton32.setOnClickListener(SelectLanguageActivity.this);
        keyButton33.setOnClickListener(SelectLanguageActivity.this);
        keyButton35.setOnClickListener(SelectLanguageActivity.this);
        keyButton36.setOnClickListener(SelectLanguageActivity.this);
        keyButton37.setOnClickListener(SelectLanguageActivity.this);
        mainText1.setOnClickListener(SelectLanguageActivity.this);
        mainText2.setOnClickListener(SelectLanguageActivity.this);
        mainText3.setOnClickListener(SelectLanguageActivity.this);
        mainText4.setOnClickListener(SelectLanguageActivity.this);
        mainText5.setOnClickListener(SelectLanguageActivity.this);
        mainText6.setOnClickListener(SelectLanguageActivity.this);
        mainText7.setOnClickListener(SelectLanguageActivity.this);
        mainText8.setOnClickListener(SelectLanguageActivity.this);
        mainText9.setOnClickListener(SelectLanguageActivity.this);
        mainText10.setOnClickListener(SelectLanguageActivity.this);
        mainText11.setOnClickListener(SelectLanguageActivity.this);
        mainText12.setOnClickListener(SelectLanguageActivity.this);
        mainText13.setOnClickListener(SelectLanguageActivity.this);
        mainText14.setOnClickListener(SelectLanguageActivity.this);
        mainText15.setOnClickListener(SelectLanguageActivity.this);
        mainText16.setOnClickListener(SelectLanguageActivity.this);
        // The three image keys register `this`, the same object as SelectLanguageActivity.this
        // used for the other views.
        backspaceButton.setOnClickListener(this);
        spaceButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // Registered last. Its case in onClick inserts a fixed character without touching the
        // suggestion row.
        keyButton40.setOnClickListener(SelectLanguageActivity.this);
    }


    /**
     * The single click handler for every key and slot. It snapshots the text, length and caret.
     * Each case then builds the whole new string and calls setText, so the field is replaced on
     * every tap rather than edited in place. Letter keys refill the suggestion row and insert
     * their label. Slot taps replace or append. Backspace, space, enter, btn33 and btn40 change
     * only the text.
     */
    public void onClick(View v) {
        // mainText, textLength and cursorPosition are read once, before any case changes et1. Any
        // later read of et1 within the same case sees the text as it was just set.
        String mainText = et1.getText().toString();
        int textLength = et1.getText().length();
        // getSelectionEnd gives the caret position when nothing is selected. When a range is
        // selected, only its end is used, and no case removes the selected text.
        int cursorPosition = et1.getSelectionEnd();
        // Only the tap right after a key appended at the end may replace that key, so every tap
        // clears replaceNext and only such a key sets it again.
        int pendingReplace = replaceNext;
        replaceNext = 0;
        switch (v.getId()) {
            // Suggestion tapped: replaces the key just appended, or appends to the text
            case R.id.MainText1:
                // Worked example: "ab" plus key x appended at the end gives "abx" with replaceNext
                // 1. Slot 1 then holds x, so tapping it yields "ab" + "x" = "abx" again and
                // restores the default row. If textLength is 0, substring gets an end of -1 and
                // throws StringIndexOutOfBoundsException, which this catch prints while leaving
                // et1 unchanged.
                try {
                    if (pendingReplace == 1) {
                        // Removes one character from the end. When the key label is a single
                        // character, that character is exactly what the key appended. The slot's
                        // text then goes at the end, and the caret moves to the new end.
                        et1.setText(mainText.substring(0, textLength - 1) + mainText1.getText());
                        et1.setSelection(et1.getText().length());
                        // After a replacement the row returns to the keyButton36 set. A second
                        // slot tap therefore inserts one of those default variants, not a variant
                        // of the key that was just replaced.
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        // With no pending replacement, the slot text is appended at the end even
                        // when the caret is mid-text, and the caret jumps to the end. The row is
                        // kept, so tapping the same slot again appends the same text again.
                        et1.setText(mainText + mainText1.getText());
                        et1.setSelection(et1.getText().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Slots 2 to 16 behave the same as slot 1: replace the just-typed key when replaceNext
            // was 1, otherwise append at the end.
            case R.id.MainText2:
                // Example for slot 2: after key x is appended to "ab", the text is "abx". Tapping
                // this slot gives "ab" + "xF" = "abxF", one character longer than before the tap.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText2.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText2.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText3:
                // Slot 3 holds prefixL before the label. With "abx" pending, a tap gives "ab" +
                // "lx" = "ablx", so the prefix lands before the key's character.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText3.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText3.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText4:
                // Slot 4 example: "abx" pending becomes "abxL". Without a pending key, the same
                // tap just appends "xL" at the end.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText4.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText4.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText5:
                // Slot 5 holds the label plus suffixBracketClose for most letter keys. keyButton36
                // and resetMainText do not write this slot, so after them it still shows the
                // previous key's value.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText5.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText5.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText6:
                // Slot 6 is label plus suffixBraceClose for most keys, but the fixed "pM" after
                // keyButton36 or resetMainText. A tap then replaces the pending key with that
                // fixed string.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText6.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText6.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText7:
                // Slot 7 adds suffixBracketOpen. Replace and append behave the same as for the
                // slots above.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText7.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText7.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText8:
                // Slot 8 adds suffixBraceOpen to the label.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText8.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText8.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText9:
                // Slot 9 adds suffixM to the label.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText9.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText9.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText10:
                // Slot 10 adds the two-character suffixFBrace. Example: "abx" pending becomes "ab"
                // + "xF{" = "abxF{", two characters longer.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText10.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText10.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText11:
                // Slot 11 holds label plus suffixPipe for most keys, and label plus a backslash
                // after keyButton36 or resetMainText.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText11.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText11.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText12:
                // Slot 12 adds suffixO to the label for every key that refills the row.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText12.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText12.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText13:
                // Slot 13's content depends on which key was tapped: a backslash variant, the bare
                // label or a fixed string, as set in each key case below.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText13.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText13.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText14:
                // Slot 14 is also key-specific. For keys that put the bare label here, tapping it
                // right after the key puts back the same character.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText14.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText14.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText15:
                // Slot 15 holds a fixed string for most keys, but btn18 and btn19 put their
                // backslash variant here.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText15.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText15.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.MainText16:
                // Slot 16 is "+" after every letter key and after resetMainText. With "abx"
                // pending, a tap gives "ab+", so the key's own character is removed.
                try {
                    if (pendingReplace == 1) {
                        et1.setText(mainText.substring(0, textLength - 1) + mainText16.getText());
                        et1.setSelection(et1.getText().length());
                        resetMainText();
                        replaceNext = 0;
                    } else {
                        et1.setText(mainText + mainText16.getText());
                        et1.setSelection(et1.getText().length());
                        replaceNext = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Each letter key follows this shape: slot 1 takes the label, slots 2 to 12 take
            // prefix or suffix variants, and slots 13 to 16 take per-key values. Slot 1's new text
            // is then inserted at the caret. For this key, slot 13 is the label plus a backslash
            // and slot 14 is a fixed string.
            case R.id.btn1: 
            	// Slot 1 is written first because the insert below reads mainText1, not
            	// keyButton1. Moving this line after the insert would type the previous key's
            	// label instead.
            	mainText1.setText(keyButton1.getText());
                mainText2.setText(keyButton1.getText() + suffixF);
                mainText3.setText(prefixL + keyButton1.getText());
                mainText4.setText(keyButton1.getText() + suffixL);
                mainText5.setText(keyButton1.getText() + suffixBracketClose);
                mainText6.setText(keyButton1.getText() + suffixBraceClose);
                mainText7.setText(keyButton1.getText() + suffixBracketOpen);
                mainText8.setText(keyButton1.getText() + suffixBraceOpen);
                mainText9.setText(keyButton1.getText() + suffixM);
                mainText10.setText(keyButton1.getText() + suffixFBrace);
                mainText11.setText(keyButton1.getText() + suffixPipe);
                mainText12.setText(keyButton1.getText() + suffixO);
                mainText13.setText(keyButton1.getText() + "\\");
                mainText14.setText("@");
                mainText15.setText("k");
                mainText16.setText("+");
                // With the caret at the end, the label is appended and replaceNext is set. The
                // next slot tap then swaps that character for the slot's text. Example: "ab" with
                // caret 2 and key x gives "abx", caret 3, replaceNext 1.
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    // Mid-text insert splits the snapshot at the caret. Example: "abcd" with caret
                    // 2 and key x gives "ab" + "x" + "cd" = "abxcd".
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    // The caret moves one position past the insertion point, however many
                    // characters the label holds. A mid-text insert leaves replaceNext at 0.
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Slot 13 gets a fixed two-character string ending in a backslash and slot 14 a fixed
            // one-character string. Slots 1 to 12 and 15 to 16 follow the common pattern.
            case R.id.btn2: 
            	mainText1.setText(keyButton2.getText());
                mainText2.setText(keyButton2.getText() + suffixF);
                mainText3.setText(prefixL + keyButton2.getText());
                mainText4.setText(keyButton2.getText() + suffixL);
                mainText5.setText(keyButton2.getText() + suffixBracketClose);
                mainText6.setText(keyButton2.getText() + suffixBraceClose);
                mainText7.setText(keyButton2.getText() + suffixBracketOpen);
                mainText8.setText(keyButton2.getText() + suffixBraceOpen);
                mainText9.setText(keyButton2.getText() + suffixM);
                mainText10.setText(keyButton2.getText() + suffixFBrace);
                mainText11.setText(keyButton2.getText() + suffixPipe);
                mainText12.setText(keyButton2.getText() + suffixO);
                mainText13.setText("B\\");
                mainText14.setText("b");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn2, with its own fixed strings in slots 13 and 14.
            case R.id.btn3: 
            	mainText1.setText(keyButton3.getText());
                mainText2.setText(keyButton3.getText() + suffixF);
                mainText3.setText(prefixL + keyButton3.getText());
                mainText4.setText(keyButton3.getText() + suffixL);
                mainText5.setText(keyButton3.getText() + suffixBracketClose);
                mainText6.setText(keyButton3.getText() + suffixBraceClose);
                mainText7.setText(keyButton3.getText() + suffixBracketOpen);
                mainText8.setText(keyButton3.getText() + suffixBraceOpen);
                mainText9.setText(keyButton3.getText() + suffixM);
                mainText10.setText(keyButton3.getText() + suffixFBrace);
                mainText11.setText(keyButton3.getText() + suffixPipe);
                mainText12.setText(keyButton3.getText() + suffixO);
                mainText13.setText("U\\");
                mainText14.setText("u");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Here slot 13 holds the bare label and slot 14 a fixed string ending in a backslash,
            // the reverse of btn1's arrangement.
            case R.id.btn4: 
            	mainText1.setText(keyButton4.getText());
                mainText2.setText(keyButton4.getText() + suffixF);
                mainText3.setText(prefixL + keyButton4.getText());
                mainText4.setText(keyButton4.getText() + suffixL);
                mainText5.setText(keyButton4.getText() + suffixBracketClose);
                mainText6.setText(keyButton4.getText() + suffixBraceClose);
                mainText7.setText(keyButton4.getText() + suffixBracketOpen);
                mainText8.setText(keyButton4.getText() + suffixBraceOpen);
                mainText9.setText(keyButton4.getText() + suffixM);
                mainText10.setText(keyButton4.getText() + suffixFBrace);
                mainText11.setText(keyButton4.getText() + suffixPipe);
                mainText12.setText(keyButton4.getText() + suffixO);
                mainText13.setText(keyButton4.getText());
                mainText14.setText("3\\");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Slots 13 and 14 get fixed strings, arranged as for btn2.
            case R.id.btn5: 
            	mainText1.setText(keyButton5.getText());
                mainText2.setText(keyButton5.getText() + suffixF);
                mainText3.setText(prefixL + keyButton5.getText());
                mainText4.setText(keyButton5.getText() + suffixL);
                mainText5.setText(keyButton5.getText() + suffixBracketClose);
                mainText6.setText(keyButton5.getText() + suffixBraceClose);
                mainText7.setText(keyButton5.getText() + suffixBracketOpen);
                mainText8.setText(keyButton5.getText() + suffixBraceOpen);
                mainText9.setText(keyButton5.getText() + suffixM);
                mainText10.setText(keyButton5.getText() + suffixFBrace);
                mainText11.setText(keyButton5.getText() + suffixPipe);
                mainText12.setText(keyButton5.getText() + suffixO);
                mainText13.setText("R\\");
                mainText14.setText("r");
                mainText15.setText("k");
                mainText16.setText("+");
                et1.setText(keyButton5.getText().toString());
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Slot 13 is the label plus a backslash and slot 14 is the bare label. Tapping slot 14
            // right after this key therefore leaves the text as it was.
            case R.id.btn6: 
            	mainText1.setText(keyButton6.getText());
                mainText2.setText(keyButton6.getText() + suffixF);
                mainText3.setText(prefixL + keyButton6.getText());
                mainText4.setText(keyButton6.getText() + suffixL);
                mainText5.setText(keyButton6.getText() + suffixBracketClose);
                mainText6.setText(keyButton6.getText() + suffixBraceClose);
                mainText7.setText(keyButton6.getText() + suffixBracketOpen);
                mainText8.setText(keyButton6.getText() + suffixBraceOpen);
                mainText9.setText(keyButton6.getText() + suffixM);
                mainText10.setText(keyButton6.getText() + suffixFBrace);
                mainText11.setText(keyButton6.getText() + suffixPipe);
                mainText12.setText(keyButton6.getText() + suffixO);
                mainText13.setText(keyButton6.getText() + "\\");
                mainText14.setText(keyButton6.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Arranged like btn1: backslash variant in slot 13 and a fixed string in slot 14.
            case R.id.btn7: 
            	mainText1.setText(keyButton7.getText());
                mainText2.setText(keyButton7.getText() + suffixF);
                mainText3.setText(prefixL + keyButton7.getText());
                mainText4.setText(keyButton7.getText() + suffixL);
                mainText5.setText(keyButton7.getText() + suffixBracketClose);
                mainText6.setText(keyButton7.getText() + suffixBraceClose);
                mainText7.setText(keyButton7.getText() + suffixBracketOpen);
                mainText8.setText(keyButton7.getText() + suffixBraceOpen);
                mainText9.setText(keyButton7.getText() + suffixM);
                mainText10.setText(keyButton7.getText() + suffixFBrace);
                mainText11.setText(keyButton7.getText() + suffixPipe);
                mainText12.setText(keyButton7.getText() + suffixO);
                mainText13.setText(keyButton7.getText() + "\\");
                mainText14.setText("_");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same as btn7, with a different fixed string in slot 14.
            case R.id.btn8: 
            	mainText1.setText(keyButton8.getText());
                mainText2.setText(keyButton8.getText() + suffixF);
                mainText3.setText(prefixL + keyButton8.getText());
                mainText4.setText(keyButton8.getText() + suffixL);
                mainText5.setText(keyButton8.getText() + suffixBracketClose);
                mainText6.setText(keyButton8.getText() + suffixBraceClose);
                mainText7.setText(keyButton8.getText() + suffixBracketOpen);
                mainText8.setText(keyButton8.getText() + suffixBraceOpen);
                mainText9.setText(keyButton8.getText() + suffixM);
                mainText10.setText(keyButton8.getText() + suffixFBrace);
                mainText11.setText(keyButton8.getText() + suffixPipe);
                mainText12.setText(keyButton8.getText() + suffixO);
                mainText13.setText(keyButton8.getText() + "\\");
                mainText14.setText("h");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Slot 13 is a fixed string ending in a backslash and slot 14 is the bare label.
            case R.id.btn9: 
            	mainText1.setText(keyButton9.getText());
                mainText2.setText(keyButton9.getText() + suffixF);
                mainText3.setText(prefixL + keyButton9.getText());
                mainText4.setText(keyButton9.getText() + suffixL);
                mainText5.setText(keyButton9.getText() + suffixBracketClose);
                mainText6.setText(keyButton9.getText() + suffixBraceClose);
                mainText7.setText(keyButton9.getText() + suffixBracketOpen);
                mainText8.setText(keyButton9.getText() + suffixBraceOpen);
                mainText9.setText(keyButton9.getText() + suffixM);
                mainText10.setText(keyButton9.getText() + suffixFBrace);
                mainText11.setText(keyButton9.getText() + suffixPipe);
                mainText12.setText(keyButton9.getText() + suffixO);
                mainText13.setText("8\\");
                mainText14.setText(keyButton9.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn9, with its own fixed string in slot 13.
            case R.id.btn10: 
            	mainText1.setText(keyButton10.getText());
                mainText2.setText(keyButton10.getText() + suffixF);
                mainText3.setText(prefixL + keyButton10.getText());
                mainText4.setText(keyButton10.getText() + suffixL);
                mainText5.setText(keyButton10.getText() + suffixBracketClose);
                mainText6.setText(keyButton10.getText() + suffixBraceClose);
                mainText7.setText(keyButton10.getText() + suffixBracketOpen);
                mainText8.setText(keyButton10.getText() + suffixBraceOpen);
                mainText9.setText(keyButton10.getText() + suffixM);
                mainText10.setText(keyButton10.getText() + suffixFBrace);
                mainText11.setText(keyButton10.getText() + suffixPipe);
                mainText12.setText(keyButton10.getText() + suffixO);
                mainText13.setText("9\\");
                mainText14.setText(keyButton10.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Both slot 13 and slot 14 hold fixed strings, and neither is built from this key's
            // label.
            case R.id.btn11: 
            	mainText1.setText(keyButton11.getText());
                mainText2.setText(keyButton11.getText() + suffixF);
                mainText3.setText(prefixL + keyButton11.getText());
                mainText4.setText(keyButton11.getText() + suffixL);
                mainText5.setText(keyButton11.getText() + suffixBracketClose);
                mainText6.setText(keyButton11.getText() + suffixBraceClose);
                mainText7.setText(keyButton11.getText() + suffixBracketOpen);
                mainText8.setText(keyButton11.getText() + suffixBraceOpen);
                mainText9.setText(keyButton11.getText() + suffixM);
                mainText10.setText(keyButton11.getText() + suffixFBrace);
                mainText11.setText(keyButton11.getText() + suffixPipe);
                mainText12.setText(keyButton11.getText() + suffixO);
                mainText13.setText("0\\");
                mainText14.setText("0'");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn6: backslash variant in slot 13 and bare label in slot 14.
            case R.id.btn12: 
            	mainText1.setText(keyButton12.getText());
                mainText2.setText(keyButton12.getText() + suffixF);
                mainText3.setText(prefixL + keyButton12.getText());
                mainText4.setText(keyButton12.getText() + suffixL);
                mainText5.setText(keyButton12.getText() + suffixBracketClose);
                mainText6.setText(keyButton12.getText() + suffixBraceClose);
                mainText7.setText(keyButton12.getText() + suffixBracketOpen);
                mainText8.setText(keyButton12.getText() + suffixBraceOpen);
                mainText9.setText(keyButton12.getText() + suffixM);
                mainText10.setText(keyButton12.getText() + suffixFBrace);
                mainText11.setText(keyButton12.getText() + suffixPipe);
                mainText12.setText(keyButton12.getText() + suffixO);
                mainText13.setText(keyButton12.getText() + "\\");
                mainText14.setText(keyButton12.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn7, with a fixed string in slot 14.
            case R.id.btn13: 
            	mainText1.setText(keyButton13.getText());
                mainText2.setText(keyButton13.getText() + suffixF);
                mainText3.setText(prefixL + keyButton13.getText());
                mainText4.setText(keyButton13.getText() + suffixL);
                mainText5.setText(keyButton13.getText() + suffixBracketClose);
                mainText6.setText(keyButton13.getText() + suffixBraceClose);
                mainText7.setText(keyButton13.getText() + suffixBracketOpen);
                mainText8.setText(keyButton13.getText() + suffixBraceOpen);
                mainText9.setText(keyButton13.getText() + suffixM);
                mainText10.setText(keyButton13.getText() + suffixFBrace);
                mainText11.setText(keyButton13.getText() + suffixPipe);
                mainText12.setText(keyButton13.getText() + suffixO);
                mainText13.setText(keyButton13.getText() + "\\");
                mainText14.setText("c");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // From this key on, most keys put the backslash variant in slot 14 and a fixed string
            // in slot 13. Slot 14 is written before slot 13 here, which does not change the result
            // because the two lines target different views.
            case R.id.btn14: 
            	mainText1.setText(keyButton14.getText());
                mainText2.setText(keyButton14.getText() + suffixF);
                mainText3.setText(prefixL + keyButton14.getText());
                mainText4.setText(keyButton14.getText() + suffixL);
                mainText5.setText(keyButton14.getText() + suffixBracketClose);
                mainText6.setText(keyButton14.getText() + suffixBraceClose);
                mainText7.setText(keyButton14.getText() + suffixBracketOpen);
                mainText8.setText(keyButton14.getText() + suffixBraceOpen);
                mainText9.setText(keyButton14.getText() + suffixM);
                mainText10.setText(keyButton14.getText() + suffixFBrace);
                mainText11.setText(keyButton14.getText() + suffixPipe);
                mainText12.setText(keyButton14.getText() + suffixO);
                mainText14.setText(keyButton14.getText() + "\\");
                mainText13.setText("t");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14: backslash variant in slot 14 and a fixed string in slot
            // 13.
            case R.id.btn15: 
            	mainText1.setText(keyButton15.getText());
                mainText2.setText(keyButton15.getText() + suffixF);
                mainText3.setText(prefixL + keyButton15.getText());
                mainText4.setText(keyButton15.getText() + suffixL);
                mainText5.setText(keyButton15.getText() + suffixBracketClose);
                mainText6.setText(keyButton15.getText() + suffixBraceClose);
                mainText7.setText(keyButton15.getText() + suffixBracketOpen);
                mainText8.setText(keyButton15.getText() + suffixBraceOpen);
                mainText9.setText(keyButton15.getText() + suffixM);
                mainText10.setText(keyButton15.getText() + suffixFBrace);
                mainText11.setText(keyButton15.getText() + suffixPipe);
                mainText12.setText(keyButton15.getText() + suffixO);
                mainText14.setText(keyButton15.getText() + "\\");
                mainText13.setText("y");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14, with its own fixed string in slot 13.
            case R.id.btn16: 
            	mainText1.setText(keyButton16.getText());
                mainText2.setText(keyButton16.getText() + suffixF);
                mainText3.setText(prefixL + keyButton16.getText());
                mainText4.setText(keyButton16.getText() + suffixL);
                mainText5.setText(keyButton16.getText() + suffixBracketClose);
                mainText6.setText(keyButton16.getText() + suffixBraceClose);
                mainText7.setText(keyButton16.getText() + suffixBracketOpen);
                mainText8.setText(keyButton16.getText() + suffixBraceOpen);
                mainText9.setText(keyButton16.getText() + suffixM);
                mainText10.setText(keyButton16.getText() + suffixFBrace);
                mainText11.setText(keyButton16.getText() + suffixPipe);
                mainText12.setText(keyButton16.getText() + suffixO);
                mainText14.setText(keyButton16.getText() + "\\");
                mainText13.setText("2");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn17:
            	mainText1.setText(keyButton17.getText());
                mainText2.setText(keyButton17.getText() + suffixF);
                mainText3.setText(prefixL + keyButton17.getText());
                mainText4.setText(keyButton17.getText() + suffixL);
                mainText5.setText(keyButton17.getText() + suffixBracketClose);
                mainText6.setText(keyButton17.getText() + suffixBraceClose);
                mainText7.setText(keyButton17.getText() + suffixBracketOpen);
                mainText8.setText(keyButton17.getText() + suffixBraceOpen);
                mainText9.setText(keyButton17.getText() + suffixM);
                mainText10.setText(keyButton17.getText() + suffixFBrace);
                mainText11.setText(keyButton17.getText() + suffixPipe);
                mainText12.setText(keyButton17.getText() + suffixO);
                mainText14.setText(keyButton17.getText() + "\\");
                mainText13.setText("n");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // The backslash variant goes to slot 15, so this key does not show the fixed value
            // most keys use there. Slots 13 and 14 both get fixed strings.
            case R.id.btn18: 
            	mainText1.setText(keyButton18.getText());
                mainText2.setText(keyButton18.getText() + suffixF);
                mainText3.setText(prefixL + keyButton18.getText());
                mainText4.setText(keyButton18.getText() + suffixL);
                mainText5.setText(keyButton18.getText() + suffixBracketClose);
                mainText6.setText(keyButton18.getText() + suffixBraceClose);
                mainText7.setText(keyButton18.getText() + suffixBracketOpen);
                mainText8.setText(keyButton18.getText() + suffixBraceOpen);
                mainText9.setText(keyButton18.getText() + suffixM);
                mainText10.setText(keyButton18.getText() + suffixFBrace);
                mainText11.setText(keyButton18.getText() + suffixPipe);
                mainText12.setText(keyButton18.getText() + suffixO);
                mainText15.setText(keyButton18.getText() + "\\");
                mainText13.setText("g");
                mainText14.setText("G'");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn18: backslash variant in slot 15 and fixed strings in slots
            // 13 and 14.
            case R.id.btn19: 
            	mainText1.setText(keyButton19.getText());
                mainText2.setText(keyButton19.getText() + suffixF);
                mainText3.setText(prefixL + keyButton19.getText());
                mainText4.setText(keyButton19.getText() + suffixL);
                mainText5.setText(keyButton19.getText() + suffixBracketClose);
                mainText6.setText(keyButton19.getText() + suffixBraceClose);
                mainText7.setText(keyButton19.getText() + suffixBracketOpen);
                mainText8.setText(keyButton19.getText() + suffixBraceOpen);
                mainText9.setText(keyButton19.getText() + suffixM);
                mainText10.setText(keyButton19.getText() + suffixFBrace);
                mainText11.setText(keyButton19.getText() + suffixPipe);
                mainText12.setText(keyButton19.getText() + suffixO);
                mainText15.setText(keyButton19.getText() + "\\");
                mainText13.setText("%");
                mainText14.setText("5'");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14, with its own fixed string in slot 13.
            case R.id.btn20: 
            	mainText1.setText(keyButton20.getText());
                mainText2.setText(keyButton20.getText() + suffixF);
                mainText3.setText(prefixL + keyButton20.getText());
                mainText4.setText(keyButton20.getText() + suffixL);
                mainText5.setText(keyButton20.getText() + suffixBracketClose);
                mainText6.setText(keyButton20.getText() + suffixBraceClose);
                mainText7.setText(keyButton20.getText() + suffixBracketOpen);
                mainText8.setText(keyButton20.getText() + suffixBraceOpen);
                mainText9.setText(keyButton20.getText() + suffixM);
                mainText10.setText(keyButton20.getText() + suffixFBrace);
                mainText11.setText(keyButton20.getText() + suffixPipe);
                mainText12.setText(keyButton20.getText() + suffixO);
                mainText14.setText(keyButton20.getText() + "\\");
                mainText13.setText("v");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn21: 
            	mainText1.setText(keyButton21.getText());
                mainText2.setText(keyButton21.getText() + suffixF);
                mainText3.setText(prefixL + keyButton21.getText());
                mainText4.setText(keyButton21.getText() + suffixL);
                mainText5.setText(keyButton21.getText() + suffixBracketClose);
                mainText6.setText(keyButton21.getText() + suffixBraceClose);
                mainText7.setText(keyButton21.getText() + suffixBracketOpen);
                mainText8.setText(keyButton21.getText() + suffixBraceOpen);
                mainText9.setText(keyButton21.getText() + suffixM);
                mainText10.setText(keyButton21.getText() + suffixFBrace);
                mainText11.setText(keyButton21.getText() + suffixPipe);
                mainText12.setText(keyButton21.getText() + suffixO);
                mainText14.setText(keyButton21.getText() + "\\");
                mainText13.setText("a");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn22: 
            	mainText1.setText(keyButton22.getText());
                mainText2.setText(keyButton22.getText() + suffixF);
                mainText3.setText(prefixL + keyButton22.getText());
                mainText4.setText(keyButton22.getText() + suffixL);
                mainText5.setText(keyButton22.getText() + suffixBracketClose);
                mainText6.setText(keyButton22.getText() + suffixBraceClose);
                mainText7.setText(keyButton22.getText() + suffixBracketOpen);
                mainText8.setText(keyButton22.getText() + suffixBraceOpen);
                mainText9.setText(keyButton22.getText() + suffixM);
                mainText10.setText(keyButton22.getText() + suffixFBrace);
                mainText11.setText(keyButton22.getText() + suffixPipe);
                mainText12.setText(keyButton22.getText() + suffixO);
                mainText14.setText(keyButton22.getText() + "\\");
                mainText13.setText("e");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn23: 
            	mainText1.setText(keyButton23.getText());
                mainText2.setText(keyButton23.getText() + suffixF);
                mainText3.setText(prefixL + keyButton23.getText());
                mainText4.setText(keyButton23.getText() + suffixL);
                mainText5.setText(keyButton23.getText() + suffixBracketClose);
                mainText6.setText(keyButton23.getText() + suffixBraceClose);
                mainText7.setText(keyButton23.getText() + suffixBracketOpen);
                mainText8.setText(keyButton23.getText() + suffixBraceOpen);
                mainText9.setText(keyButton23.getText() + suffixM);
                mainText10.setText(keyButton23.getText() + suffixFBrace);
                mainText11.setText(keyButton23.getText() + suffixPipe);
                mainText12.setText(keyButton23.getText() + suffixO);
                mainText14.setText(keyButton23.getText() + "\\");
                mainText13.setText("d");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn24: 
            	mainText1.setText(keyButton24.getText());
                mainText2.setText(keyButton24.getText() + suffixF);
                mainText3.setText(prefixL + keyButton24.getText());
                mainText4.setText(keyButton24.getText() + suffixL);
                mainText5.setText(keyButton24.getText() + suffixBracketClose);
                mainText6.setText(keyButton24.getText() + suffixBraceClose);
                mainText7.setText(keyButton24.getText() + suffixBracketOpen);
                mainText8.setText(keyButton24.getText() + suffixBraceOpen);
                mainText9.setText(keyButton24.getText() + suffixM);
                mainText10.setText(keyButton24.getText() + suffixFBrace);
                mainText11.setText(keyButton24.getText() + suffixPipe);
                mainText12.setText(keyButton24.getText() + suffixO);
                mainText14.setText(keyButton24.getText() + "\\");
                mainText13.setText("i");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Like btn14, but slot 15 gets a different fixed string from the one most keys put
            // there.
            case R.id.btn25: 
            	mainText1.setText(keyButton25.getText());
                mainText2.setText(keyButton25.getText() + suffixF);
                mainText3.setText(prefixL + keyButton25.getText());
                mainText4.setText(keyButton25.getText() + suffixL);
                mainText5.setText(keyButton25.getText() + suffixBracketClose);
                mainText6.setText(keyButton25.getText() + suffixBraceClose);
                mainText7.setText(keyButton25.getText() + suffixBracketOpen);
                mainText8.setText(keyButton25.getText() + suffixBraceOpen);
                mainText9.setText(keyButton25.getText() + suffixM);
                mainText10.setText(keyButton25.getText() + suffixFBrace);
                mainText11.setText(keyButton25.getText() + suffixPipe);
                mainText12.setText(keyButton25.getText() + suffixO);
                mainText14.setText(keyButton25.getText() + "\\");
                mainText13.setText("z");
                mainText15.setText("~");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Backslash variant in slot 13 and a fixed string in slot 14, as for btn7.
            case R.id.btn26: 
            	mainText1.setText(keyButton26.getText());
                mainText2.setText(keyButton26.getText() + suffixF);
                mainText3.setText(prefixL + keyButton26.getText());
                mainText4.setText(keyButton26.getText() + suffixL);
                mainText5.setText(keyButton26.getText() + suffixBracketClose);
                mainText6.setText(keyButton26.getText() + suffixBraceClose);
                mainText7.setText(keyButton26.getText() + suffixBracketOpen);
                mainText8.setText(keyButton26.getText() + suffixBraceOpen);
                mainText9.setText(keyButton26.getText() + suffixM);
                mainText10.setText(keyButton26.getText() + suffixFBrace);
                mainText11.setText(keyButton26.getText() + suffixPipe);
                mainText12.setText(keyButton26.getText() + suffixO);
                mainText13.setText(keyButton26.getText() + "\\");
                mainText14.setText("(");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn27: 
            	mainText1.setText(keyButton27.getText());
                mainText2.setText(keyButton27.getText() + suffixF);
                mainText3.setText(prefixL + keyButton27.getText());
                mainText4.setText(keyButton27.getText() + suffixL);
                mainText5.setText(keyButton27.getText() + suffixBracketClose);
                mainText6.setText(keyButton27.getText() + suffixBraceClose);
                mainText7.setText(keyButton27.getText() + suffixBracketOpen);
                mainText8.setText(keyButton27.getText() + suffixBraceOpen);
                mainText9.setText(keyButton27.getText() + suffixM);
                mainText10.setText(keyButton27.getText() + suffixFBrace);
                mainText11.setText(keyButton27.getText() + suffixPipe);
                mainText12.setText(keyButton27.getText() + suffixO);
                mainText14.setText(keyButton27.getText() + "\\");
                mainText13.setText("j");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn28:
            	mainText1.setText(keyButton28.getText());
                mainText2.setText(keyButton28.getText() + suffixF);
                mainText3.setText(prefixL + keyButton28.getText());
                mainText4.setText(keyButton28.getText() + suffixL);
                mainText5.setText(keyButton28.getText() + suffixBracketClose);
                mainText6.setText(keyButton28.getText() + suffixBraceClose);
                mainText7.setText(keyButton28.getText() + suffixBracketOpen);
                mainText8.setText(keyButton28.getText() + suffixBraceOpen);
                mainText9.setText(keyButton28.getText() + suffixM);
                mainText10.setText(keyButton28.getText() + suffixFBrace);
                mainText11.setText(keyButton28.getText() + suffixPipe);
                mainText12.setText(keyButton28.getText() + suffixO);
                mainText14.setText(keyButton28.getText() + "\\");
                mainText13.setText("x");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn29: 
            	mainText1.setText(keyButton29.getText());
                mainText2.setText(keyButton29.getText() + suffixF);
                mainText3.setText(prefixL + keyButton29.getText());
                mainText4.setText(keyButton29.getText() + suffixL);
                mainText5.setText(keyButton29.getText() + suffixBracketClose);
                mainText6.setText(keyButton29.getText() + suffixBraceClose);
                mainText7.setText(keyButton29.getText() + suffixBracketOpen);
                mainText8.setText(keyButton29.getText() + suffixBraceOpen);
                mainText9.setText(keyButton29.getText() + suffixM);
                mainText10.setText(keyButton29.getText() + suffixFBrace);
                mainText11.setText(keyButton29.getText() + suffixPipe);
                mainText12.setText(keyButton29.getText() + suffixO);
                mainText14.setText(keyButton29.getText() + "\\");
                mainText13.setText("q");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14.
            case R.id.btn30: 
            	mainText1.setText(keyButton30.getText());
                mainText2.setText(keyButton30.getText() + suffixF);
                mainText3.setText(prefixL + keyButton30.getText());
                mainText4.setText(keyButton30.getText() + suffixL);
                mainText5.setText(keyButton30.getText() + suffixBracketClose);
                mainText6.setText(keyButton30.getText() + suffixBraceClose);
                mainText7.setText(keyButton30.getText() + suffixBracketOpen);
                mainText8.setText(keyButton30.getText() + suffixBraceOpen);
                mainText9.setText(keyButton30.getText() + suffixM);
                mainText10.setText(keyButton30.getText() + suffixFBrace);
                mainText11.setText(keyButton30.getText() + suffixPipe);
                mainText12.setText(keyButton30.getText() + suffixO);
                mainText14.setText(keyButton30.getText() + "\\");
                mainText13.setText(":");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn6: backslash variant in slot 13 and bare label in slot 14.
            case R.id.btn31: 
            	mainText1.setText(keyButton31.getText());
                mainText2.setText(keyButton31.getText() + suffixF);
                mainText3.setText(prefixL + keyButton31.getText());
                mainText4.setText(keyButton31.getText() + suffixL);
                mainText5.setText(keyButton31.getText() + suffixBracketClose);
                mainText6.setText(keyButton31.getText() + suffixBraceClose);
                mainText7.setText(keyButton31.getText() + suffixBracketOpen);
                mainText8.setText(keyButton31.getText() + suffixBraceOpen);
                mainText9.setText(keyButton31.getText() + suffixM);
                mainText10.setText(keyButton31.getText() + suffixFBrace);
                mainText11.setText(keyButton31.getText() + suffixPipe);
                mainText12.setText(keyButton31.getText() + suffixO);
                mainText13.setText(keyButton31.getText() + "\\");
                mainText14.setText(keyButton31.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Backspace leaves the suggestion row as it is, and replaceNext stays at the 0 set
            // before the switch. A slot tap right after backspace therefore appends instead of
            // replacing.
            case R.id.btn34: 
                String result="";
                // Reads the caret and length from et1 rather than the snapshot. Nothing has
                // changed et1 yet in this tap, so the two sources agree.
                if (et1.getSelectionEnd() == et1.getText().length()) {
                    result = et1.getText().toString();
                    // Caret at the end: the last character is dropped. Example: "abc" becomes "ab"
                    // with caret 2. An empty field stays empty.
                    if (result.length() >= 1) {
                        result = result.substring(0, result.length() - 1);
                        et1.setText(result);
                        et1.setSelection(et1.getText().length());
                    }
                    // Also reached when the deletion just emptied the field. Setting "" again
                    // keeps it empty with the caret at 0.
                    if (result.length() < 1) {
                        et1.setText("");
                        et1.setSelection(et1.getText().length());
                    }
                } else {
                    // Mid-text: the character just before the caret is cut out and the caret moves
                    // back one. Example: "abcd" with caret 2 gives "a" + "cd" = "acd", caret 1.
                    cursorPosition = et1.getSelectionEnd();
                    if (cursorPosition > 0) {
                        result = et1.getText().toString();
                        if (result.length() >= 1) {
                            result = result.substring(0, et1.getSelectionEnd() - 1) + result.substring(et1.getSelectionEnd(), result.length());
                            et1.setText(result);
                            et1.setSelection(cursorPosition - 1);
                        }
                        if (result.length() < 1) {
                            et1.setText("");
                            et1.setSelection(et1.getText().length());
                        }
                    } else {
                        // Caret at position 0: there is no character before it, so the text is set
                        // back to the same content.
                        result = et1.getText().toString();
                        et1.setText(result);
                    }
                }
                break;
            // Same arrangement as btn6: backslash variant in slot 13 and bare label in slot 14.
            case R.id.btn35: 
            	mainText1.setText(keyButton35.getText());
                mainText2.setText(keyButton35.getText() + suffixF);
                mainText3.setText(prefixL + keyButton35.getText());
                mainText4.setText(keyButton35.getText() + suffixL);
                mainText5.setText(keyButton35.getText() + suffixBracketClose);
                mainText6.setText(keyButton35.getText() + suffixBraceClose);
                mainText7.setText(keyButton35.getText() + suffixBracketOpen);
                mainText8.setText(keyButton35.getText() + suffixBraceOpen);
                mainText9.setText(keyButton35.getText() + suffixM);
                mainText10.setText(keyButton35.getText() + suffixFBrace);
                mainText11.setText(keyButton35.getText() + suffixPipe);
                mainText12.setText(keyButton35.getText() + suffixO);
                mainText13.setText(keyButton35.getText() + "\\");
                mainText14.setText(keyButton35.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // This key writes the same row that resetMainText restores. Slots 3, 4, 6 and 14 take
            // fixed strings, slot 11 takes the backslash variant and slot 13 the pipe variant.
            // Slot 5 is not written and keeps whatever the previous key put there.
            case R.id.btn36: 
            	mainText1.setText(keyButton36.getText());
                mainText2.setText(keyButton36.getText() + suffixF);
                mainText3.setText(".");
                mainText4.setText(">");
                mainText6.setText("pM");
                mainText7.setText(keyButton36.getText() + suffixBracketOpen);
                mainText8.setText(keyButton36.getText() + suffixBraceOpen);
                mainText9.setText(keyButton36.getText() + suffixM);
                mainText10.setText(keyButton36.getText() + suffixFBrace);
                mainText11.setText(keyButton36.getText() + "\\");
                mainText12.setText(keyButton36.getText() + suffixO);
                mainText13.setText(keyButton36.getText() + suffixPipe);
                mainText14.setText("'");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn6.
            case R.id.btn37: 
            	mainText1.setText(keyButton37.getText());
                mainText2.setText(keyButton37.getText() + suffixF);
                mainText3.setText(prefixL + keyButton37.getText());
                mainText4.setText(keyButton37.getText() + suffixL);
                mainText5.setText(keyButton37.getText() + suffixBracketClose);
                mainText6.setText(keyButton37.getText() + suffixBraceClose);
                mainText7.setText(keyButton37.getText() + suffixBracketOpen);
                mainText8.setText(keyButton37.getText() + suffixBraceOpen);
                mainText9.setText(keyButton37.getText() + suffixM);
                mainText10.setText(keyButton37.getText() + suffixFBrace);
                mainText11.setText(keyButton37.getText() + suffixPipe);
                mainText12.setText(keyButton37.getText() + suffixO);
                mainText13.setText(keyButton37.getText() + "\\");
                mainText14.setText(keyButton37.getText());
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Space is inserted like a key label but does not touch the suggestion row, and leaves
            // replaceNext at 0.
            case R.id.btn38: 
                // At the end the space is appended and the caret moves to the new end. Mid-text
                // example: "abcd" with caret 2 gives "ab cd", caret 3.
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + " ");
                    et1.setSelection(et1.getText().length());
                    et1.setSelection(et1.getText().length());
                } else {
                    String newText2 = mainText.substring(0, cursorPosition) + " " + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText2);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Enter inserts a newline at the caret. Like space, it leaves the suggestions alone and
            // replaceNext at 0.
            case R.id.btn39: 
                // At the end this reads et1 again rather than the snapshot. No edit has happened
                // yet in this tap, so both give the same text.
                if (cursorPosition == mainText.length()) {
                    et1.setText(et1.getText().toString() + "\n");
                    et1.setSelection(et1.getText().length());
                } else {
                    // Mid-text example: "abcd" with caret 2 gives "ab", a newline, then "cd", with
                    // the caret at 3, just after the newline.
                    String newText2 = mainText.substring(0, cursorPosition) + "\n" + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText2);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Inserts a fixed one-character string at the caret. Like space, it leaves the
            // suggestions untouched and replaceNext at 0, so a following slot tap appends.
            case R.id.btn40: 
                if (cursorPosition == mainText.length()) {
                    et1.setText(et1.getText().toString() + "P");
                    et1.setSelection(et1.getText().length());
                } else {
                    String newText2 = mainText.substring(0, cursorPosition) + "P" + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText2);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Same arrangement as btn14. Its position after the image keys in the switch does not
            // affect which case runs.
            case R.id.btn32: 
            	mainText1.setText(keyButton32.getText());
                mainText2.setText(keyButton32.getText() + suffixF);
                mainText3.setText(prefixL + keyButton32.getText());
                mainText4.setText(keyButton32.getText() + suffixL);
                mainText5.setText(keyButton32.getText() + suffixBracketClose);
                mainText6.setText(keyButton32.getText() + suffixBraceClose);
                mainText7.setText(keyButton32.getText() + suffixBracketOpen);
                mainText8.setText(keyButton32.getText() + suffixBraceOpen);
                mainText9.setText(keyButton32.getText() + suffixM);
                mainText10.setText(keyButton32.getText() + suffixFBrace);
                mainText11.setText(keyButton32.getText() + suffixPipe);
                mainText12.setText(keyButton32.getText() + suffixO);
                mainText14.setText(keyButton32.getText() + "\\");
                mainText13.setText("?");
                mainText15.setText("k");
                mainText16.setText("+");
                if (cursorPosition == mainText.length()) {
                    et1.setText(mainText + mainText1.getText().toString());
                    et1.setSelection(et1.getText().length());
                    replaceNext = 1;
                } else {
                    String newText = mainText.substring(0, cursorPosition) + mainText1.getText().toString() + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
            // Like btn40, but with a different fixed character. Suggestions and replaceNext are
            // left unchanged.
            case R.id.btn33: 
                if (cursorPosition == mainText.length()) {
                    et1.setText(et1.getText().toString() + "4");
                    et1.setSelection(et1.getText().length());
                } else {
                    String newText2 = mainText.substring(0, cursorPosition) + "4" + mainText.substring(cursorPosition, mainText.length());
                    et1.setText(newText2);
                    et1.setSelection(cursorPosition + 1);
                }
                break;
        }
    }

    /**
     * Reads the "lag" extra into the static lang and binds the activity-layout buttons. Only when
     * lang is non-null does it build and show the dialog. Without the extra the dialog is never
     * created, and only cancel or save end the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity layout holds labelText and the cancel and save buttons, so it must be set
        // before the lookups below.
        setContentView(R.layout.activity_select_language);

        Intent i = getIntent();
        if (i != null) {
            // getStringExtra returns null when the extra is absent, which skips the dialog.
            // Because lang is static, a null intent would leave the value from an earlier launch
            // in place.
            lang = i.getStringExtra("lag");

        }
        // Logged at error level under the tag "lagu". A missing extra prints " null".
        Log.e("lagu", " " + lang);
        labelText = (TextView) findViewById(R.id.textLabel);
        cancelButton = (Button) findViewById(R.id.btCancel);
        saveButton = (Button) findViewById(R.id.btSave);

        if(lang!=null){
            // showDialog must finish before show(), because it creates entryDialog; calling show
            // first would dereference null.
            showDialog();
            entryDialog.show();
        }
        // Cancel and save dismiss entryDialog only when it exists, that is when lang was non-null
        // above.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (entryDialog != null) entryDialog.dismiss();
                finish();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled first, so a second tap before finish takes effect
                // cannot run either handler again.
                saveButton.setEnabled(false);
                cancelButton.setEnabled(false);
                if (entryDialog != null) entryDialog.dismiss();
                // The returned intent carries no extras; the caller receives only RESULT_OK.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Static, so it refers to the EditText of the most recent dialog until showDialog runs again,
     * including after this activity finishes. onClick reads and writes all text through it.
     */
    public static EditText et1;
    /**
     * Static value set from the intent in onCreate and read by showDialog. A null value means no
     * dialog, and only "gujarati" selects the key grid.
     */
    public static String lang;
    /**
     * Null until showDialog runs, which happens only when lang is non-null. The cancel and save
     * handlers check for null before dismissing.
     */
    Dialog entryDialog;
    protected TextView labelText;

    /**
     * cancelLayout, doneLayout and closeButton are dialog controls that each end the activity
     * without a result. keyboardLayout holds the key grid, which is visible only on the Gujarati
     * path.
     */
    FrameLayout cancelLayout;
    LinearLayout keyboardLayout;
    ImageView closeButton;
    FrameLayout doneLayout;
    /**
     * Image key btn39, handled in onClick as enter.
     */
    ImageView enterButton;
    /**
     * The 37 text keys. btn34, btn38 and btn39 are not here because those keys are ImageViews held
     * in their own fields.
     */
    TextView keyButton1,
            keyButton2,
            keyButton3,
            keyButton4,
            keyButton5,
            keyButton6,
            keyButton7,
            keyButton8,
            keyButton9,
            keyButton10,
            keyButton11,
            keyButton12,
            keyButton13,
            keyButton14,
            keyButton15,
            keyButton16,
            keyButton17,
            keyButton18,
            keyButton19,
            keyButton20,
            keyButton21,
            keyButton22,
            keyButton23,
            keyButton24,
            keyButton25,
            keyButton26,
            keyButton27,
            keyButton28,
            keyButton29,
            keyButton30,
            keyButton31,
            keyButton32,
            keyButton33,
            keyButton35,
            keyButton36,
            keyButton37,
            keyButton40;
    /**
     * Suggestion slots, filled by the letter-key cases and by resetMainText. A slot's current text
     * is exactly what a tap on it inserts.
     */
    TextView mainText1,
            mainText2,
            mainText3,
            mainText4,
            mainText5,
            mainText6,
            mainText7,
            mainText8,
            mainText9,
            mainText10,
            mainText11,
            mainText12,
            mainText13,
            mainText14,
            mainText15,
            mainText16;

    /**
     * Restores the suggestion row to the values the btn36 case writes, without inserting anything.
     * It is called only from the sixteen slot cases, after a pending key has been replaced. Slot 5
     * is not written, so it keeps its current text.
     */
    public void resetMainText(){
        mainText1.setText(keyButton36.getText());
        mainText2.setText(keyButton36.getText() + suffixF);
        mainText3.setText(".");
        mainText4.setText(">");
        mainText6.setText("pM");
        mainText7.setText(keyButton36.getText() + suffixBracketOpen);
        mainText8.setText(keyButton36.getText() + suffixBraceOpen);
        mainText9.setText(keyButton36.getText() + suffixM);
        mainText10.setText(keyButton36.getText() + suffixFBrace);
        mainText11.setText(keyButton36.getText() + "\\");
        mainText12.setText(keyButton36.getText() + suffixO);
        mainText13.setText(keyButton36.getText() + suffixPipe);
        mainText14.setText("'");
        mainText15.setText("k");
        mainText16.setText("+");
    }
}
