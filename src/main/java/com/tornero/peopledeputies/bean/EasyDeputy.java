package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 审批发起人（"StartBy"）
 */
public class EasyDeputy implements Serializable {
}
