/*
 * Describes one product by id and display price, with type, currency code and micros price filled
 * in later through setters. productId and price have no setters, so they keep their constructor
 * values. toString joins id, price and type, so ("gift1", "0.99") with no type set gives "gift1:
 * 0.99 null".
 */
package me.selletra.model;

/**
 * type, currencyCode and priceMicros start as null, null and 0 until their setters run.
 */
public class ChatInfo {
    private String type;
    private String productId;
    private String price;
    private String currencyCode;
    private long priceMicros;

    public ChatInfo(String productId, String price) {
        this.price = price;
        this.productId = productId;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public String getProductId() {
        return productId;

    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return productId + ": " + this.price + " " + this.type;
    }
}
