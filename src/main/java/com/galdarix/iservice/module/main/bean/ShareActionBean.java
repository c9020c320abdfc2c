/*
 * A mutable holder for an image share, filled through setters with the image, its text and a
 * ShareType of FRIEND_CIRCLE or FRIEND. Every field starts null.
 */
package com.galdarix.iservice.module.main.bean;

/**
 * A page's request to share an image to WeChat.
 */
public class ShareActionBean {
    private String image;
    private String content;
    private ShareType shareType;

    /**
     * ShareTextAndUrlBean also uses this enum for its target.
     */
    public enum ShareType {FRIEND_CIRCLE, FRIEND}

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}
