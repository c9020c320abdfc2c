/*
 * Holds a flat set of profile values for one record, almost all as raw Strings, plus four fields
 * of nested types and one list. No member derives or checks anything: each setter stores its
 * argument as given and its getter returns that same reference. Unset fields therefore read as
 * null, and dates, counts and flags stay unparsed text that callers must interpret. The class
 * implements Serializable, so every value it holds must be serializable for an instance to be
 * written out, and the four nested types implement that interface as well.
 */
package com.galdarix.iservice.module.login.body;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes that value, and previously serialized instances then fail to read
 * back with an InvalidClassException.
 */
public class UserInfoBean implements Serializable {

    /**
     * Each getter and setter pair touches only its own field, so no two fields here are kept in
     * step with each other.
     */
    private String hsicrm_gridcode;
    private String hsicrm_gridname;
    private String hsicrm_photo;
    private String hsicrm_name;
    private String hsicrm_gender;
    private String hsicrm_idnumber;
    private String hsicrm_nativeplace;
    /**
     * The date is held as a String with no enforced format, so whatever text is set is stored and
     * returned unchanged.
     */
    private String hsicrm_dateofbirth;
    private String hsicrm_cfg_ethnicgroupsid;
    private String hsicrm_education;
    /**
     * Stored as text rather than a number. Comparison or arithmetic needs parsing by the caller,
     * which must also handle null and non-numeric values.
     */
    private String hsicrm_stature;
    private String hsicrm_graduatedfrom;
    private String hsicrm_major;
    private String hsicrm_specialty;
    private String hsicrm_laurels;
    private String hsicrm_idcardaddress;
    private String hsicrm_mobilephone;
    private String hsicrm_presentaddress;
    private String hsicrm_bankcard;
    private String hsicrm_quickpayaccount;
    private String hsicrm_joblogging;
    /**
     * Like the birth date, this is unparsed text and is not checked for format.
     */
    private String hsicrm_inservicestationtime;
    private String hsicrm_contractsigningtime;
    private String hsicrm_contractlife;
    /**
     * This is one of four fields typed as nested classes that declare no fields. An instance
     * therefore carries no data beyond being present or null.
     */
    private HsicrmCarcategoryBean hsicrm_carcategory;
    private HsicrmWorkpermitBean hsicrm_workpermit;
    private String hsicrm_level;
    private String hsicrm_technicaltitle;
    private String hsicrm_technicaltitlenumber;
    private HsicrmWorkwearsizeBean hsicrm_workwearsize;
    /**
     * This number-like value is kept as a String, so parsing and null handling are left to whoever
     * reads it.
     */
    private String hsicrm_activeintegral;
    private String hsicrm_se_serviceengineerid;
    private String hsicrm_employeenumber;
    private String hsicrm_employeenumberhp;
    /**
     * Uses camel case rather than the underscore style of its neighbours, and its accessors follow
     * that spelling: getHsicrmPosition and setHsicrmPosition.
     */
    private String hsicrmPosition;
    /**
     * This is a separate field from both service-station name fields declared further down;
     * setting one never changes the others.
     */
    private String hsicrm_ss_servicestation_hsicrm_name;
    private String hsicrm_ss_servicestationid;
    private String hsicrm_regionname;
    private String hsicrm_regioncode;
    private String hsicrm_cfg_regionid;
    private String hsicrm_marketlevel;
    /**
     * This flag is held as a String and is never converted to a boolean here, so callers choose
     * how to read its values.
     */
    private String hsicrm_ismasterserviceengineer;
    private String hsicrm_certification;
    private HsicrmEngineerTypeBean hsicrm_engineer_type;
    /**
     * Independent of hsicrm_workingyears on the next line; the two are stored separately and
     * nothing here keeps them equal.
     */
    private String hsicrm_yearsofworking;
    private String hsicrm_workingyears;
    private String hsicrm_servicestationcode;
    private String hsicrm_servicestationname;
    private String hsicrm_servicestationcategory;
    private String hsicrm_dealinstatus;
    private String hsicrm_industrynamestrs;
    /**
     * Differs by one letter from hsicrm_servicestationname above and is a distinct field with its
     * own accessors, so writing one leaves the other untouched.
     */
    private String hsicrm_servicestationame;
    /**
     * Camel case like hsicrmPosition, so its accessors are getIsACInstallation and
     * setIsACInstallation. Despite the name it is a String, not a boolean.
     */
    private String isACInstallation;
    /**
     * The List interface is not itself Serializable. Serializing this bean therefore succeeds only
     * if the runtime list and every element in it are serializable.
     */
    private List<Object> hsicrm_industryname;

