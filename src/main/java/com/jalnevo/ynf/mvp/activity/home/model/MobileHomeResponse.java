/*
 * Holds one response for the mobile home screen as a Serializable bean: a video ad, navigation
 * entries, circular ads, goods-or-activity ads, bottom activity ads, a new-user ad and a count.
 * The outer class and its nested static beans have only fields, getters, setters and toString,
 * with no checks or derived values. Every setter stores the value it is given, and every getter
 * returns the stored reference, so a list handed out is the same object held inside. The nested
 * beans are static, so they are created and serialized without an outer instance, and the outer
 * toString walks the whole tree through their own toString methods.
 */
package com.jalnevo.ynf.mvp.activity.home.model;

import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.mvp.model.BottomActAdsBean;

import java.io.Serializable;
import java.util.List;

public class MobileHomeResponse implements Serializable {
    /**
     * A fixed serialVersionUID of -1, so Java serialization compares this constant rather than a
     * UID computed from the class shape; adding a field keeps older streams readable, and the new
     * field keeps its default value.
     */
    private static final long serialVersionUID = -1L;
    private VideoADBean videoAD;
    /**
     * A plain int, so it reads 0 when never set; unlike the other fields, it can never be null.
     */
    private int goodsOrActNum;
    private List<TopNavigateADsBean> topNavigateADs;
    private List<AdDataModel> circularADs;
    private List<GoodsOrActADsBean> goodsOrActADs;
    private List<BottomActAdsBean> bottomActAds;
    /**
     * The same bean type as the items of goodsOrActADs, held as a single object rather than a
     * list.
     */
    private GoodsOrActADsBean newUserAd;

    @Override
    public String toString() {
        // Lists and nested beans print through their own toString, so each list shows its
        // elements' full contents, and null fields print as "null". The order differs from the
        // declaration order: topNavigateADs comes first and goodsOrActNum last.
        return "MobileHomeResponse{" +
                "topNavigateADs=" + topNavigateADs +
                ", videoAD=" + videoAD +
                ", circularADs=" + circularADs +
                ", goodsOrActADs=" + goodsOrActADs +
                ", bottomActAds=" + bottomActAds +
                ", newUserAd=" + newUserAd +
                ", goodsOrActNum=" + goodsOrActNum +
                '}';
    }

    public VideoADBean getVideoAD() {
        return videoAD;
    }

    public void setVideoAD(VideoADBean videoAD) {
        this.videoAD = videoAD;
    }

    public GoodsOrActADsBean getNewUserAd() {
        return newUserAd;
    }

    public void setNewUserAd(GoodsOrActADsBean newUserAd) {
        this.newUserAd = newUserAd;
    }

    public int getGoodsOrActNum() {
        return goodsOrActNum;
    }

