/*
 * Holds one notice's id, title and date as strings stored unchanged by the constructor; the date
 * stays text, so any date handling happens in callers.
 */
package com.drarafen.app.beans;

public class NoticeBean {
    public String noticeId;//公告ID
    public String noticeName;//公告标题
    public String noticeDate;//公告日期

    public NoticeBean(String noticeId, String noticeName, String noticeDate){
        this.noticeId = noticeId;
        this.noticeName = noticeName;
        this.noticeDate = noticeDate;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public String getNoticeDate() {
        return noticeDate;
    }
}