    /**
     * Returns the stored reference directly, and null until setHsicrm_gridcode runs. Every other
     * getter in this class behaves the same way.
     */
    public String getHsicrm_gridcode() {
        return hsicrm_gridcode;
    }

    /**
     * Stores the argument without trimming or checking, so null and blank values are kept as
     * given. Every other setter here does likewise.
     */
    public void setHsicrm_gridcode(String hsicrm_gridcode) {
        this.hsicrm_gridcode = hsicrm_gridcode;
    }

    public String getHsicrm_gridname() {
        return hsicrm_gridname;
    }

    public void setHsicrm_gridname(String hsicrm_gridname) {
        this.hsicrm_gridname = hsicrm_gridname;
    }

    public String getHsicrm_photo() {
        return hsicrm_photo;
    }

    public void setHsicrm_photo(String hsicrm_photo) {
        this.hsicrm_photo = hsicrm_photo;
    }

    public String getHsicrm_name() {
        return hsicrm_name;
    }

    public void setHsicrm_name(String hsicrm_name) {
        this.hsicrm_name = hsicrm_name;
    }

    public String getHsicrm_gender() {
        return hsicrm_gender;
    }

    public void setHsicrm_gender(String hsicrm_gender) {
        this.hsicrm_gender = hsicrm_gender;
    }

    public String getHsicrm_idnumber() {
        return hsicrm_idnumber;
    }

    public void setHsicrm_idnumber(String hsicrm_idnumber) {
        this.hsicrm_idnumber = hsicrm_idnumber;
    }

    public String getHsicrm_nativeplace() {
        return hsicrm_nativeplace;
    }

    public void setHsicrm_nativeplace(String hsicrm_nativeplace) {
        this.hsicrm_nativeplace = hsicrm_nativeplace;
    }

    public String getHsicrm_dateofbirth() {
        return hsicrm_dateofbirth;
    }

    public void setHsicrm_dateofbirth(String hsicrm_dateofbirth) {
        this.hsicrm_dateofbirth = hsicrm_dateofbirth;
    }

    public String getHsicrm_cfg_ethnicgroupsid() {
        return hsicrm_cfg_ethnicgroupsid;
    }

    public void setHsicrm_cfg_ethnicgroupsid(String hsicrm_cfg_ethnicgroupsid) {
        this.hsicrm_cfg_ethnicgroupsid = hsicrm_cfg_ethnicgroupsid;
    }

    public String getHsicrm_education() {
        return hsicrm_education;
    }

    public void setHsicrm_education(String hsicrm_education) {
        this.hsicrm_education = hsicrm_education;
    }

    public String getHsicrm_stature() {
        return hsicrm_stature;
    }

    public void setHsicrm_stature(String hsicrm_stature) {
        this.hsicrm_stature = hsicrm_stature;
    }

    public String getHsicrm_graduatedfrom() {
        return hsicrm_graduatedfrom;
    }

    public void setHsicrm_graduatedfrom(String hsicrm_graduatedfrom) {
        this.hsicrm_graduatedfrom = hsicrm_graduatedfrom;
    }

    public String getHsicrm_major() {
        return hsicrm_major;
    }

    public void setHsicrm_major(String hsicrm_major) {
        this.hsicrm_major = hsicrm_major;
    }

