/*
 * Holds one slideshow entry and a time slice string on top of the base result. The nested
 * Slideshow keeps an image URL, a target URL and an open type. It implements Parcelable, so it can
 * be written to and rebuilt from an Android Parcel and passed between components.
 */
package com.pelvodex.kvyebc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 幻灯片
 */
public class SlideBean extends BaseResultInfo {

    private Slideshow slideshow;
    private String time_slice;//时间片段


    public void setSlideshow(Slideshow slideshow) {
        this.slideshow = slideshow;
    }

    public Slideshow getSlideshow() {
        return slideshow;
    }

    public void setTime_slice(String time_slice) {
        this.time_slice = time_slice;
    }

    public String getTime_slice() {
        return time_slice;
    }

    /**
     * Static nested class, so a Slideshow can be created and parcelled without any SlideBean
     * instance.
     */
    public static class Slideshow implements Parcelable {
        private String img_url;
        private String url;
        private int open_type;

        public Slideshow(String img_url, String url, int open_type) {
            this.img_url = img_url;
            this.url = url;
            this.open_type = open_type;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setOpen_type(int open_type) {
            this.open_type = open_type;
        }

        public int getOpen_type() {
            return open_type;
        }

        //创建Parcel类
        public static final Parcelable.Creator<Slideshow> CREATOR = new Parcelable.Creator<Slideshow>() {
            @Override
            public Slideshow createFromParcel(Parcel in) {
                // Android calls this when unparcelling; it delegates to the protected Parcel
                // constructor, which reads the fields back in order.
                return new Slideshow(in);
            }

            @Override
            public Slideshow[] newArray(int size) {
                // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
                return new Slideshow[size];
            }
        };

        /**
         * Reads img_url, url, then open_type, which is the exact order writeToParcel writes them.
         * Changing the order in only one of the two methods shifts every read and corrupts the
         * values.
         */
        protected Slideshow(Parcel in) {
            img_url = in.readString();
            url = in.readString();
            open_type = in.readInt();
        }

        @Override
        public int describeContents() {
            // Zero because only strings and an int are written, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(url);
            dest.writeInt(open_type);
        }
    }

}
