// Stand-in for the app framework's base of window callbacks.
package com.yy.framework.core.ui;

public interface UICallBacks {
}
