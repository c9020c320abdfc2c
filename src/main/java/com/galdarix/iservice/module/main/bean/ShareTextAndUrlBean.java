/*
 * A mutable holder for a link share, filled through setters with the URL, its title and its text.
 * It reuses ShareActionBean's ShareType, so both kinds of share pick from the same two targets.
 * Every field starts null.
 */
package com.galdarix.iservice.module.main.bean;

/**
 * A page's request to share a link to WeChat.
 */
public class ShareTextAndUrlBean {
    private String url;
    private String title;
    private String content;
    private ShareActionBean.ShareType shareType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ShareActionBean.ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareActionBean.ShareType shareType) {
        this.shareType = shareType;
    }
}
