/*
 * Builds and shows the app's prompt dialogs, mostly through CustomDialog.Builder: server-address
 * entry, privilege-code entry, one- and two-button message dialogs, link or web message dialogs,
 * error prompts chosen by response code, and a mobile-data tip. Most overloads fill in defaults
 * and delegate to showDialog or the full titled showActionDialog. These substitute default title
 * and button texts for empty ones and dismiss-only listeners for null ones. With isGlobal the
 * window type becomes TYPE_TOAST. Some buttons end by sending local broadcasts, emm_logout or
 * emm_out_of_date, for other components to act on.
 */
package com.lanretia.base.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretia.base.callback.EMMClickListener;
import com.lanretia.base.ui.R;
import com.lanretia.base.ui.view.CustomDialog;
import com.lanretia.config.EMMConfig;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.KeyPinStore;
import com.lanretia.log.DebugLogger;

public class EMMDialog {
	/**设置云服务器地址*/
	public static void showServerSettingDialog(final Context context, DialogInterface.OnClickListener mOnClickListener) {
		// Builder is final because both button listeners read its edit text after the dialog is
		// created.
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(context.getString(R.string.server_title));
		builder.setMessage(context.getString(R.string.server_note));
		builder.setGravity(Gravity.CENTER);
		builder.setEditable(true);
		// A caller-supplied listener replaces the default save logic entirely; the reset button
		// below is installed either way.
		if (mOnClickListener == null) {
			mOnClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText serverET = builder.getEditText();
					String host = serverET.getText().toString();
					// An empty entry only shows a toast and leaves the dialog open. A non-empty
					// one dismisses it, saves serverip and clears KeyPinStore; an exception from
					// that clear is only printed, and the address stays saved.
					if (!TextUtils.isEmpty(host)) {
						dialog.dismiss();
						EMMConfig.saveConfig(context, "serverip", host);
						DialogUtil.showToast(context, context.getString(R.string.server_modify_success));
						try {
							KeyPinStore.getInstance(context).clear();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						DialogUtil.showToast(context, context.getResources().getString(R.string.emm_baseui_server_address_not_empty));
					}
				}
			};
		}
		builder.setPositiveButton(context.getString(R.string.sure), mOnClickListener);
		// Reset stores an empty serverip, then refills the field with whatever getConfig now
		// returns for it, leaving the dialog open.
		builder.setNegativeButton(context.getString(R.string.emm_reset), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText serverET = builder.getEditText();
				EMMConfig.saveConfig(context, "serverip", "");
				serverET.setText(EMMConfig.getConfig(context, "serverip"));
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	/**输入特权码弹框*/
	public static void showAuthenticateDialog(final Context context, final View.OnClickListener onClickListener) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setVerifyIdentity(true);
		builder.setTitle(context.getString(R.string.dialog_title_verify));
		builder.setMessage(context.getString(R.string.privilege_code));
		builder.setGravity(Gravity.CENTER);
		String positiveHint = context.getString(R.string.sure);
		String negativeHint = context.getString(R.string.cancel);
		builder.setPositiveButton(positiveHint, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText serverET = builder.getEditText();
				String host = serverET.getText().toString();
				// The code is handed on only when non-empty. The caller's listener receives the
				// EditText as its View and reads the code from it. With a null onClickListener the
				// confirm button neither forwards nor dismisses.
				if (!TextUtils.isEmpty(host)) {
					if (onClickListener != null) {
						onClickListener.onClick(serverET);
						dialog.dismiss();
					}
				} else {
					DialogUtil.showToast(context, context.getResources().getString(R.string.privilege_code_not_empty));
				}
			}
		});
		builder.setNegativeButton(negativeHint, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		// Neither back nor an outside touch closes it; only the buttons do.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Two-button dialog with the default title and a normal, non-global window.
	 */
	public static Dialog showActionDialog(Context context, String msg, String positiveHint, String negativeHint,
										  DialogInterface.OnClickListener positiveLnstener, DialogInterface.OnClickListener negativeLnstener) {
		return showActionDialog(context, msg, positiveHint, negativeHint, positiveLnstener, negativeLnstener, false);
	}

	public static Dialog showActionDialog(Context context, String title, String msg, String positiveHint, String negativeHint,
										  DialogInterface.OnClickListener positiveLnstener, DialogInterface.OnClickListener negativeLnstener, boolean isGlobal) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// Empty title and button texts fall back to dialog_title, sure and cancel.
		builder.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title);
		builder.setMessage(msg);
		builder.setGravity(Gravity.CENTER);
		String postiveTxt = TextUtils.isEmpty(positiveHint) ? context.getString(R.string.sure) : positiveHint;
		String negativeTxt = TextUtils.isEmpty(negativeHint) ? context.getString(R.string.cancel) : negativeHint;
		// A null listener becomes one that only dismisses, so each button closes the dialog unless
		// a caller's listener does otherwise.
		if (positiveLnstener == null) {
			positiveLnstener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		if (negativeLnstener == null) {
			negativeLnstener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		builder.setPositiveButton(postiveTxt, positiveLnstener);
		builder.setNegativeButton(negativeTxt, negativeLnstener);
		CustomDialog dialog = builder.create();
		// The type is set before show(), since it is read when the window is added; TYPE_TOAST
		// lets it appear from a non-activity context.
		if (isGlobal){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Unlike showDialog, an exception from show() here propagates to the caller.
		dialog.show();
		return dialog;
	}

    /**
     * Same flow and defaults as the full showActionDialog, with the builder's scroll view enabled
     * before the message is set.
     */
    public static Dialog showScrollActionDialog(Context context, String title, String msg, String positiveHint, String negativeHint,
                                          DialogInterface.OnClickListener positiveLnstener, DialogInterface.OnClickListener negativeLnstener, boolean isGlobal) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title);
        builder.setScrollView(true);
        builder.setMessage(msg);
        builder.setGravity(Gravity.CENTER);
        String postiveTxt = TextUtils.isEmpty(positiveHint) ? context.getString(R.string.sure) : positiveHint;
        String negativeTxt = TextUtils.isEmpty(negativeHint) ? context.getString(R.string.cancel) : negativeHint;
        if (positiveLnstener == null) {
            positiveLnstener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        if (negativeLnstener == null) {
            negativeLnstener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        builder.setPositiveButton(postiveTxt, positiveLnstener);
        builder.setNegativeButton(negativeTxt, negativeLnstener);
        CustomDialog dialog = builder.create();
        if (isGlobal){
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

	public static Dialog showActionDialog(Context context, String msg, String positiveHint, String negativeHint,
										  DialogInterface.OnClickListener positiveLnstener, DialogInterface.OnClickListener negativeLnstener, boolean isGlobal) {
		// A null title routes to the titled variant, so the default dialog_title is used.
		return showActionDialog(context, null, msg, positiveHint, negativeHint, positiveLnstener, negativeLnstener, isGlobal);
	}

	public static Dialog showActionDialog(Context context, String msg, DialogInterface.OnClickListener positiveLnstener) {
		// Both button texts and the negative listener default, so cancel only dismisses.
		return showActionDialog(context, msg, null, null, positiveLnstener, null);
	}

	public static Dialog showActionDialog(Context context, String msg, DialogInterface.OnClickListener positiveLnstener, boolean isGlobal) {
		return showActionDialog(context, msg, null, null, positiveLnstener, null, isGlobal);
	}

	/**
	 * hint labels the positive button; the negative button gets the default cancel text and a
	 * dismiss-only listener.
	 */
	public static Dialog showActionDialog(Context context, String msg, String hint, DialogInterface.OnClickListener positiveLnstener, boolean isGlobal) {
		return showActionDialog(context, msg, hint, null, positiveLnstener, null, isGlobal);
	}

	/**
	 * One-button dialog: an empty hint falls back to sure, a null listener to dismiss-only.
	 */
	public static Dialog showDialog(Context context, String title, String msg, String hint, DialogInterface.OnClickListener listener, boolean isGlobal) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title);
		builder.setMessage(msg);
		builder.setGravity(Gravity.CENTER);
		builder.setPositiveButton(TextUtils.isEmpty(hint) ? context.getString(R.string.sure) : hint,
				listener == null ? (new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}) : listener
		);
		CustomDialog dialog = builder.create();
		if (isGlobal){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// A failing show() is logged at INFO and the created, unshown dialog is still returned.
		try {
			dialog.show();
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, EMMDialog.class.getSimpleName(), "showDialog has a error", e);
		}
		return dialog;
	}

	public static Dialog showMsgDialog(Context context, String title, String msg, String types, String hint, DialogInterface.OnClickListener listener,
									   EMMClickListener clickListener, boolean isGlobal) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title);

		// types "2" renders the message in the builder's web view. "3" replaces msg with the fixed
		// hyperlink-notice string. Any other value, null included, shows msg as given.
		if ("2".equals(types)){
			builder.setIsWebView(true);
		}else if ("3".equals(types)){
			msg = "" + context.getResources().getString(R.string.emm_mdm_have_new_hyperlink_text);
		}

		builder.setMessage(msg);
		builder.setGravity(Gravity.CENTER);
		if (listener == null) {
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		builder.setPositiveButton(TextUtils.isEmpty(hint) ? context.getString(R.string.sure) : hint, listener);
		// clickListener is handed to the builder as the link click handler; the positive button
		// keeps its own listener.
		builder.setLinkClickListener(clickListener);
		CustomDialog dialog = builder.create();
		if (isGlobal){
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		try {
			dialog.show();
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, EMMDialog.class.getSimpleName(), "showDialog has a error", e);
		}
		return dialog;
	}

	public static Dialog showDialog(Context context, String msg, String hint, DialogInterface.OnClickListener listener, boolean isGlobal) {
		return showDialog(context, null, msg, hint, listener, isGlobal);
	}

	public static Dialog showDialog(Context context, String msg, DialogInterface.OnClickListener listener, boolean isGlobal) {
		return showDialog(context, msg, null, listener, isGlobal);
	}
	/**
	 * Without isGlobal the dialog uses the normal window type.
	 */
	public static Dialog showDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
		return showDialog(context, msg, null, listener, false);
	}

	/**
	 * Default title, the sure button and a dismiss-only listener.
	 */
	public static Dialog showDialog(Context context, String msg, boolean isGlobal) {
		return showDialog(context, msg, null, null, isGlobal);
	}
	public static Dialog showDialogs(Context context, String title, String msg, String type, DialogInterface.OnClickListener listener,
									 EMMClickListener clickListener, boolean isGlobal) {
		// hint is passed as null, so the single button reads sure.
		return showMsgDialog(context, title, msg, type, null, listener, clickListener, isGlobal);
	}

	public static Dialog showDialog(Context context, String msg) {
		return showDialog(context, msg, null, null, false);
	}

	public static Dialog showDialog(Context context, String title, String msg) {
		return showDialog(context, title, msg, null, null, false);
	}

	public static Dialog showFatalPromptDialog(final Context context, String msg) {
		// Fatal prompts default to a global window.
		return showFatalPromptDialog(context, msg, true);
	}

	public static Dialog showFatalPromptDialog(final Context context, String msg, boolean isGlobal) {
		// 致命错误
		return showDialog(context, msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses first, then broadcasts emm_out_of_date through LocalBroadcastManager,
				// reaching only receivers registered in this process.
				dialog.dismiss();
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("emm_out_of_date"));
			}
		}, isGlobal);
	}

	public static Dialog showFailurePromptDialog(Context context, int code, String errorMsg) {
		// Failure prompts also default to a global window.
		return showFailurePromptDialog(context, code, errorMsg, true);
	}

	public static Dialog showFailurePromptDialog(Context context, int code, String errorMsg, boolean isGlobal) {
		return showFailurePromptDialog(context, code, errorMsg, null, isGlobal);
	}

	public static Dialog showFailurePromptDialog(final Context context, int code, String errorMsg, DialogInterface.OnClickListener listener, boolean isGlobal) {
		// An empty errorMsg yields null and shows nothing, so callers must handle a null Dialog.
		if (TextUtils.isEmpty(errorMsg)) {
			return null;
		}
		// Exit-state codes go to the fatal dialog, which is always global and ignores both
		// isGlobal and listener.
		if (ResponseStatus.isExitState(code)){
			 return showFatalPromptDialog(context, errorMsg);
		}
		// Precedence is the caller's listener first, then relogin codes (emm_logout), then
		// re-verify codes (emm_out_of_date). For example, a relogin code with a null listener
		// dismisses and sends emm_logout. Any other code leaves null, which showDialog turns into
		// dismiss-only.
		DialogInterface.OnClickListener poslistener = null;
		if (listener != null) {
			poslistener = listener;
		}else if (ResponseStatus.isReloginState(code)){
			poslistener = new DialogInterface.OnClickListener() {
				@Override // 重新登录
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("emm_logout"));
				}
			};
		}else if (ResponseStatus.isReVerifyState(code)){
			poslistener = new DialogInterface.OnClickListener() {
				@Override // 重新认证
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("emm_out_of_date"));
				}
			};
		}
		return showDialog(context, errorMsg, poslistener, isGlobal);
	}
	
	/**
	 * 流量提示弹框
	 * @param context
	 * @param listener
	 */
	
	public static void showFlowTipDialog(final Context context, final OnClickListener listener) {
		showFlowTipDialog(context, listener, true);
	}
	
	public static void showFlowTipDialog(final Context context, final OnClickListener listener, boolean isGlobal) {
		// A non-Activity context forces a global window, since it has no activity window to attach
		// the dialog to.
		if (isGlobal || !(context instanceof Activity)){
			isGlobal = true;
		}
		// Any failure while building or showing is printed and swallowed; the caller gets no
		// signal.
		try {
			final Dialog dlg = new Dialog(context, R.style.Dialog_NoAnimation);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.emm_flow_tip_dialog,
					null);
			TextView btnConfirm = (TextView) layout.findViewById(R.id.right_btn);
			TextView btnCancel = (TextView) layout.findViewById(R.id.left_btn);
			
			// 勾选后不再提示流量信息
			final CheckBox cbFlowTen = (CheckBox)layout.findViewById(R.id.flow_ten_notip_cb);
			
			btnConfirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checked stores no further tip with the current time; unchecked restores the
					// tip and zeroes the time. The preference is saved before the caller's
					// listener runs.
					if(cbFlowTen.isChecked()){
						EMMLoginDataUtil.getInstance(context).setNeedFlowTip(false);
						EMMLoginDataUtil.getInstance(context).setFlowTipTime(System.currentTimeMillis());
					}else{
						EMMLoginDataUtil.getInstance(context).setNeedFlowTip(true);
						EMMLoginDataUtil.getInstance(context).setFlowTipTime(0);
					}
					
					listener.onClick(v);
					dlg.dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel only dismisses: no preference change, and the caller's listener is
					// not called.
					dlg.dismiss();
				}
			});
			// Asks for far more width than any screen has, so the content fills the widest width
			// the dialog window allows.
			layout.setMinimumWidth(10000);
			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.gravity = Gravity.CENTER;
			if (isGlobal){
				dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
			}
			// Applies the centered gravity to the window.
			dlg.onWindowAttributesChanged(lp);
			// Unlike the message dialogs, an outside touch closes this one, saving no preference.
			dlg.setCanceledOnTouchOutside(true);
			dlg.setContentView(layout);
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
