/*
 * Carries two strings, sysSymbol and versionNo, as plain settable fields with no validation; each
 * getter returns null until its setter runs.
 */
package com.galdarix.iservice.module.login.body;

public class UpdateVersionBody {

    private String sysSymbol;
    private String versionNo;

    public void setSysSymbol(String sysSymbol) {
        this.sysSymbol = sysSymbol;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getSysSymbol() {
        return sysSymbol;
    }
}