    public String getHsicrm_specialty() {
        return hsicrm_specialty;
    }

    public void setHsicrm_specialty(String hsicrm_specialty) {
        this.hsicrm_specialty = hsicrm_specialty;
    }

    public String getHsicrm_laurels() {
        return hsicrm_laurels;
    }

    public void setHsicrm_laurels(String hsicrm_laurels) {
        this.hsicrm_laurels = hsicrm_laurels;
    }

    public String getHsicrm_idcardaddress() {
        return hsicrm_idcardaddress;
    }

    public void setHsicrm_idcardaddress(String hsicrm_idcardaddress) {
        this.hsicrm_idcardaddress = hsicrm_idcardaddress;
    }

    public String getHsicrm_mobilephone() {
        return hsicrm_mobilephone;
    }

    public void setHsicrm_mobilephone(String hsicrm_mobilephone) {
        this.hsicrm_mobilephone = hsicrm_mobilephone;
    }

    public String getHsicrm_presentaddress() {
        return hsicrm_presentaddress;
    }

    public void setHsicrm_presentaddress(String hsicrm_presentaddress) {
        this.hsicrm_presentaddress = hsicrm_presentaddress;
    }

    public String getHsicrm_bankcard() {
        return hsicrm_bankcard;
    }

    public void setHsicrm_bankcard(String hsicrm_bankcard) {
        this.hsicrm_bankcard = hsicrm_bankcard;
    }

    public String getHsicrm_quickpayaccount() {
        return hsicrm_quickpayaccount;
    }

    public void setHsicrm_quickpayaccount(String hsicrm_quickpayaccount) {
        this.hsicrm_quickpayaccount = hsicrm_quickpayaccount;
    }

    public String getHsicrm_joblogging() {
        return hsicrm_joblogging;
    }

    public void setHsicrm_joblogging(String hsicrm_joblogging) {
        this.hsicrm_joblogging = hsicrm_joblogging;
    }

    public String getHsicrm_inservicestationtime() {
        return hsicrm_inservicestationtime;
    }

    public void setHsicrm_inservicestationtime(String hsicrm_inservicestationtime) {
        this.hsicrm_inservicestationtime = hsicrm_inservicestationtime;
    }

    public String getHsicrm_contractsigningtime() {
        return hsicrm_contractsigningtime;
    }

    public void setHsicrm_contractsigningtime(String hsicrm_contractsigningtime) {
        this.hsicrm_contractsigningtime = hsicrm_contractsigningtime;
    }

    public String getHsicrm_contractlife() {
        return hsicrm_contractlife;
    }

    public void setHsicrm_contractlife(String hsicrm_contractlife) {
        this.hsicrm_contractlife = hsicrm_contractlife;
    }

    /**
     * Can return null, since nothing initialises this field. Callers must check before using the
     * nested object.
     */
    public HsicrmCarcategoryBean getHsicrm_carcategory() {
        return hsicrm_carcategory;
    }

    public void setHsicrm_carcategory(HsicrmCarcategoryBean hsicrm_carcategory) {
        this.hsicrm_carcategory = hsicrm_carcategory;
    }

    public HsicrmWorkpermitBean getHsicrm_workpermit() {
        return hsicrm_workpermit;
    }

    public void setHsicrm_workpermit(HsicrmWorkpermitBean hsicrm_workpermit) {
        this.hsicrm_workpermit = hsicrm_workpermit;
    }

    public String getHsicrm_level() {
        return hsicrm_level;
    }

    public void setHsicrm_level(String hsicrm_level) {
        this.hsicrm_level = hsicrm_level;
    }

    public String getHsicrm_technicaltitle() {
        return hsicrm_technicaltitle;
    }

    public void setHsicrm_technicaltitle(String hsicrm_technicaltitle) {
        this.hsicrm_technicaltitle = hsicrm_technicaltitle;
    }

    public String getHsicrm_technicaltitlenumber() {
        return hsicrm_technicaltitlenumber;
    }

