/*
 * Holds the result of a login as plain data: a token string paired with a nested user record,
 * which carries lists of role and industry records. Every type here is a mutable holder with the
 * implicit no-argument constructor and get/set pairs that each read or store one field, with no
 * checks, conversion or copying. Callers may therefore fill fields in any order and read back
 * exactly the reference or value they stored. Nothing links fields to one another: setting the
 * user leaves the token alone, and a stored list stays shared with whoever else holds it.
 */
package com.galdarix.iservice.module.login.body;

import java.util.List;

/**
 * Top-level holder for one user record and one token; both read as null until their setters run,
 * since no constructor assigns them.
 */
public class LoginBean {

    /**
     * May still be null when read, so callers of getSysUser must check it before reaching any user
     * field.
     */
    private SysUserBean sysUser;
    /**
     * Kept exactly as set; no format, length or emptiness check is made here, and an empty string
     * is stored like any other.
     */
    private String token;

    /**
     * Stores the given reference itself, so later changes made through the same SysUserBean object
     * also show through getSysUser.
     */
    public void setSysUser(SysUserBean sysUser) {
        this.sysUser = sysUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored reference, not a copy; edits made through it change the user held by this
     * LoginBean.
     */
    public SysUserBean getSysUser() {
        return sysUser;
    }

    public String getToken() {
        return token;
    }

    /**
     * Static nested class, so it can be created on its own as new LoginBean.SysUserBean() with no
     * enclosing LoginBean instance. Its fields come in three kinds: Strings and lists that read as
     * null when unset, primitive int and long fields that read as 0 or 0L when unset, and Object
     * fields that accept a value of any runtime type and need an instanceof check or cast before
     * use.
     */
    public static class SysUserBean {

        /**
         * Declared as Object, so the getter hands back whatever was stored with its runtime type
         * unchanged; a cast to the wrong type fails only where the caller casts, not here.
         */
        private Object accounts;
        /**
         * Primitive long: an unset value reads as 0L and can never be null, so a never-set date
         * and a stored zero cannot be told apart from this object alone.
         */
        private long archiveBaseDate;
        private Object areas;
        private Object attribute1;
        private Object attribute2;
        private Object attribute3;
        private Object attribute4;
        private Object attribute5;
        private Object baseDataSoliderInfoDto;
        private Object bizOrgCode;
        private Object bizOrgId;
        private Object content;
        private Object createdBy;
        private Object creationDate;
        /**
         * Unlike password, which is declared as Object, this one is a String; the getter returns
         * exactly the string that was set.
         */
        private String crmPassword;
        private Object crmUserName;
        private Object deletedBy;
        /**
         * Defaults to 0 when never set; this class attaches no meaning to any particular value and
         * accepts any int.
         */
        private int deletedFlag;
        private Object deletionDate;
        private Object departCode;
        private Object departName;
        private Object editLoginName;
        private Object editPassword;
        /**
         * Another primitive long: reads as 0L when unset, and a boxed null Long cannot be stored
         * through its setter.
         */
        private long editPasswordDate;
        private Object email;
        private Object employeePosition;
        private Object firstFullName;
        private Object formattedMenuList;
        private String fullName;
        private Object gender;
        private Object gridList;
        private Object headPortrait;
        /**
         * A String here and in RolesBean, while IndustryListBean declares its id as Object next to
         * a separate String industryId, so code comparing ids across these classes must convert
         * explicitly.
         */
        private String id;
        private Object industryCode;
        private String isPhonelogin;
        /**
         * Here lastUpdateDate is a primitive long, while RolesBean and IndustryListBean declare a
         * field of the same name as Object; copying a role's value into this field means casting
         * it to Long and unboxing, which throws NullPointerException if that Object is null.
         */
        private long lastUpdateDate;
        private Object lastUpdatedBy;
        /**
         * Primitive long like the other dates in this class: 0L when unset, and any long value,
         * including a negative one, is stored as given.
         */
        private long loginDate;
        private String loginFlag;
        private Object loginIp;
        private String loginName;
        private Object menu;
        private Object menus;
        private String mobile;
        private Object newMobile;
        private Object newPassword;
        private Object oldPassword;
        private String orderBy;
        private String orgCode;
        private String orgLevel;
        /**
         * Both paging fields are ints that read as 0 when unset; no range is enforced, so negative
         * or zero values are stored exactly as given.
         */
        private int pageIndex;
        private int pageSize;
        private Object password;
        private String phone;
        private Object phoneId;
        /**
         * Stored and returned unchanged; nothing in this class increments or compares it.
         */
        private int recordVersion;
        private Object regionList;
        private Object secondFullName;
        private Object serviceList;
        private String sourceId;
        private Object sourceKey;
        private String stationCode;
        private String stationName;
        private String userCode;
        private Object userFirstLineId;
        private Object userSecondLineId;
        private Object userType;
        private String userstate;
        private Object validateCode;
        private Object warehouseList;
        /**
         * List<?> lets a list of any element type be stored, but code reading it sees elements
         * only as Object and cannot add anything but null without an unchecked cast.
         */
        private List<?> bizDeparts;
        /**
         * Typed list of RolesBean; null until set, and an unset list and an empty list are
         * different states that readers need to handle separately.
         */
        private List<RolesBean> roles;
        private List<?> departs;
        /**
         * Typed list of IndustryListBean with the same rules as roles: null until set and shared
         * with the caller rather than copied.
         */
        private List<IndustryListBean> industryList;

        /**
         * Each accessor in this class reads or writes one field directly; none validates, trims or
         * copies, so nulls and empty strings pass through as given.
         */
        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationCode() {
            return stationCode;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public Object getBizOrgCode() {
            return bizOrgCode;
        }

        public void setBizOrgCode(Object bizOrgCode) {
            this.bizOrgCode = bizOrgCode;
        }

        public Object getSourceKey() {
            return sourceKey;
        }

        public void setSourceKey(Object sourceKey) {
            this.sourceKey = sourceKey;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public long getLastUpdateDate() {
            return lastUpdateDate;
        }

        /**
         * Takes a primitive long, so passing a boxed Long that is null fails with
         * NullPointerException during unboxing before the field is touched.
         */
        public void setLastUpdateDate(long lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public void setLoginFlag(String loginFlag) {
            this.loginFlag = loginFlag;
        }

        public Object getAreas() {
            return areas;
        }

        public void setAreas(Object areas) {
            this.areas = areas;
        }

        public Object getIndustryCode() {
            return industryCode;
        }

        public void setIndustryCode(Object industryCode) {
            this.industryCode = industryCode;
        }

        public Object getNewMobile() {
            return newMobile;
        }

        public void setNewMobile(Object newMobile) {
            this.newMobile = newMobile;
        }

        public Object getBaseDataSoliderInfoDto() {
            return baseDataSoliderInfoDto;
        }

        public void setBaseDataSoliderInfoDto(Object baseDataSoliderInfoDto) {
            this.baseDataSoliderInfoDto = baseDataSoliderInfoDto;
        }

        /**
         * Returns Object, unlike getCrmPassword which returns String, so callers must check the
         * runtime type before treating the value as text.
         */
        public Object getPassword() {
            return password;
        }

        /**
         * Accepts any Object with no conversion; the same instance comes back from getPassword.
         */
        public void setPassword(Object password) {
            this.password = password;
        }

        public int getRecordVersion() {
            return recordVersion;
        }

        public void setRecordVersion(int recordVersion) {
            this.recordVersion = recordVersion;
        }

        public Object getBizOrgId() {
            return bizOrgId;
        }

        public void setBizOrgId(Object bizOrgId) {
            this.bizOrgId = bizOrgId;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public Object getLoginIp() {
            return loginIp;
        }

        public void setLoginIp(Object loginIp) {
            this.loginIp = loginIp;
        }

        public long getArchiveBaseDate() {
            return archiveBaseDate;
        }

        public void setArchiveBaseDate(long archiveBaseDate) {
            this.archiveBaseDate = archiveBaseDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getFirstFullName() {
            return firstFullName;
        }

        public void setFirstFullName(Object firstFullName) {
            this.firstFullName = firstFullName;
        }

        public Object getDepartName() {
            return departName;
        }

        public void setDepartName(Object departName) {
            this.departName = departName;
        }

        public Object getFormattedMenuList() {
            return formattedMenuList;
        }

        public void setFormattedMenuList(Object formattedMenuList) {
            this.formattedMenuList = formattedMenuList;
        }

        public Object getLastUpdatedBy() {
            return lastUpdatedBy;
        }

        public void setLastUpdatedBy(Object lastUpdatedBy) {
            this.lastUpdatedBy = lastUpdatedBy;
        }

        public Object getWarehouseList() {
            return warehouseList;
        }

        public void setWarehouseList(Object warehouseList) {
            this.warehouseList = warehouseList;
        }

        public Object getOldPassword() {
            return oldPassword;
        }

        public void setOldPassword(Object oldPassword) {
            this.oldPassword = oldPassword;
        }

        public Object getPhoneId() {
            return phoneId;
        }

        public void setPhoneId(Object phoneId) {
            this.phoneId = phoneId;
        }

        public Object getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(Object newPassword) {
            this.newPassword = newPassword;
        }

        public Object getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(Object creationDate) {
            this.creationDate = creationDate;
        }

        public Object getAttribute5() {
            return attribute5;
        }

        public void setAttribute5(Object attribute5) {
            this.attribute5 = attribute5;
        }

        public Object getEditPassword() {
            return editPassword;
        }

        public void setEditPassword(Object editPassword) {
            this.editPassword = editPassword;
        }

        public Object getDeletionDate() {
            return deletionDate;
        }

        public void setDeletionDate(Object deletionDate) {
            this.deletionDate = deletionDate;
        }

        public Object getAttribute4() {
            return attribute4;
        }

        public void setAttribute4(Object attribute4) {
            this.attribute4 = attribute4;
        }

        public Object getEditLoginName() {
            return editLoginName;
        }

        public void setEditLoginName(Object editLoginName) {
            this.editLoginName = editLoginName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns the stored String unchanged, null if never set.
         */
        public String getCrmPassword() {
            return crmPassword;
        }

        public void setCrmPassword(String crmPassword) {
            this.crmPassword = crmPassword;
        }

        public Object getAttribute1() {
            return attribute1;
        }

        public void setAttribute1(Object attribute1) {
            this.attribute1 = attribute1;
        }

        public Object getAttribute3() {
            return attribute3;
        }

        public void setAttribute3(Object attribute3) {
            this.attribute3 = attribute3;
        }

        public Object getEmployeePosition() {
            return employeePosition;
        }

        public void setEmployeePosition(Object employeePosition) {
            this.employeePosition = employeePosition;
        }

        public long getEditPasswordDate() {
            return editPasswordDate;
        }

        public void setEditPasswordDate(long editPasswordDate) {
            this.editPasswordDate = editPasswordDate;
        }

        public Object getAttribute2() {
            return attribute2;
        }

        public void setAttribute2(Object attribute2) {
            this.attribute2 = attribute2;
        }

        public Object getUserType() {
            return userType;
        }

        public void setUserType(Object userType) {
            this.userType = userType;
        }

        public Object getGender() {
            return gender;
        }

        public void setGender(Object gender) {
            this.gender = gender;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        public Object getUserFirstLineId() {
            return userFirstLineId;
        }

        public void setUserFirstLineId(Object userFirstLineId) {
            this.userFirstLineId = userFirstLineId;
        }

        /**
         * Returns 0L when no login date was ever set, because the field is a primitive long.
         */
        public long getLoginDate() {
            return loginDate;
        }

        public void setLoginDate(long loginDate) {
            this.loginDate = loginDate;
        }

        public Object getValidateCode() {
            return validateCode;
        }

        public void setValidateCode(Object validateCode) {
            this.validateCode = validateCode;
        }

        public Object getCrmUserName() {
            return crmUserName;
        }

        public void setCrmUserName(Object crmUserName) {
            this.crmUserName = crmUserName;
        }

        public String getOrgLevel() {
            return orgLevel;
        }

        public void setOrgLevel(String orgLevel) {
            this.orgLevel = orgLevel;
        }

        public Object getDeletedBy() {
            return deletedBy;
        }

        public void setDeletedBy(Object deletedBy) {
            this.deletedBy = deletedBy;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public Object getMenus() {
            return menus;
        }

        public void setMenus(Object menus) {
            this.menus = menus;
        }

        public Object getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(Object headPortrait) {
            this.headPortrait = headPortrait;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getRegionList() {
            return regionList;
        }

        public void setRegionList(Object regionList) {
            this.regionList = regionList;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public Object getSecondFullName() {
            return secondFullName;
        }

        public void setSecondFullName(Object secondFullName) {
            this.secondFullName = secondFullName;
        }

        public Object getMenu() {
            return menu;
        }

        public void setMenu(Object menu) {
            this.menu = menu;
        }

        public String getIsPhonelogin() {
            return isPhonelogin;
        }

        public void setIsPhonelogin(String isPhonelogin) {
            this.isPhonelogin = isPhonelogin;
        }

        /**
         * Returned as the raw String; this class does not compare it against any fixed set of
         * values.
         */
        public String getUserstate() {
            return userstate;
        }

        public void setUserstate(String userstate) {
            this.userstate = userstate;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public Object getGridList() {
            return gridList;
        }

        public void setGridList(Object gridList) {
            this.gridList = gridList;
        }

        /**
         * Returns 0 when never set, the same value an explicit setDeletedFlag(0) would leave.
         */
        public int getDeletedFlag() {
            return deletedFlag;
        }

        public void setDeletedFlag(int deletedFlag) {
            this.deletedFlag = deletedFlag;
        }

        public Object getUserSecondLineId() {
            return userSecondLineId;
        }

        public void setUserSecondLineId(Object userSecondLineId) {
            this.userSecondLineId = userSecondLineId;
        }

        public Object getServiceList() {
            return serviceList;
        }

        public void setServiceList(Object serviceList) {
            this.serviceList = serviceList;
        }

        public Object getDepartCode() {
            return departCode;
        }

        public void setDepartCode(Object departCode) {
            this.departCode = departCode;
        }

        public Object getAccounts() {
            return accounts;
        }

        public void setAccounts(Object accounts) {
            this.accounts = accounts;
        }

        /**
         * Returns the stored list itself; through List<?> a caller can still remove or clear
         * elements, which changes this user's list.
         */
        public List<?> getBizDeparts() {
            return bizDeparts;
        }

        /**
         * Keeps the caller's list instance, so changes the caller later makes to that list show
         * through getBizDeparts.
         */
        public void setBizDeparts(List<?> bizDeparts) {
            this.bizDeparts = bizDeparts;
        }

        /**
         * Returns the live list, possibly null; adding or removing roles through it changes this
         * user's roles directly, with no copy in between.
         */
        public List<RolesBean> getRoles() {
            return roles;
        }

        /**
         * Stores the given list reference, so the caller and this object share one list from then
         * on.
         */
        public void setRoles(List<RolesBean> roles) {
            this.roles = roles;
        }

        public List<?> getDeparts() {
            return departs;
        }

        public void setDeparts(List<?> departs) {
            this.departs = departs;
        }

        /**
         * Returns the live industry list or null; a reader that loops over it must check for null
         * first.
         */
        public List<IndustryListBean> getIndustryList() {
            return industryList;
        }

        /**
         * Stores the caller's list reference without copying or checking its elements, so null
         * entries are kept as well.
         */
        public void setIndustryList(List<IndustryListBean> industryList) {
            this.industryList = industryList;
        }

        /**
         * Static nested role record, created without any SysUserBean or LoginBean instance. Its
         * lastUpdateDate is an Object, unlike the long field of the same name in SysUserBean, and
         * its id is a String.
         */
        public static class RolesBean {

            private long archiveBaseDate;
            private Object attribute1;
            private Object attribute2;
            private Object attribute3;
            private Object attribute4;
            private Object attribute5;
            private Object auths;
            private Object bizOrgCode;
            private Object bizOrgId;
            private Object createdBy;
            private Object creationDate;
            private Object dataScope;
            private Object deletedBy;
            /**
             * Reads as 0 when never set; any int is accepted.
             */
            private int deletedFlag;
            private Object deletionDate;
            private String id;
            private Object isDef;
            /**
             * Object here, so a missing value stays null instead of turning into 0L as it does in
             * SysUserBean.
             */
            private Object lastUpdateDate;
            private Object lastUpdatedBy;
            private Object menus;
            private String orderBy;
            private int pageIndex;
            private int pageSize;
            private int recordVersion;
            /**
             * roleCode and roleName are separate Strings; nothing here keeps them consistent with
             * each other or checks that either is present.
             */
            private String roleCode;
            private String roleName;
            private Object roleType;

            public Object getBizOrgCode() {
                return bizOrgCode;
            }

            public void setBizOrgCode(Object bizOrgCode) {
                this.bizOrgCode = bizOrgCode;
            }

            /**
             * Returns the raw Object, possibly null; converting it to a number is left to the
             * caller.
             */
            public Object getLastUpdateDate() {
                return lastUpdateDate;
            }

            /**
             * Accepts any Object, so a Long, a String or null can all be stored here and are
             * returned unchanged.
             */
            public void setLastUpdateDate(Object lastUpdateDate) {
                this.lastUpdateDate = lastUpdateDate;
            }

            public Object getAuths() {
                return auths;
            }

            public void setAuths(Object auths) {
                this.auths = auths;
            }

            public Object getIsDef() {
                return isDef;
            }

            public void setIsDef(Object isDef) {
                this.isDef = isDef;
            }

            public int getPageSize() {
                return pageSize;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public String getOrderBy() {
                return orderBy;
            }

            public void setOrderBy(String orderBy) {
                this.orderBy = orderBy;
            }

            public Object getRoleType() {
                return roleType;
            }

            public void setRoleType(Object roleType) {
                this.roleType = roleType;
            }

            public Object getDeletedBy() {
                return deletedBy;
            }

            public void setDeletedBy(Object deletedBy) {
                this.deletedBy = deletedBy;
            }

            public int getRecordVersion() {
                return recordVersion;
            }

            public void setRecordVersion(int recordVersion) {
                this.recordVersion = recordVersion;
            }

            public Object getBizOrgId() {
                return bizOrgId;
            }

            public void setBizOrgId(Object bizOrgId) {
                this.bizOrgId = bizOrgId;
            }

            /**
             * Returns the stored code or null; no trimming or case change happens here.
             */
            public String getRoleCode() {
                return roleCode;
            }

            public void setRoleCode(String roleCode) {
                this.roleCode = roleCode;
            }

            public long getArchiveBaseDate() {
                return archiveBaseDate;
            }

            public void setArchiveBaseDate(long archiveBaseDate) {
                this.archiveBaseDate = archiveBaseDate;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Object getMenus() {
                return menus;
            }

            public void setMenus(Object menus) {
                this.menus = menus;
            }

            public Object getLastUpdatedBy() {
                return lastUpdatedBy;
            }

            public void setLastUpdatedBy(Object lastUpdatedBy) {
                this.lastUpdatedBy = lastUpdatedBy;
            }

            public Object getCreationDate() {
                return creationDate;
            }

            public void setCreationDate(Object creationDate) {
                this.creationDate = creationDate;
            }

            public Object getDataScope() {
                return dataScope;
            }

            public void setDataScope(Object dataScope) {
                this.dataScope = dataScope;
            }

            public Object getAttribute5() {
                return attribute5;
            }

            public void setAttribute5(Object attribute5) {
                this.attribute5 = attribute5;
            }

            public int getPageIndex() {
                return pageIndex;
            }

            public void setPageIndex(int pageIndex) {
                this.pageIndex = pageIndex;
            }

            public Object getCreatedBy() {
                return createdBy;
            }

            public void setCreatedBy(Object createdBy) {
                this.createdBy = createdBy;
            }

            public Object getDeletionDate() {
                return deletionDate;
            }

            public void setDeletionDate(Object deletionDate) {
                this.deletionDate = deletionDate;
            }

            public Object getAttribute4() {
                return attribute4;
            }

            public void setAttribute4(Object attribute4) {
                this.attribute4 = attribute4;
            }

            public int getDeletedFlag() {
                return deletedFlag;
            }

            public void setDeletedFlag(int deletedFlag) {
                this.deletedFlag = deletedFlag;
            }

            public Object getAttribute1() {
                return attribute1;
            }

            public void setAttribute1(Object attribute1) {
                this.attribute1 = attribute1;
            }

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public Object getAttribute3() {
                return attribute3;
            }

            public void setAttribute3(Object attribute3) {
                this.attribute3 = attribute3;
            }

            public Object getAttribute2() {
                return attribute2;
            }

            public void setAttribute2(Object attribute2) {
                this.attribute2 = attribute2;
            }
        }

        /**
         * Static nested industry record with three identifiers of different types: id as Object,
         * industryId as String and code as String, each set and read independently of the others.
         */
        public static class IndustryListBean {

            private long archiveBaseDate;
            private Object attribute1;
            private Object attribute2;
            private Object attribute3;
            private Object attribute4;
            private Object attribute5;
            private Object bizOrgCode;
            private Object bizOrgId;
            private String code;
            private Object createdBy;
            private Object creationDate;
            private Object deletedBy;
            private int deletedFlag;
            private Object deletionDate;
            /**
             * Object, unlike the String ids of SysUserBean and RolesBean; comparing it with those
             * needs a type check or a conversion first.
             */
            private Object id;
            /**
             * Separate from id; setting one leaves the other untouched.
             */
            private String industryId;
            private Object lastUpdateDate;
            private Object lastUpdatedBy;
            private String name;
            private String orderBy;
            private int pageIndex;
            private int pageSize;
            private int recordVersion;
            /**
             * Object here, while SysUserBean declares userCode as String, so copying from this
             * record into a user needs a type check and cast.
             */
            private Object userCode;

            public Object getBizOrgCode() {
                return bizOrgCode;
            }

            public void setBizOrgCode(Object bizOrgCode) {
                this.bizOrgCode = bizOrgCode;
            }

            public Object getLastUpdatedBy() {
                return lastUpdatedBy;
            }

            public void setLastUpdatedBy(Object lastUpdatedBy) {
                this.lastUpdatedBy = lastUpdatedBy;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public Object getLastUpdateDate() {
                return lastUpdateDate;
            }

            public void setLastUpdateDate(Object lastUpdateDate) {
                this.lastUpdateDate = lastUpdateDate;
            }

            public int getPageSize() {
                return pageSize;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public String getOrderBy() {
                return orderBy;
            }

            public void setOrderBy(String orderBy) {
                this.orderBy = orderBy;
            }

            public Object getCreationDate() {
                return creationDate;
            }

            public void setCreationDate(Object creationDate) {
                this.creationDate = creationDate;
            }

            public Object getDeletedBy() {
                return deletedBy;
            }

            public void setDeletedBy(Object deletedBy) {
                this.deletedBy = deletedBy;
            }

            /**
             * Returns the raw Object stored by setUserCode, possibly null.
             */
            public Object getUserCode() {
                return userCode;
            }

            public void setUserCode(Object userCode) {
                this.userCode = userCode;
            }

            public String getIndustryId() {
                return industryId;
            }

            public void setIndustryId(String industryId) {
                this.industryId = industryId;
            }

            public int getRecordVersion() {
                return recordVersion;
            }

            public void setRecordVersion(int recordVersion) {
                this.recordVersion = recordVersion;
            }

            public Object getBizOrgId() {
                return bizOrgId;
            }

            public void setBizOrgId(Object bizOrgId) {
                this.bizOrgId = bizOrgId;
            }

            public Object getAttribute5() {
                return attribute5;
            }

            public void setAttribute5(Object attribute5) {
                this.attribute5 = attribute5;
            }

            public int getPageIndex() {
                return pageIndex;
            }

            public void setPageIndex(int pageIndex) {
                this.pageIndex = pageIndex;
            }

            public Object getCreatedBy() {
                return createdBy;
            }

            public void setCreatedBy(Object createdBy) {
                this.createdBy = createdBy;
            }

            public Object getDeletionDate() {
                return deletionDate;
            }

            public void setDeletionDate(Object deletionDate) {
                this.deletionDate = deletionDate;
            }

            public Object getAttribute4() {
                return attribute4;
            }

            public void setAttribute4(Object attribute4) {
                this.attribute4 = attribute4;
            }

            public int getDeletedFlag() {
                return deletedFlag;
            }

            public void setDeletedFlag(int deletedFlag) {
                this.deletedFlag = deletedFlag;
            }

            public Object getAttribute1() {
                return attribute1;
            }

            public void setAttribute1(Object attribute1) {
                this.attribute1 = attribute1;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getArchiveBaseDate() {
                return archiveBaseDate;
            }

            public void setArchiveBaseDate(long archiveBaseDate) {
                this.archiveBaseDate = archiveBaseDate;
            }

            public Object getAttribute3() {
                return attribute3;
            }

            public void setAttribute3(Object attribute3) {
                this.attribute3 = attribute3;
            }

            /**
             * Returns Object, so a caller wanting a String must check the type or call toString on
             * a non-null value.
             */
            public Object getId() {
                return id;
            }

            /**
             * Accepts any Object without conversion; the same instance comes back from getId.
             */
            public void setId(Object id) {
                this.id = id;
            }

            public Object getAttribute2() {
                return attribute2;
            }

            public void setAttribute2(Object attribute2) {
                this.attribute2 = attribute2;
            }
        }
    }
}
