package com.dornemex.xuntong.lightapp.runtime.js;

import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONException;

/**
 * js调用
 *
 */
public interface Js {
    /**
     * 获取设备信息
     *
     * @param request
     * @param response
     */
    void getDeviceInfo(LightAppNativeRequest request,
                       LightAppNativeResponse response);

    /**
     * iApp升级
     *
     * @param request
     * @param response
     */
    void iAppRevision(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 请求
     *
     * @param request
     * @param response
     */
    void request(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * js安全性判断
     *
     * @param request
     * @param response
     */
    void checkAppAuth(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 获取本机操作系统信息
     *
     * @param request
     * @param response
     */
    void getPhoneOSInfo(LightAppNativeRequest request,
                        LightAppNativeResponse response);

    /**
     * 调用系统名片
     *
     * @param request
     * @param response
     */
    void personInfo(LightAppNativeRequest request,
                    LightAppNativeResponse response);

    /**
     * 打开应用
     *
     * @param request
     * @param response
     */
    void gotoApp(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 打开聊天窗口
     *
     * @param request
     * @param response
     */
    void gotoChat(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 回调
     *
     * @param request
     * @param response
     */
    void joinBandCallback(LightAppNativeRequest request,
                          LightAppNativeResponse response);

    /**
     * 跳转到一个轻应用
     *
     * @param request
     * @param response
     */
    void gotoLightApp(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 获取网络类型
     */
    void getNetworkType(LightAppNativeRequest request,
                        LightAppNativeResponse response) throws JSONException;

    /**
     * 获取人员信息
     *
     * @param request
     * @param response
     */
    void getPersonInfo(LightAppNativeRequest request,
                       LightAppNativeResponse response) throws JSONException;

    /**
     * 获取其他应用状态
     *
     * @param request
     * @param response
     */
    void getExistApps(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 添加云应用
     *
     * @param request
     * @param response
     */
    void addCloudApp(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 进入单用户聊天页面
     *
     * @param request
     * @param response
     */
    void chat(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 退出组织
     *
     * @param request
     * @param response
     */
    void quitCompany(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 切换组织接口
     *
     * @param request
     * @param response
     */
    void switchCompany(LightAppNativeRequest request,
                       LightAppNativeResponse response);

    /**
     * 获取当前位置接口
     *
     * @param request
     * @param response
     */
    void getCurrentLatLon(LightAppNativeRequest request,
                          LightAppNativeResponse response);

    /**
     * 获取当前定位
     *
     * @param request
     * @param response
     */
    void getCurrentPosition(LightAppNativeRequest request,
                            LightAppNativeResponse response);

    /**
     * 打开位置
     *
     * @param request
     * @param response
     */
    void getLocation(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 打开cloudApp
     *
     * @param request
     * @param response
     */
    void openCloudApp(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 进入我的文件
     *
     * @param request
     * @param response
     */
    void gotoMyFile(LightAppNativeRequest request,
                    LightAppNativeResponse response);

    /**
     * 设置部门头像
     *
     * @param request
     * @param response
     */
    void setDepartmentHeader(LightAppNativeRequest request,
                             LightAppNativeResponse response);

    /**
     * 选择部门
     *
     * @param request
     * @param response
     */
    void selectDepts(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 选择多个人员
     *
     * @param request
     * @param response
     */
    void selectPersons(LightAppNativeRequest request,
                       LightAppNativeResponse response);

    /**
     * 获取人员部门
     *
     * @param request
     * @param response
     */
    void getPersonDepartment(LightAppNativeRequest request,
                             LightAppNativeResponse response);

    /**
     * 获取管理员openId
     *
     * @param request
     * @param response
     */
    void getAdminOpenId(LightAppNativeRequest request,
                        LightAppNativeResponse response);

    /**
     * 选择组织
     *
     * @param request
     * @param response
     */
    void selectOrg(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 添加获取人员接口
     *
     * @param request
     * @param response
     */
    void selectPerson(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 添加选择图片接口
     *
     * @param request
     * @param response
     */
    void selectPic(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 选择文件
     *
     * @param request
     * @param response
     */
    void selectFile(LightAppNativeRequest request,
                    LightAppNativeResponse response);

    /**
     * 选择图片并带有支持上传本地
     */
    void selectPicFileAndLocalFile();

    /**
     * 微应用关闭自身
     *
     * @param request
     * @param response
     */
    void close(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 调用系统拍照程序扫描
     *
     * @param request
     * @param response
     */
    void scanQRCode(LightAppNativeRequest request,
                    LightAppNativeResponse response);

    /**
     * 关闭弹出页
     *
     * @param request
     * @param response
     */
    void closePop(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 分享功能
     *
     * @param request
     * @param response
     */
    void share(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 通用分享功能
     *
     * @param request
     * @param response
     */
    void shareText(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 云端窗口跳转统一入口
     *
     * @param request
     * @param response
     */
    void commonRoute(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 隐藏网页标题栏
     *
     * @param request
     * @param response
     */
    void hideWebViewTitle(LightAppNativeRequest request,
                          LightAppNativeResponse response);

    /**
     * 显示原生按钮，并设置
     *
     * @param request
     * @param response
     */
    void setWebViewTitleBar(LightAppNativeRequest request,
                            LightAppNativeResponse response);

    /**
     * 设置webview标题
     *
     * @param request
     * @param response
     */
    void setWebViewTitle(LightAppNativeRequest request,
                         LightAppNativeResponse response);

    /**
     * 关闭webView
     *
     * @param request
     * @param response
     */
    void closeWebView(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 创建弹出页
     *
     * @param request
     * @param response
     */
    void createPop(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 获取联系人头像
     *
     * @param request
     * @param response
     */
    void fetchAvatar(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 发送给好友
     *
     * @param request
     * @param response
     */
    void socialShare(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 设置回弹效果
     *
     * @param request
     * @param response
     */
    void setBounce(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 通知webView JavaScript事件就绪
     *
     * @param request
     * @param response
     */
    void jsReady(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 本地方法
     *
     * @param request
     * @param response
     */
    void localFunction(LightAppNativeRequest request,
                       LightAppNativeResponse response);

    /**
     * 显示文件
     *
     * @param request
     * @param response
     */
    void showFile(LightAppNativeRequest request,
                  LightAppNativeResponse response);

    /**
     * 预览图片
     *
     * @param request
     * @param response
     */
    void previewImage(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 电话
     *
     * @param request
     * @param response
     */
    void phoneCall(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 页面旋转
     *
     * @param request
     * @param response
     */
    void rotateUI(LightAppNativeRequest request,
                  LightAppNativeResponse response);

    /**
     * 禁用宽视口
     *
     * @param request
     * @param response
     */
    void disableUseWideViewPort(LightAppNativeRequest request,
                                LightAppNativeResponse response);

    /**
     * 开始录音
     *
     * @param request
     * @param response
     */
    void startRecord(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 结束录音
     *
     * @param request
     * @param response
     */
    void stopRecord(LightAppNativeRequest request,
                    LightAppNativeResponse response);

    /**
     * 播放录音
     *
     * @param request
     * @param response
     */
    void playVoice(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 暂停播放声音
     *
     * @param request
     * @param response
     */
    void pauseVoice(LightAppNativeRequest request,
                    LightAppNativeResponse response);

    /**
     * 停止播放录音
     *
     * @param request
     * @param response
     */
    void stopVoice(LightAppNativeRequest request,
                   LightAppNativeResponse response);

    /**
     * 选择地址
     *
     * @param request
     * @param response
     */
    void selectLocation(LightAppNativeRequest request,
                        LightAppNativeResponse response);

    /**
     * 设置返回键点击事件
     *
     * @param request
     * @param response
     */
    void defback(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * 重置返回事件
     *
     * @param request
     * @param response
     */
    void resetDefback(LightAppNativeRequest request,
                      LightAppNativeResponse response);

    /**
     * 隐藏网页标题
     *
     * @param request
     * @param response
     */
    void hideNavigationBar(LightAppNativeRequest request,
                           LightAppNativeResponse response);

    /**
     * 显示网页标题
     *
     * @param request
     * @param response
     */
    void showNavigationBar(LightAppNativeRequest request,
                           LightAppNativeResponse response);

    /**
     * 显示弹出菜单
     *
     * @param request
     * @param response
     */
    void showOptionMenu(LightAppNativeRequest request,
                        LightAppNativeResponse response);

    /**
     * 隐藏弹出菜单
     *
     * @param request
     * @param response
     */
    void hideOptionMenu(LightAppNativeRequest request,
                        LightAppNativeResponse response);

    /**
     * 更改导航栏样式
     *
     * @param request
     * @param response
     */
    void changeNavBarStyle(LightAppNativeRequest request,
                           LightAppNativeResponse response);

    /**
     * 下载图片
     *
     * @param request
     * @param response
     */
    void downloadPic(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 上传音频
     *
     * @param request
     * @param response
     */
    void uploadVoice(LightAppNativeRequest request,
                     LightAppNativeResponse response);

    /**
     * 下载音频
     *
     * @param request
     * @param response
     */
    void downloadVoice(LightAppNativeRequest request,
                       LightAppNativeResponse response);

    /**
     * 根据id获取信息
     *
     * @param request
     * @param response
     */
    void getMessageById(LightAppNativeRequest request,
                        LightAppNativeResponse response);

    /**
     * 发送快捷签到信息
     *
     * @param request
     * @param response
     */
    void startSignFeedback(LightAppNativeRequest request,
                           LightAppNativeResponse response);
}
