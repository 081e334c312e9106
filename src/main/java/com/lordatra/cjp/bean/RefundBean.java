package com.lordatra.cjp.bean;

/**
 * 退押金的返回: result, data.errorCode, data.errorDesc.
 */
public class RefundBean extends BaseBean {
}
