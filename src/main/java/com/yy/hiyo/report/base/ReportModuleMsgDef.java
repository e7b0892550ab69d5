package com.yy.hiyo.report.base;

public class ReportModuleMsgDef {
    /** Sync: the photo picker's "resultCode" and "data" Intent. */
    public static final int REQ_IMG_PATH_RESULT = 2101;
    /** "data" = ReportOpenEvent. */
    public static final int OPEN_WINDOW_REPORT = 2102;
    /** "data" = ReportOpenEvent. */
    public static final int OPEN_NEW_WINDOW_REPORT = 2103;
}