    public void setGoodsOrActNum(int goodsOrActNum) {
        this.goodsOrActNum = goodsOrActNum;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this response; the
     * same holds for the other list getters.
     */
    public List<TopNavigateADsBean> getTopNavigateADs() {
        return topNavigateADs;
    }

    public void setTopNavigateADs(List<TopNavigateADsBean> topNavigateADs) {
        this.topNavigateADs = topNavigateADs;
    }

    public List<AdDataModel> getCircularADs() {
        return circularADs;
    }

    public void setCircularADs(List<AdDataModel> circularADs) {
        this.circularADs = circularADs;
    }

    public List<GoodsOrActADsBean> getGoodsOrActADs() {
        return goodsOrActADs;
    }

    public void setGoodsOrActADs(List<GoodsOrActADsBean> goodsOrActADs) {
        this.goodsOrActADs = goodsOrActADs;
    }

    public List<BottomActAdsBean> getBottomActAds() {
        return bottomActAds;
    }

    public void setBottomActAds(List<BottomActAdsBean> bottomActAds) {
        this.bottomActAds = bottomActAds;
    }

    /**
     * A single video ad entry; all four fields are Strings, stored and returned without parsing or
     * checks.
     */
    public static class VideoADBean implements Serializable {
        private static final long serialVersionUID = -1L;
        private String id;
        private String adTypeDynamic;
        private String image;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAdTypeDynamic() {
            return adTypeDynamic;
        }

        public void setAdTypeDynamic(String adTypeDynamic) {
            this.adTypeDynamic = adTypeDynamic;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and nested objects are not, so a null
            // String shows as 'null' inside quotes.
            return "VideoADBean{" +
                    "id='" + id + '\'' +
                    ", adTypeDynamic='" + adTypeDynamic + '\'' +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


    /**
     * Shares id, adTypeDynamic and image with VideoADBean, has no url, and adds title and
     * adTypeDynamicDetail.
     */
    public static class TopNavigateADsBean implements Serializable {
        private static final long serialVersionUID = -1L;
        private String id;
        private String title;
        private String adTypeDynamic;
        private String image;
        private String adTypeDynamicDetail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdTypeDynamic() {
            return adTypeDynamic;
        }

        public void setAdTypeDynamic(String adTypeDynamic) {
            this.adTypeDynamic = adTypeDynamic;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAdTypeDynamicDetail() {
            return adTypeDynamicDetail;
        }

        public void setAdTypeDynamicDetail(String adTypeDynamicDetail) {
            this.adTypeDynamicDetail = adTypeDynamicDetail;
        }

        @Override
        public String toString() {
            return "TopNavigateADsBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", adTypeDynamic='" + adTypeDynamic + '\'' +
                    ", image='" + image + '\'' +
                    ", adTypeDynamicDetail='" + adTypeDynamicDetail + '\'' +
                    '}';
        }
    }


    /**
     * Has the same six fields as GoodsOrActADsBean, but its adExtraAttributeVO uses its own nested
     * AdExtraAttributeVOBean, a different class with fewer fields, so values of the two types
     * cannot be assigned to each other.
     */
    public static class UserModel implements Serializable {
        private static final long serialVersionUID = -1L;
        private String id;
        private String title;
        private String adTypeDynamic;
        private String adTypeDynamicDetail;
        private String image;
        private AdExtraAttributeVOBean adExtraAttributeVO;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdTypeDynamic() {
            return adTypeDynamic;
        }

        public void setAdTypeDynamic(String adTypeDynamic) {
            this.adTypeDynamic = adTypeDynamic;
        }

        public String getAdTypeDynamicDetail() {
            return adTypeDynamicDetail;
        }

        public void setAdTypeDynamicDetail(String adTypeDynamicDetail) {
            this.adTypeDynamicDetail = adTypeDynamicDetail;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public AdExtraAttributeVOBean getAdExtraAttributeVO() {
            return adExtraAttributeVO;
        }

        public void setAdExtraAttributeVO(AdExtraAttributeVOBean adExtraAttributeVO) {
            this.adExtraAttributeVO = adExtraAttributeVO;
        }

        @Override
        public String toString() {
            return "UserModel{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", adTypeDynamic='" + adTypeDynamic + '\'' +
                    ", adTypeDynamicDetail='" + adTypeDynamicDetail + '\'' +
                    ", image='" + image + '\'' +
                    ", adExtraAttributeVO=" + adExtraAttributeVO +
                    '}';
        }

        /**
         * Three String fields and no explicit serialVersionUID, so Java computes one from the
         * class shape; any change to its members changes that UID and makes streams written before
         * the change unreadable.
         */
        public static class AdExtraAttributeVOBean implements Serializable {
            private String mainTitle;
            private String btnTitle;
            private String isPriceForRTitle;

            public String getMainTitle() {
                return mainTitle;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public String getBtnTitle() {
                return btnTitle;
            }

            public void setBtnTitle(String btnTitle) {
                this.btnTitle = btnTitle;
            }

            /**
             * isPriceForRTitle is a String, not a boolean, so the getter keeps the get prefix and
             * callers compare text rather than a flag.
             */
            public String getIsPriceForRTitle() {
                return isPriceForRTitle;
            }

            public void setIsPriceForRTitle(String isPriceForRTitle) {
                this.isPriceForRTitle = isPriceForRTitle;
            }

            @Override
            public String toString() {
                // Unlike the other beans, this one prints without an outer reference, because it
                // has no object fields.
                return "AdExtraAttributeVOBean{" +
                        "mainTitle='" + mainTitle + '\'' +
                        ", btnTitle='" + btnTitle + '\'' +
                        ", isPriceForRTitle='" + isPriceForRTitle + '\'' +
                        '}';
            }
        }
    }


    /**
     * The type of each goodsOrActADs entry and of newUserAd, so both are read through the same
     * accessors.
     */
    public static class GoodsOrActADsBean implements Serializable {
        private static final long serialVersionUID = -1L;
        private String id;
        private String title;
        private String adTypeDynamic;
        private String adTypeDynamicDetail;
        private String image;
        private AdExtraAttributeVOBean adExtraAttributeVO;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdTypeDynamic() {
            return adTypeDynamic;
        }

        public void setAdTypeDynamic(String adTypeDynamic) {
            this.adTypeDynamic = adTypeDynamic;
        }

        public String getAdTypeDynamicDetail() {
            return adTypeDynamicDetail;
        }

        public void setAdTypeDynamicDetail(String adTypeDynamicDetail) {
            this.adTypeDynamicDetail = adTypeDynamicDetail;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public AdExtraAttributeVOBean getAdExtraAttributeVO() {
            return adExtraAttributeVO;
        }

        public void setAdExtraAttributeVO(AdExtraAttributeVOBean adExtraAttributeVO) {
            this.adExtraAttributeVO = adExtraAttributeVO;
        }

        @Override
        public String toString() {
            return "GoodsOrActADsBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", adTypeDynamic='" + adTypeDynamic + '\'' +
                    ", adTypeDynamicDetail='" + adTypeDynamicDetail + '\'' +
                    ", image='" + image + '\'' +
                    ", adExtraAttributeVO=" + adExtraAttributeVO +
                    '}';
        }

        /**
         * A superset of UserModel's AdExtraAttributeVOBean that adds subTitle, rTitle and
         * typeIcon. Both share the same simple name, so code outside must name the enclosing class
         * to choose one, as in GoodsOrActADsBean.AdExtraAttributeVOBean.
         */
        public static class AdExtraAttributeVOBean implements Serializable {
            private static final long serialVersionUID = -1L;
            private String mainTitle;
            private String subTitle;
            private String btnTitle;
            private String rTitle;
            private String isPriceForRTitle;
            private String typeIcon;

            public String getMainTitle() {
                return mainTitle;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getBtnTitle() {
                return btnTitle;
            }

            public void setBtnTitle(String btnTitle) {
                this.btnTitle = btnTitle;
            }

            /**
             * The accessor names capitalize the first letter of rTitle, giving getRTitle and
             * setRTitle rather than getrTitle.
             */
            public String getRTitle() {
                return rTitle;
            }

            public void setRTitle(String rTitle) {
                this.rTitle = rTitle;
            }

            public String getIsPriceForRTitle() {
                return isPriceForRTitle;
            }

            public void setIsPriceForRTitle(String isPriceForRTitle) {
                this.isPriceForRTitle = isPriceForRTitle;
            }

            public String getTypeIcon() {
                return typeIcon;
            }

            public void setTypeIcon(String typeIcon) {
                this.typeIcon = typeIcon;
            }

            @Override
            public String toString() {
                // Prints all six fields in declaration order, each quoted, so a missing value
                // appears as 'null'.
                return "AdExtraAttributeVOBean{" +
                        "mainTitle='" + mainTitle + '\'' +
                        ", subTitle='" + subTitle + '\'' +
                        ", btnTitle='" + btnTitle + '\'' +
                        ", rTitle='" + rTitle + '\'' +
                        ", isPriceForRTitle='" + isPriceForRTitle + '\'' +
                        ", typeIcon='" + typeIcon + '\'' +
                        '}';
            }
        }
    }


}
