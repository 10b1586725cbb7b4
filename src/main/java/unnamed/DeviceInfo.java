/*
 * Holds one device entry as plain values: a context, a name, a status, an item type, a sort order
 * and two drawables. Getters and setters read and write the fields with no checks or conversions,
 * so callers decide what each int means.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DeviceInfo {
    private Context context;
    private String name;
    private int status;
    private int itemType;
    /**
     * Starts at 0 until setSortOrder is called, so unsorted entries all share the same order
     * value.
     */
    private int sortOrder;
    private Drawable icon;
    private Drawable selectedIcon;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public int getStatus() {
        return status;
    }
}
