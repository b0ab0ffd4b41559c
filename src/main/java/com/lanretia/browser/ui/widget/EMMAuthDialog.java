/*
 * Builds a themed login dialog with a title, username and password fields, up to two buttons and a
 * message line. Callers set text and listeners on Builder and then call create(). create()
 * inflates the layout and wires each button to its listener, passing the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. It hides any button whose text was never set. The two
 * EditText fields are looked up only inside create(), so listeners read the typed credentials
 * through getUserNameEditText and getPassWordEditText after the dialog is built.
 */
package com.lanretia.browser.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretia.base.ui.R;

/**
 * Adds no behaviour to Dialog; the two constructors only let Builder choose a theme.
 */
public class EMMAuthDialog extends Dialog {
    public EMMAuthDialog(Context context, int theme) {
        super(context, theme);
    }

    public EMMAuthDialog(Context context) {
        super(context);
    }


    /**
     * Setters only store values and return the builder for chaining; nothing touches views until
     * create(). Calling create() again inflates a new layout and replaces the stored EditText
     * references with the new ones.
     */
    public static class Builder {
        private Context context;
        private boolean verifyIdentity = false;
        private boolean editable = false;
        private String title;
        /**
         * Assigned from the inflated layout in create() and null before that, together with
         * passWordET.
         */
        private EditText userNameET;
        private EditText passWordET;
        private String positiveButtonText;
        private String negativeButtonText;
        private String message;
        private Uri imagePath;
        /**
         * -1 means "not set": create() changes the text container's gravity only when a different
         * value was given.
         */
        private int gravity = -1;
        private int visibility = -1;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public EditText getUserNameEditText(){
            return userNameET;
        }
        public EditText getPassWordEditText(){
            return passWordET;
        }

        public Builder setVerifyIdentity(boolean verifyIdentity){
            this.verifyIdentity = verifyIdentity;
            return this;
        }

        public Builder setEditable(boolean isEditable){
            editable = isEditable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve a string resource through the builder's context at call time,
         * so later locale or resource changes do not affect text already stored.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessageIcon(Uri path) {
            this.imagePath = path;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setIconVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Setting text is what makes a button appear; with a null listener the button shows but
         * its clicks are not forwarded.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public EMMAuthDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final EMMAuthDialog dialog = new EMMAuthDialog(context,
                    R.style.customDialog);
            // Inflated with a null parent, hence the lint suppression, so WRAP_CONTENT layout
            // params are supplied explicitly when the view is added to the dialog.
            View layout = inflater.inflate(com.lanretia.browser.ui.R.layout.emm_auth_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(com.lanretia.browser.ui.R.id.dialogTitle)).setText(title);

            // Kept in fields so a button listener can read input, e.g.
            // builder.getUserNameEditText().getText(), once create() has run.
            userNameET = (EditText) layout.findViewById(com.lanretia.browser.ui.R.id.dialog_username_edit);
            passWordET = (EditText) layout.findViewById(com.lanretia.browser.ui.R.id.dialog_password_edit);
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(com.lanretia.browser.ui.R.id.dialogRightBtn))
                        .setText(positiveButtonText);
                // The click handler captures the final dialog so the DialogInterface listener
                // receives it; the dialog is not dismissed automatically, so the listener must
                // call dismiss() itself.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(com.lanretia.browser.ui.R.id.dialogRightBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(com.lanretia.browser.ui.R.id.dialogRightBtn).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(com.lanretia.browser.ui.R.id.dialogLeftBtn))
                        .setText(negativeButtonText);
                // Same wiring as the confirm button, but reports BUTTON_NEGATIVE; a builder with
                // no negative text gets the left button set to GONE.
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(com.lanretia.browser.ui.R.id.dialogLeftBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(com.lanretia.browser.ui.R.id.dialogLeftBtn).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                // A message takes precedence: with both a message and an icon path set, only this
                // branch runs. With only an icon path, the text view is hidden and the container
                // is centred. An explicit setGravity value is applied afterwards and overrides
                // that centring.
                TextView textView = (TextView) layout
                        .findViewById(com.lanretia.browser.ui.R.id.dialogContent);
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
            } else if (imagePath != null) {
                ((TextView) layout.findViewById(com.lanretia.browser.ui.R.id.dialogContent))
                        .setVisibility(View.GONE);
                ((LinearLayout) layout.findViewById(com.lanretia.browser.ui.R.id.dialogText))
                        .setGravity(Gravity.CENTER);
            }
            // set the gravity of text
            if (gravity != -1) {
                ((LinearLayout) layout.findViewById(com.lanretia.browser.ui.R.id.dialogText))
                        .setGravity(gravity);
            }
            // Sets the fully configured layout as the dialog's content. The dialog is returned
            // without being shown, so the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
