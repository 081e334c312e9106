package com.lordatra.cjp.bean;

/**
 * 找回密码的返回: result, data.errorCode, data.errorDesc.
 */
public class ReBackPwdBean extends BaseBean {
}