    public void setHsicrm_technicaltitlenumber(String hsicrm_technicaltitlenumber) {
        this.hsicrm_technicaltitlenumber = hsicrm_technicaltitlenumber;
    }

    public HsicrmWorkwearsizeBean getHsicrm_workwearsize() {
        return hsicrm_workwearsize;
    }

    public void setHsicrm_workwearsize(HsicrmWorkwearsizeBean hsicrm_workwearsize) {
        this.hsicrm_workwearsize = hsicrm_workwearsize;
    }

    public String getHsicrm_activeintegral() {
        return hsicrm_activeintegral;
    }

    public void setHsicrm_activeintegral(String hsicrm_activeintegral) {
        this.hsicrm_activeintegral = hsicrm_activeintegral;
    }

    public String getHsicrm_se_serviceengineerid() {
        return hsicrm_se_serviceengineerid;
    }

    public void setHsicrm_se_serviceengineerid(String hsicrm_se_serviceengineerid) {
        this.hsicrm_se_serviceengineerid = hsicrm_se_serviceengineerid;
    }

    public String getHsicrm_employeenumber() {
        return hsicrm_employeenumber;
    }

    public void setHsicrm_employeenumber(String hsicrm_employeenumber) {
        this.hsicrm_employeenumber = hsicrm_employeenumber;
    }

    public String getHsicrm_employeenumberhp() {
        return hsicrm_employeenumberhp;
    }

    public void setHsicrm_employeenumberhp(String hsicrm_employeenumberhp) {
        this.hsicrm_employeenumberhp = hsicrm_employeenumberhp;
    }

    public String getHsicrmPosition() {
        return hsicrmPosition;
    }

    public void setHsicrmPosition(String hsicrmPosition) {
        this.hsicrmPosition = hsicrmPosition;
    }

    public String getHsicrm_ss_servicestation_hsicrm_name() {
        return hsicrm_ss_servicestation_hsicrm_name;
    }

    public void setHsicrm_ss_servicestation_hsicrm_name(String hsicrm_ss_servicestation_hsicrm_name) {
        this.hsicrm_ss_servicestation_hsicrm_name = hsicrm_ss_servicestation_hsicrm_name;
    }

    public String getHsicrm_ss_servicestationid() {
        return hsicrm_ss_servicestationid;
    }

    public void setHsicrm_ss_servicestationid(String hsicrm_ss_servicestationid) {
        this.hsicrm_ss_servicestationid = hsicrm_ss_servicestationid;
    }

    public String getHsicrm_regionname() {
        return hsicrm_regionname;
    }

    public void setHsicrm_regionname(String hsicrm_regionname) {
        this.hsicrm_regionname = hsicrm_regionname;
    }

    public String getHsicrm_regioncode() {
        return hsicrm_regioncode;
    }

    public void setHsicrm_regioncode(String hsicrm_regioncode) {
        this.hsicrm_regioncode = hsicrm_regioncode;
    }

    public String getHsicrm_cfg_regionid() {
        return hsicrm_cfg_regionid;
    }

    public void setHsicrm_cfg_regionid(String hsicrm_cfg_regionid) {
        this.hsicrm_cfg_regionid = hsicrm_cfg_regionid;
    }

    public String getHsicrm_marketlevel() {
        return hsicrm_marketlevel;
    }

    public void setHsicrm_marketlevel(String hsicrm_marketlevel) {
        this.hsicrm_marketlevel = hsicrm_marketlevel;
    }

    public String getHsicrm_ismasterserviceengineer() {
        return hsicrm_ismasterserviceengineer;
    }

    public void setHsicrm_ismasterserviceengineer(String hsicrm_ismasterserviceengineer) {
        this.hsicrm_ismasterserviceengineer = hsicrm_ismasterserviceengineer;
    }

    public String getHsicrm_certification() {
        return hsicrm_certification;
    }

    public void setHsicrm_certification(String hsicrm_certification) {
        this.hsicrm_certification = hsicrm_certification;
    }

