/*
 * Stand-in for an mPaaS behaviour log record: its product, use case and extra parameters.
 */
package com.alipay.mobile.common.logging.api.behavor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Behavor {
    private String behaviourPro;
    private String userCaseID;
    private final Map<String, String> extParams = new LinkedHashMap<String, String>();

    public void setBehaviourPro(String behaviourPro) {
        this.behaviourPro = behaviourPro;
    }

    public void setUserCaseID(String userCaseID) {
        this.userCaseID = userCaseID;
    }

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }

    @Override
    public String toString() {
        return "Behavor{" + behaviourPro + ", " + userCaseID + ", " + extParams + "}";
    }
}
