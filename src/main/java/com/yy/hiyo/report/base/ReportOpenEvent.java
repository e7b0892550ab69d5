package com.yy.hiyo.report.base;

import com.yy.appbase.kvo.UserInfoKS;

import java.io.Serializable;

/**
 * What a report dialog is opened for: the reported user, the reporter's name and an optional
 * capture image.
 */
public class ReportOpenEvent implements Serializable {
    public String captureImgPath;
    public boolean deleteCaptureImgAfterReport;
    public UserInfoKS targetUserInfo;
    public String myName;
}