    public HsicrmEngineerTypeBean getHsicrm_engineer_type() {
        return hsicrm_engineer_type;
    }

    public void setHsicrm_engineer_type(HsicrmEngineerTypeBean hsicrm_engineer_type) {
        this.hsicrm_engineer_type = hsicrm_engineer_type;
    }

    public String getHsicrm_yearsofworking() {
        return hsicrm_yearsofworking;
    }

    public void setHsicrm_yearsofworking(String hsicrm_yearsofworking) {
        this.hsicrm_yearsofworking = hsicrm_yearsofworking;
    }

    /**
     * Reads hsicrm_workingyears, which is independent of the value returned by
     * getHsicrm_yearsofworking above.
     */
    public String getHsicrm_workingyears() {
        return hsicrm_workingyears;
    }

    public void setHsicrm_workingyears(String hsicrm_workingyears) {
        this.hsicrm_workingyears = hsicrm_workingyears;
    }

    public String getHsicrm_servicestationcode() {
        return hsicrm_servicestationcode;
    }

    public void setHsicrm_servicestationcode(String hsicrm_servicestationcode) {
        this.hsicrm_servicestationcode = hsicrm_servicestationcode;
    }

    public String getHsicrm_servicestationname() {
        return hsicrm_servicestationname;
    }

    public void setHsicrm_servicestationname(String hsicrm_servicestationname) {
        this.hsicrm_servicestationname = hsicrm_servicestationname;
    }

    public String getHsicrm_servicestationcategory() {
        return hsicrm_servicestationcategory;
    }

    public void setHsicrm_servicestationcategory(String hsicrm_servicestationcategory) {
        this.hsicrm_servicestationcategory = hsicrm_servicestationcategory;
    }

    public String getHsicrm_dealinstatus() {
        return hsicrm_dealinstatus;
    }

    public void setHsicrm_dealinstatus(String hsicrm_dealinstatus) {
        this.hsicrm_dealinstatus = hsicrm_dealinstatus;
    }

    public String getHsicrm_industrynamestrs() {
        return hsicrm_industrynamestrs;
    }

    public void setHsicrm_industrynamestrs(String hsicrm_industrynamestrs) {
        this.hsicrm_industrynamestrs = hsicrm_industrynamestrs;
    }

    /**
     * Reads hsicrm_servicestationame, not hsicrm_servicestationname. The two getters differ by one
     * letter and return separate values.
     */
    public String getHsicrm_servicestationame() {
        return hsicrm_servicestationame;
    }

    public void setHsicrm_servicestationame(String hsicrm_servicestationame) {
        this.hsicrm_servicestationame = hsicrm_servicestationame;
    }

    public String getIsACInstallation() {
        return isACInstallation;
    }

    public void setIsACInstallation(String isACInstallation) {
        this.isACInstallation = isACInstallation;
    }

    /**
     * Returns the list the bean holds, not a copy, so a caller that modifies it also changes this
     * bean's state.
     */
    public List<Object> getHsicrm_industryname() {
        return hsicrm_industryname;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getHsicrm_industryname.
     */
    public void setHsicrm_industryname(List<Object> hsicrm_industryname) {
        this.hsicrm_industryname = hsicrm_industryname;
    }

    /**
     * The body is empty. Implementing Serializable means a non-null value here does not make
     * serialization of the enclosing bean throw NotSerializableException.
     */
    public static class HsicrmCarcategoryBean implements Serializable {
    }

    /**
     * Like the other nested types, this is static and has no fields, so it can be constructed on
     * its own and holds no state.
     */
    public static class HsicrmWorkpermitBean implements Serializable {
    }

    /**
     * Static and field-less as well, so any instance is interchangeable with any other apart from
     * its identity.
     */
    public static class HsicrmWorkwearsizeBean implements Serializable {
    }

    /**
     * This is the last of the four empty nested types; because it is static, its instances need no
     * enclosing UserInfoBean.
     */
    public static class HsicrmEngineerTypeBean implements Serializable {
    }
}
