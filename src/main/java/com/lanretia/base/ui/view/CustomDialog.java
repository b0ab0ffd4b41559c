package com.lanretia.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanretia.base.callback.EMMClickListener;
import com.lanretia.config.EMMConfig;

/**
 * The SDK's dialog: a title, a message (plain, scrolling, or HTML with links handed to a link
 * listener), an optional input field (the server address, or a privilege code) and up to two
 * buttons. Built by its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private int gravity = Gravity.START;
        private boolean editable;
        private boolean verifyIdentity;
        private boolean scrollView;
        private boolean isWebView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private EMMClickListener linkClickListener;
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Shows an input field holding the configured server address. */
        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        /** Shows an empty password field for a privilege code. */
        public Builder setVerifyIdentity(boolean verifyIdentity) {
            this.verifyIdentity = verifyIdentity;
            return this;
        }

        public Builder setScrollView(boolean scrollView) {
            this.scrollView = scrollView;
            return this;
        }

        /** The message is HTML; its links go to the link listener. */
        public Builder setIsWebView(boolean isWebView) {
            this.isWebView = isWebView;
            return this;
        }

        public Builder setLinkClickListener(EMMClickListener listener) {
            this.linkClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The input field; null before create() or without one. */
        public EditText getEditText() {
            return editText;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);

            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }

            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setGravity(gravity);
                messageView.setPadding(0, pad / 2, 0, pad / 2);
                if (isWebView) {
                    messageView.setText(linked(dialog, Html.fromHtml(message)));
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    messageView.setText(message);
                }
                if (scrollView) {
                    ScrollView scroll = new ScrollView(context);
                    scroll.addView(messageView);
                    root.addView(scroll, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                } else {
                    root.addView(messageView);
                }
            }

            if (editable || verifyIdentity) {
                editText = new EditText(context);
                editText.setSingleLine(true);
                if (verifyIdentity) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    editText.setText(EMMConfig.getConfig(context, "serverip"));
                }
                root.addView(editText);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);

            dialog.setContentView(root);
            return dialog;
        }

        private Button button(final CustomDialog dialog, String text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button b = new Button(context);
            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return b;
        }

        /** Replaces the message's links by spans that tell the link listener. */
        private CharSequence linked(final CustomDialog dialog, CharSequence html) {
            SpannableStringBuilder sb = new SpannableStringBuilder(html);
            for (final URLSpan span : sb.getSpans(0, sb.length(), URLSpan.class)) {
                int start = sb.getSpanStart(span);
                int end = sb.getSpanEnd(span);
                final String text = sb.subSequence(start, end).toString();
                sb.removeSpan(span);
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (linkClickListener != null) {
                            linkClickListener.clickLink(dialog, span.getURL(), text);
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return sb;
        }
    }
}
