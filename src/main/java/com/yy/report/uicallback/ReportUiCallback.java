package com.yy.report.uicallback;

import com.yy.framework.core.ui.UICallBacks;

import java.util.List;

/**
 * Adds to UICallBacks what the report dialogs ask of the controller.
 */
public interface ReportUiCallback extends UICallBacks {

    void submitDialogReport(int selectedType, List<String> localImagePaths);

    void pickPhoto(int slot);
    void cancelReport();
    void reportUser(int type);
}
