/*
 * Base data for a cohere activity item: id, goods name, image, two prices, a numeric activity
 * status and start and end second values. The status helpers map 0 to not started, 1 to started
 * and 2 to ended. Any other status value makes all three helpers return false. Setting either the
 * start or the end seconds also stamps cur_time with the device clock in milliseconds, which
 * records the moment that setter ran.
 */
package com.jalnevo.ynf.data;

public class CohereBaseModel {
    private String cohere_id;
    private String goods_name;
    private String image;
    private double cohere_price;
    private double shop_price;
    private int activity_status;
    private long start_seconds;
    private long end_seconds;
    private long cur_time;

    public boolean isStarted() {
        return getActivity_status() == 1;
    }

    public boolean isEnded() {
        return getActivity_status() == 2;
    }

    public boolean isNotStarted() {
        return getActivity_status() == 0;
    }

    public String getCohere_Id() {
        return cohere_id;
    }

    /**
     * Writes cohere_id, the field that getCohere_Id reads.
     */
    public void setId(String cohere_id) {
        this.cohere_id = cohere_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getCohere_price() {
        return cohere_price;
    }

    public void setCohere_price(double cohere_price) {
        this.cohere_price = cohere_price;
    }

    public double getShop_price() {
        return shop_price;
    }

    public void setShop_price(double shop_price) {
        this.shop_price = shop_price;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public long getStart_seconds() {
        return start_seconds;
    }

    public void setStart_seconds(long start_seconds) {
        // cur_time is in milliseconds, while start_seconds and end_seconds are stored exactly as
        // given. Code that compares them must convert units, for example 5 seconds equals 5,000
        // milliseconds.
        setCur_time(System.currentTimeMillis());
        this.start_seconds = start_seconds;
    }

    public long getEnd_seconds() {
        return end_seconds;
    }

    public void setEnd_seconds(long end_seconds) {
        setCur_time(System.currentTimeMillis());
        this.end_seconds = end_seconds;
    }

    public long getCur_time() {
        return cur_time;
    }

    public void setCur_time(long cur_time) {
        this.cur_time = cur_time;
    }
}
