/*
 * Sends HTTP requests on background tasks and routes each response through one shared, replaceable
 * interceptor before the caller's callback sees it. The interceptor's before step decides whether
 * the request is sent at all, and its after step decides whether the callback runs. The class's
 * own interceptor pauses requests of type -1 instead of sending them, and shows common error
 * dialogs, which can end the session. doSimpleHttpRemoter skips the interceptor entirely. The
 * overloads of doHttpRemote differ in how they run and in whether a failed request still reaches
 * after and the callback.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.LoadingAsyncTask;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

public class NetInterface {

	/**
	 * Shared by every doHttpRemote overload and read each time a phase runs, so a replacement
	 * affects requests already in flight. The static block below overwrites the EMPTRY starting
	 * value when the class loads.
	 */
	private static MessageInterceptor commonMessageInterceptor = MessageInterceptor.EMPTRY;

	static {
		commonMessageInterceptor = new MessageInterceptor() {
			@Override
			public boolean before(Activity ctx, Request req, Response resp) {
				// A request of type -1 is never sent: the worker thread sleeps two seconds and
				// returns false, so doRemote is skipped.
				if (req.getType() == -1) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return false;
				}
				return true;
			}

			@Override
			public boolean after(final Activity ctx, Request req, Response resp) {
				// Its result decides whether the caller's callback runs; see handleCommonError for
				// which error codes block it.
				return handleCommonError(ctx, resp);
			}
		};
	}

	public static void setupMessageInterceptor(MessageInterceptor interceptor) {
		// Replaces the default interceptor for all later phases of all requests.
		commonMessageInterceptor = interceptor;
	}

	public static Chain makeChain(ChainAsynCallbak<Response> callback, LoadingCallback loading) {
		return new Chain().prepare(callback, loading);
	}

	/**
	 * Uses no interceptor. The callback is called on both success and failure, so it must check
	 * the response itself.
	 */
	public static void doSimpleHttpRemoter(final Request req, final Response resp, final AsynCallback<Response> callback) {
		TaskManager.runInConcurrentTaskManager(resp, new TaskManager.TaskRunnable<Response>() {
			@Override
			public void success(Response result) {
				try {
					callback.callback(result);
				} finally {
					// Runs in finally, so onFinish is called even when callback throws.
					callback.onFinish(result);
				}
			}

			@Override
			public void run(Response data) throws AbsException {
				// Copies the request type into the task's response before sending.
				data.setType(req.getType());
				HttpRemoter.doRemote(req, data);
			}

			@Override
			public void fail(Response data, AbsException exception) {
				try {
					callback.callback(data);
				} finally {
					callback.onFinish(data);
				}
			}
		});
	}

	/**
	 * 完成http请求前后的公共代理处理，会在网络请求成功后调用commonMessageInterceptor.after，可
	 * 以在after中做一些通用错误处理行为.
	 *
	 * @param ctx      请求发起的Activity
	 * @param req      请求
	 * @param resp     响应
	 * @param callback 网络请求（包含commonMessageInterceptors代理后）成功后的回调，保证在UI线程
	 * @param flag     本参数没有具体判断作用，只用于区分重载
	 */
	public static void doHttpRemote(final Activity ctx, final Request req, final Response resp, final AsynCallback<Response> callback, boolean flag) {
		// The request is the task's data here. fail is empty, so after and the callback run only
		// when the task succeeds.
		TaskManager.runInConcurrentTaskManager(req, new TaskManager.TaskRunnable<Request>() {
			@Override
			public void run(Request data) throws AbsException {
				resp.setType(req.getType());
				/* before代理处理，如果返回true，继续进行网络请求 */
				if (commonMessageInterceptor.before(ctx, req, resp)) {
					HttpRemoter.doRemote(req, resp);
				}
			}

			@Override
			public void success(Request data) {
				// Only requests that don't require a server endpoint can stop here; the missing
				// endpoint is logged, and neither after nor the callback runs.
				if (!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()) {
					LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
					return;
				}
				/* 网络请求成功后的after代理处理 */
				if (commonMessageInterceptor.after(ctx, req, resp)) {
					if (callback != null) {
						callback.callback(resp);
					}
				}
			}

			@Override
			public void fail(Request data, AbsException exception) {
			}
		});
	}

	/**
	 * 完成http请求前后的公共代理处理，会在网络请求成功/失败后后调用commonMessageInterceptor.after，可
	 * 以在after中做一些通用错误处理行为.
	 *
	 * @param ctx      请求发起的Activity
	 * @param req      请求
	 * @param resp     响应
	 * @param callback 网络请求（包含commonMessageInterceptors代理后）成功后的回调，保证在UI线程
	 */
	public static void doHttpRemote(final Activity ctx, final Request req, final Response resp, final AsynCallback<Response> callback) {
		// Unlike the overload with flag, failures also go through the endpoint check, after and
		// the callback. The callback must therefore tell success from failure on the response.
		TaskManager.runInConcurrentTaskManager(resp, new TaskManager.TaskRunnable<Response>() {
			@Override
			public void run(Response data) throws AbsException {
				resp.setType(req.getType());
				/* before代理处理，如果返回true，继续进行网络请求 */
				if (commonMessageInterceptor.before(ctx, req, resp)) {
					HttpRemoter.doRemote(req, resp);
				}
			}

			@Override
			public void success(Response data) {
				if (!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()) {
					LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
					return;
				}
				/* 网络请求成功后的after代理处理，同样如果返回true执行正常流程，否则不应该走到业务流程 */
				if (commonMessageInterceptor.after(ctx, req, resp)) {
					if (callback != null) {
						callback.callback(resp);
					}
				}
			}

			@Override
			public void fail(Response data, AbsException exception) {
				// Same checks as success, so the caller's callback sees failed responses too
				// unless after vetoes them.
				if (!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()) {
					LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
					return;
				}
				/* 网络请求失败后的after代理处理，同样如果返回true执行正常流程，否则不应该走到业务流程 */
				if (commonMessageInterceptor.after(ctx, req, resp)) {
					if (callback != null) {
						callback.callback(resp);
					}
				}
			}
		});
	}

	/**
	 * Sends the request from doInBackground of a LoadingAsyncTask built with the Activity and
	 * loading callback. It returns the started task, so the caller keeps a handle to it.
	 */
	public static AsyncTask<Request, Integer, Response> doHttpRemote(final Activity ctx, final Request req, final Response resp, final AsynCallback<Response> callback, LoadingCallback loading) {
		return new LoadingAsyncTask<Request, Integer, Response>(ctx, loading) {
			@Override
			protected Response doInBackground(Request... params) {
				resp.setType(req.getType());
				if (commonMessageInterceptor.before(ctx, req, resp)) {
					HttpRemoter.doRemote(req, resp);
				}
				// The response is returned even when before vetoed the request, so onPostExecute
				// still runs the checks below.
				return resp;
			}

			@Override
			protected void onPostExecute(Response response) {
				// Called first so the loading task's own post-execute handling runs before the
				// endpoint check can return early.
				super.onPostExecute(response);
				if (!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()) {
					LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
					return;
				}
				/* 网络请求成功后的after代理处理 */
				if (commonMessageInterceptor.after(ctx, req, resp)) {
					if (callback != null) {
						callback.callback(resp);
					}
				}
			}
		}.execute(req);
	}

	private static boolean handleCommonError(final Activity ctx, Response resp) {
		// Error codes -1 and 1 fall through to a plain alert and still allow the callback. Code 2
		// from an EMP server message or a fake message logs the user out and blocks it. Any other
		// code, for example 0, returns true with no dialog.
		switch (resp.getErrorCode()) {
			case -1:
			case 1:
				break;

			case 2:
				// If code 2 is neither kind of message, it breaks out and gets the plain alert
				// like -1 and 1.
				if (resp.isEMPServerMessage() || resp.isFakeMessage()) {
					ShellDialogUtils.alert(ctx, resp.getError(), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ECUtils.clreanEnterprise();
							// A blank saved login name sends the user to registration; otherwise
							// it goes to the login screen. In both cases the home activity then
							// finishes.
							String loginName = AppSPConfigModule.getInstance().fetchString("login_user_name");
							if (StringUtils.isBlank(loginName)) {
								ActivityIntentTools.gotoActivityNotFinish(ctx, ECRegisterActivity.class);
							} else {
								ShellUtils.gotoXTLoginActivity(ctx);
							}
							HomeMainFragmentActivity.finishSelf();
						}
					});
					// False keeps the caller's callback from running once the session is being
					// ended.
					return false;
				}
				break;

			default:
				return true;
		}
		// A blank error text falls back to the generic error_msg_tip string.
		String content = resp.getError();
		if (StringUtils.isStickBlank(content)) {
			content = ctx.getResources().getString(R.string.error_msg_tip);
		}
		ShellDialogUtils.alert(ctx, content);
		return true;
	}
}
