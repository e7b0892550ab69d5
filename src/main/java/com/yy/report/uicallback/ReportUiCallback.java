package com.yy.report.uicallback;

import com.yy.framework.core.ui.UICallBacks;

import java.util.List;

/**
 * Adds report results, status and progress updates to UICallBacks.
 */
public interface ReportUiCallback extends UICallBacks {

    void showResults(int errno, List<String> reports);

    void showStatus(int  status);
    void clearResults();
    void showProgress(int progress);
}
