/*
 * Carries one banner's image, a link flag and a url, each stored exactly as passed to the
 * constructor and read back through getters.
 */
package com.drarafen.app.beans;

public class BannerBean {
    public String image;//图片地址
    public boolean link;//是否可点击
    public String url;//链接地址

    public BannerBean(String image, boolean link, String url){
        this.image = image;
        this.link = link;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public boolean isLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }
}
