package com.velnevik.emm.sdk.pattern;

/**
 * 类定义: 验证状态类型
 *
 */
public enum Status {
    /**
     * 首次初始化验证
     */
    INIT_VERIFY,


    /**
     * pin为空
     */
    EMPTY_PIN,

    /**
     * 当前需要先验证pin
     */
    NEED_VERIFY_PREVIOUS,

    /**
     * pin太短
     */
    PIN_TOO_SHORT,

    /**
     * 验证失败
     */
    VERIFY_FAILURE,

    /**
     * 验证成功
     */
    VERIFY_SUCCESS,

    /**
     * 第一次验证成功
     */
    VERIFY_SUCCESS_FIRST,

    /**
     * 取消本地密码验证
     */
    CANCEL,

    /**
     * 取消，且密码为空
     */
    CANCEL_WITH_EMPTY_PIN,

    /**
     * 忘记本地密码
     */
    FORGET,

    /**
     * 当前不需要验证
     */
    NO_VERIFY,

    /**
     * 跳转到EMM
     */
    TOEMM,

    /**
     * 设置本地密码
     */
    SET_PIN,

    /**
     * 修改验证密码成功
     */
    MODIFY_PIN_SUCCESS;
}
