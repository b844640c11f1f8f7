/*
 * Carries the initialisation result on top of the base result: a notice, a ban flag and a debug
 * setting held as an int. InitNotice is a non-static inner class, so each notice object is tied to
 * an enclosing InitResult. The class has only plain accessors plus toString methods and no logic
 * of its own.
 */
package com.pelvodex.kvyebc.bean;

/**
 * 初始化
 */
public class InitResult extends BaseResultInfo {

    private InitNotice init_notice;
    private boolean isBan;//是否封号
    /**
     * Stored as an int rather than a boolean, so callers must compare it to a value instead of
     * testing it directly.
     */
    private int is_debug;// 是否开启 debug loger 是 没开启 否

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public void setInit_notice(InitNotice init_notice) {
        this.init_notice = init_notice;
    }

    public boolean isBan() {
        return isBan;
    }

    /**
     * The setter is named setBan and the getter isBan, while the field itself is also called
     * isBan.
     */
    public void setBan(boolean ban) {
        isBan = ban;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    @Override
    public String toString() {
        return "InitResult{" +
                "init_notice=" + init_notice +
                ", isBan=" + isBan +
                ", is_debug=" + is_debug +
                '}';
    }

    /**
     * Non-static, so code outside InitResult can only create one through an existing instance, as
     * in result.new InitNotice().
     */
    public class InitNotice {
        private String notice_cfg;
        private String content;
        private String title;
        private String type_id;//公告id

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public void setNotice_cfg(String notice_cfg) {
            this.notice_cfg = notice_cfg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            // notice_cfg is not included in this text, so two notices that differ only in
            // notice_cfg print the same.
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", type_id='" + type_id + '\'' +
                    '}';
        }
    }
}
