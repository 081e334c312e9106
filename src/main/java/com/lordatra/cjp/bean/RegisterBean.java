package com.lordatra.cjp.bean;

/**
 * 注册的返回: result, data.errorCode, data.errorDesc.
 */
public class RegisterBean extends BaseBean {
}
