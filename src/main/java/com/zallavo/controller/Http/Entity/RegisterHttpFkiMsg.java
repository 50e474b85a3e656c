package com.zallavo.controller.Http.Entity;

/**
 * 注册/获取验证码 接口的失败回执
 */
public class RegisterHttpFkiMsg {
}
