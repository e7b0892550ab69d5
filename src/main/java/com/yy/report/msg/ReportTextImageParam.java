package com.yy.report.msg;

import java.util.List;

/**
 * The reported user and the texts, image URLs and audio URLs that go with a report.
 */
public class ReportTextImageParam {
    public long targetUid;
    public List<String> textList;
    public List<String> imgList;
    public List<String> audioList;
}
