/*
 * Holds one product's values for display: eight strings, an int progress count and two booleans,
 * all public fields. The constructor fills every field in one call. Each field also has a getter
 * and setter that store or return the value unchanged, with no checks.
 */
package com.drarafen.app.beans;

public class ProductBean {
    public String productId;//产品ID
    public String productName;//产品名称
    public String productRate;//产品收益
    public String productStart;//开始时间
    public String productType;//产品类型
    /**
     * The only int field; no range is enforced on it here.
     */
    public int productCurrent;//小进度
    public String productRisk;//产品风险
    public String productDead;//打款日期
    public boolean fulled;//是否投满
    public boolean showRate;//是否是年利率
    /**
     * A String rather than a boolean, so any value, including null, can be stored.
     */
    public String flag;//是否是加息标

    /**
     * Arguments are positional, and several neighbouring ones are Strings, so a swapped pair still
     * compiles; the order matches the field declarations.
     */
    public ProductBean(String productId, String productName, String productRate, String productStart, String productType, int productCurrent,
                        String productRisk, String productDead, boolean fulled, boolean showRate, String flag){

        this.productId = productId;
        this.productName = productName;
        this.productRate = productRate;
        this.productStart = productStart;
        this.productType = productType;
        this.productCurrent = productCurrent;
        this.productRisk = productRisk;
        this.productDead = productDead;
        // fulled and showRate are also adjacent booleans, open to the same silent swap.
        this.fulled = fulled;
        this.showRate = showRate;
        this.flag = flag;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductRate() {
        return productRate;
    }

    public void setProductRate(String productRate) {
        this.productRate = productRate;
    }

    public String getProductStart() {
        return productStart;
    }

    public void setProductStart(String productStart) {
        this.productStart = productStart;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getProductCurrent() {
        return productCurrent;
    }

    public void setProductCurrent(int productCurrent) {
        this.productCurrent = productCurrent;
    }

    public String getProductRisk() {
        return productRisk;
    }

    public void setProductRisk(String productRisk) {
        this.productRisk = productRisk;
    }

    public String getProductDead() {
        return productDead;
    }

    public void setProductDead(String productDead) {
        this.productDead = productDead;
    }

    /**
     * Boolean getters use the is prefix, so bean tools see the properties as fulled and showRate.
     */
    public boolean isFulled() {
        return fulled;
    }

    public void setFulled(boolean fulled) {
        this.fulled = fulled;
    }

    public boolean isShowRate() {
        return showRate;
    }

    public void setShowRate(boolean showRate) {
        this.showRate = showRate;
    }

    /**
     * Returns the String as stored; it is null if the constructor or setter was given null.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
