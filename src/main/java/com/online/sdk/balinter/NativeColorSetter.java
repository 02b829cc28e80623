// Colours that a native ad's container passes to its template view.
package com.online.sdk.balinter;

public interface NativeColorSetter {

    void setTitleColor(int color);

    void setBodyColor(int color);

    void setCallToActionTextColor(int color);

    void setCallToActionBgColor(int color);

    void setBgColor(int color);
}
