/*
 * Names of form fields for requests; TYPE holds the same "Type" string as RequestKeys.TYPE_KEY.
 */
package com.tornero.peopledeputies.net;

public interface ParamKeys {

    /**
     * 表单参数
     */
    String DATA = "Data";
    String USER = "User";
    String CODE = "Code";
    String REMARK = "Remark";
    String PAGER_PARAM_STRING = "PagerParamString";
    String PARAMETERS_STRING = "ParametersString";
    String ATTACH_ZIP = "attach.zip";
    String UPLOAD = "Upload";

    String TYPE = "Type";

    String ACTION = "Action";

}
