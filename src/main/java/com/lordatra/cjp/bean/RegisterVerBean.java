package com.lordatra.cjp.bean;

/**
 * 获取验证码的返回: result, data.errorCode, data.errorDesc.
 */
public class RegisterVerBean extends BaseBean {
}
