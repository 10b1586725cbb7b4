/*
 * Keeps a context, an int type and a list of DeviceInfo entries in the order they were added.
 * getItems returns the live list itself, so anything a caller changes through it changes the
 * group.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroup {
    private Context context;
    private List<DeviceInfo> items;
    private int type;
    public DeviceGroup(Context context) {
        this.context = context;
        items = new ArrayList<DeviceInfo>();
    }

    public Context getContext() {
        return context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addItem(DeviceInfo item) {
        items.add(item);
    }

    public List<DeviceInfo> getItems() {
        return items;
    }
}
