package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 登录日志
 */
public class LoginLog implements Serializable {
}
