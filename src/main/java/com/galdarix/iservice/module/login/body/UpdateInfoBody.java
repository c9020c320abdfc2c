/*
 * Carries six String fields for a user-info update request, each written by its setter and read by
 * its getter with no checks, trimming or defaults, so any field never set reads as null.
 */
package com.galdarix.iservice.module.login.body;

public class UpdateInfoBody {


    /**
     * 员工工号
     */
    private String userCode;
    /**
     * orgCode and branchCode are independent; nothing here derives one from the other.
     */
    private String orgCode;
    private String branchCode;
    private String sysSymbol;
    /**
     * 员工姓名
     */
    private String userName;
    /**
     * Kept as a String, so no numeric parsing or ordering of versions happens here.
     */
    private String versionNo;

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setSysSymbol(String sysSymbol) {
        this.sysSymbol = sysSymbol;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getSysSymbol() {
        return sysSymbol;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrgCode() {
        return orgCode;
    }
}
