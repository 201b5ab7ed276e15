/*
 * Holds the response for the buoy centre icons and the notice bar, nested under dialog.
 */
package com.jalralio.sdk.model;

import java.util.List;

/**
 * 悬浮球中心图标与公告栏数据
 */
public class DialogNoticeData {

    public DialogData dialog;

    public static class DialogData {
        /** 悬浮球中心的图标 */
        public List<Iconinfo> icons;
        /** 公告栏文字 */
        public String text;
        /** 公告栏点击打开的地址 */
        public String url;
        /** 公告栏关闭后再次显示的间隔（分钟） */
        public int minutes;

        /**
         * One centre entry: link, type and pic, as the server sends them.
         */
        public static class Iconinfo {
            public String link;
            public String type;
            public String pic;
        }
    }
}
