/*
 * Holds one nearby merchant's display data: name, address, coordinates, image, distance, rating,
 * discount and a tag image. Coordinates and distance are kept as strings, so callers convert them
 * before any math; rating is the only int.
 */
package com.drarafen.app.beans;

public class TravelBean {
    public String shopName;//商户名称
    /**
     * Has no getter; it is readable only through the public field.
     */
    public String address;//地址
    /**
     * Returned by its getter unchanged, as the text given to the constructor.
     */
    public String latitude;//纬度
    public String longitude;//经度
    public String image;//商户图片
    public String distance;//距离
    public int rating;//评分
    public String discount;//折扣
    public String tag;//标签图片

    public TravelBean(String shopName, String address, String latitude, String longitude, String image, String distance, int rating, String discount, String tag){
        this.shopName = shopName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.image = image;
        this.distance = distance;
        this.rating = rating;
        this.discount = discount;
        this.tag = tag;
    }

    public String getShopName() {
        return shopName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImage() {
        return image;
    }

    public String getDistance() {
        return distance;
    }

    public int getRating() {
        return rating;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTag() {
        return tag;
    }
}
