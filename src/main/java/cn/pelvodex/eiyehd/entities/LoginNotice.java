package cn.pelvodex.eiyehd.entities;

/**
 * Notice shown on the login screens (InitResult.getLoginNotice).
 */
public class LoginNotice {

    /**
     * No constructor or setter here assigns these fields, so they start as null.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
