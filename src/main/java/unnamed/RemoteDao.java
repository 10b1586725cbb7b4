/*
 * Keeps a local SQLite store of devices, infrared remotes, their key codes and custom button
 * layouts, with one method per read, insert, update or delete on the tables device,
 * table_remote_info, table_remote_code and defined_table. getInstance builds the single instance
 * and opens the writable database into the static db field, which every other method then reads,
 * so it must run before any query or write. Most methods turn bean getters into ContentValues on
 * the way in, and read cursor columns into new beans on the way out. Errors are mostly caught and
 * turned into 0, -1 or null return values instead of being thrown, and deleteAllRemotes chains the
 * query and delete methods to remove a device's remotes with their codes and custom keys.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class RemoteDao {

    private Context context;
    /**
     * Opened by initDb; it is kept only so getWritableDatabase can be called on it.
     */
    private DatabaseHelper helper;
    /**
     * Static, so every RemoteDao shares one connection; it stays null until initDb runs on some
     * instance, and every data method then fails with a NullPointerException.
     */
    public static SQLiteDatabase db;
    /**
     * Singleton filled lazily by getInstance; constructing RemoteDao directly does not set it and
     * does not open the database.
     */
    public static RemoteDao instance;
    private String tag = "DBUtils";

    /**
     * Only stores the context; initDb must still be called before any data method works.
     */
    public RemoteDao(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance and opens the database with the given context. Later
     * calls return that same instance and ignore their context argument. The null check has no
     * locking, so concurrent first calls could each build and open one.
     */
    public static RemoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteDao(context);
            instance.initDb();
        }
        return instance;
    }

    /**
     * Calling this again replaces helper and overwrites the shared static db for every instance.
     */
    public void initDb() {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Runs deleteCode, then posts its row count (autoboxed to Long) to the handler as message 162,
     * so the caller gets the result on the handler's thread. A count of 0 may mean either no
     * matching row or a caught exception.
     */
    public void sendDeleteCodeMessage(Handler handler, String devID,
                                      int remoteID, String flag) {
        long result = deleteCode(devID, remoteID, flag);
        handler.obtainMessage(162, result).sendToTarget();
    }

    /***
     * 查询所有设备数据
     */
    public ArrayList<DeviceBean> queryDevices() {
        // No match gives an empty list, never null; an SQL error here is not caught and reaches
        // the caller.
        ArrayList<DeviceBean> deviceBeans = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from device", null);
        // moveToFirst returning false means the table is empty; otherwise each row index from 0 to
        // count-1 is visited in turn with moveToPosition.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                DeviceBean deviceBean = new DeviceBean();
                // Columns are looked up by name, so column order in the table does not matter
                // here, unlike the positional reads used for the remote and code tables.
                deviceBean.setDevId(cursor.getString(cursor
                        .getColumnIndex("id")));
                deviceBean.setDevName(cursor.getString(cursor
                        .getColumnIndex("name")));
                deviceBean.setDevPwd(cursor.getString(cursor
                        .getColumnIndex("pwd")));
                deviceBean.setIp2(cursor.getString(cursor.getColumnIndex("ip")));
                deviceBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                deviceBean.setDevStatus(cursor.getInt(cursor
                        .getColumnIndex("status")));
                deviceBean.setUdpIp(cursor.getString(cursor
                        .getColumnIndex("configip")));
                deviceBean.setWlanIp(cursor.getString(cursor
                        .getColumnIndex("wlanip")));
                deviceBean.setSoftVersion(cursor.getInt(cursor
                        .getColumnIndex("softversion")));
                deviceBean.setKernelVersion(cursor.getInt(cursor
                        .getColumnIndex("kernelversion")));
                deviceBean.setOutletSwitch(cursor.getInt(cursor
                        .getColumnIndex("outletswitch")));
                deviceBean.setPower(cursor.getInt(cursor.getColumnIndex("power")));
                deviceBean.setBrightness(cursor.getInt(cursor
                        .getColumnIndex("brightness")));
                deviceBean.setNightSwitch(cursor.getInt(cursor
                        .getColumnIndex("nightswitch")));
                // Stored as an integer flag: only 1 reads as true, while 0 or any other value
                // reads as false, matching the 1/0 written by insertDevice and updateDevice.
                int nightIntelligence = cursor.getInt(cursor
                        .getColumnIndex("nightIntelligence"));// 人工智能开关
                if (nightIntelligence == 1) {
                    deviceBean.setNightIntelligence(true);
                } else {
                    deviceBean.setNightIntelligence(false);
                }
                int nightAuto = cursor.getInt(cursor
                        .getColumnIndex("nightAuto"));
                if (nightAuto == 1) {
                    deviceBean.setNightAuto(true);
                } else {
                    deviceBean.setNightAuto(false);
                }
                deviceBean.setPirTime(cursor.getString(cursor
                        .getColumnIndex("pirtime")));
                deviceBean.setWifiSsid(cursor.getString(cursor
                        .getColumnIndex("wifissid")));
                deviceBean.setLastGust(cursor.getString(cursor
                        .getColumnIndex("lastguest")));
                deviceBean.setPirPush(cursor.getInt(cursor
                        .getColumnIndex("pirPush")));
                deviceBean.setVideoPort(cursor.getInt(cursor
                        .getColumnIndex("videoPort")));
                deviceBeans.add(deviceBean);
            }
        }
        // Closed after the loop; an exception thrown while reading rows skips this close.
        cursor.close();
        return deviceBeans;
    }


    /**
     * 添加单个设备
     */
    public void insertDevice(DeviceBean deviceBean) {
        // Writes the same columns that queryDevices reads back. The row id returned by insert
        // (which is -1 on failure) is discarded, so a duplicate or failed insert goes unnoticed by
        // callers.
        ContentValues values = new ContentValues();
        values.put("id", deviceBean.getDevId());
        values.put("name", deviceBean.getDevName());
        values.put("pwd", deviceBean.getDevPwd());
        values.put("ip", deviceBean.getIp2());
        values.put("type", deviceBean.getType());
        values.put("status", deviceBean.getDevStatus());
        values.put("configip", deviceBean.getUdpIp());
        values.put("wlanip", deviceBean.getWlanIp());
        values.put("softversion", deviceBean.getSoftVersion());
        values.put("kernelversion", deviceBean.getKernelVersion());
        values.put("outletswitch", deviceBean.getOutletSwitch());
        values.put("power", deviceBean.getPower());
        values.put("brightness", deviceBean.getBrightness());
        values.put("pirtime", deviceBean.getPirTime());
        values.put("nightswitch", deviceBean.getNightSwitch());
        // The boolean becomes 1 or 0 so that queryDevices can map it back by testing for 1.
        if (deviceBean.isNightIntelligence()) {
            values.put("nightIntelligence", 1);
        } else {
            values.put("nightIntelligence", 0);
        }
        if (deviceBean.isNightAuto()) {
            values.put("nightAuto", 1);
        } else {
            values.put("nightAuto", 0);
        }
        values.put("wifissid", deviceBean.getWifiSsid());
        values.put("lastguest", deviceBean.getLastGust());
        values.put("pirPush", deviceBean.getPirPush());
        values.put("videoPort", deviceBean.getVideoPort());
        db.insert("device", null, values);
    }

    /**
     * 逐个更新列表中的设备
     *
     * @param deviceBeans 设备列表
     */
    public void insertDevices(List<DeviceBean> deviceBeans) {
        // Each bean goes through updateDevice, so only devices already stored under their id are
        // changed; the returned row count is checked but has no effect.
        for (int i = 0; i < deviceBeans.size(); i++) {
            int num = updateDevice(deviceBeans.get(i));
            if (num >= 0) {
            }
        }
    }

    /**
     * 更新单个设备
     */
    public int updateDevice(DeviceBean deviceBean) {
        // Stays 0 when the bean has no id, so a null id and an id with no stored row give the same
        // result.
        int row = 0;
        if (deviceBean.getDevId() != null) {
            ContentValues values = new ContentValues();
            // id is written with the same value used in the where clause, so the row keeps its
            // key.
            values.put("id", deviceBean.getDevId());
            values.put("name", deviceBean.getDevName());
            values.put("pwd", deviceBean.getDevPwd());
            values.put("ip", deviceBean.getIp2());
            values.put("type", deviceBean.getType());
            values.put("status", deviceBean.getDevStatus());
            values.put("configip", deviceBean.getUdpIp());
            values.put("wlanip", deviceBean.getWlanIp());
            values.put("softversion", deviceBean.getSoftVersion());
            values.put("kernelversion", deviceBean.getKernelVersion());
            values.put("outletswitch", deviceBean.getOutletSwitch());
            values.put("power", deviceBean.getPower());
            values.put("brightness", deviceBean.getBrightness());
            values.put("pirtime", deviceBean.getPirTime());
            values.put("nightswitch", deviceBean.getNightSwitch());
            if (deviceBean.isNightIntelligence()) {
                values.put("nightIntelligence", 1);
            } else {
                values.put("nightIntelligence", 0);
            }
            if (deviceBean.isNightAuto()) {
                values.put("nightAuto", 1);
            } else {
                values.put("nightAuto", 0);
            }
            values.put("wifissid", deviceBean.getWifiSsid());
            values.put("lastguest", deviceBean.getLastGust());
            values.put("pirPush", deviceBean.getPirPush());
            values.put("videoPort", deviceBean.getVideoPort());
            // Returns how many rows with this id were changed, usually 0 or 1.
            row = db.update("device", values, "id=?",
                    new String[]{deviceBean.getDevId()});
        }
        return row;
    }

    /***
     * 获取 设备码表基本 Object
     *
     * @param devID    设备id
     * @param remoteID 遥控器代码
     * @param flag     键码值
     */
    public InfraredCode queryCode(String devID, int remoteID, String flag) {
        // The local db shadows the static field and is then set to it below.
        SQLiteDatabase db = null;
        InfraredCode infraredCode = null;
        Cursor cursor = null;
        String sql = null;
        String[] args = null;
        // A key is required: devID, remoteID and flag together pick one code row.
        if (flag != null) {
            sql = "select * from " + "table_remote_code"
                    + " where devID=? and remoteID=? and flag=?";
            args = new String[]{devID, String.valueOf(remoteID), flag};
        }
        db = this.db;
        try {
            cursor = db.rawQuery(sql, args);
            // Only the first matching row is used; if none matches, the result stays null.
            if (cursor != null && cursor.moveToFirst()) {
                // Reads by column position: column 4 is the code, 5 the status and 6 the
                // description, so the order of table_remote_code columns must stay fixed.
                String code = cursor.getString(4);
                int status = cursor.getInt(5);
                String describe = cursor.getString(6);
                // The constructor takes devID, remoteID, flag, code, describe, status in that
                // order; the key values come from the arguments, not from the row.
                infraredCode = new InfraredCode(devID, remoteID, flag, code,
                        describe, status);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error returns null, the same as when no row matches.
            infraredCode = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infraredCode;
    }

    /***
     * 删除 遥控器 所有码表
     *
     * @param devID    设备id
     * @param remoteID 遥控器代码
     */

    public long deleteCodes(String devID, int remoteID) {
        // Removes every code row of one remote, whatever its flag. Returns the number of rows
        // deleted, or 0 if an exception was caught, so a failure looks like there was nothing to
        // delete.
        SQLiteDatabase db = this.db;
        long flag;
        try {
            flag = db.delete("table_remote_code", "devID =? and remoteID=?",
                    new String[]{devID, String.valueOf(remoteID)});
        } catch (Exception e) {
            e.printStackTrace();
            flag = 0;
        }
        return flag;
    }

    /**
     * 删除遥控器
     *
     * @param devID    设备id
     * @param remoteID 遥控器代码
     */
    public long deleteRemoteInfo(String devID, int remoteID) {
        // Deletes only the remote's row in table_remote_info; its code rows in table_remote_code
        // are left alone unless deleteCodes is also called.
        Logger.info(
            "--RemoteUtils---删除遥控器==devID===" + devID + ",remoteID==" + remoteID);
        SQLiteDatabase db = this.db;
        long flag;
        try {
            flag = db.delete("table_remote_info",
                    "remoteID=? and devID=?",
                    new String[]{String.valueOf(remoteID), devID});
        } catch (Exception e) {
            e.printStackTrace();
            flag = 0;
        }
        return flag;
    }

    /**
     * 删除遥控器的某个键码
     *
     * @param devID    设备id
     * @param remoteID 遥控器代码
     * @param flag     键码值
     */

    public long deleteCode(String devID, int remoteID, String flag) {
        Logger
        .debug("deleteInfraredCodeBean remoteID == " + remoteID);
        SQLiteDatabase db = this.db;
        long result;
        try {
            result = db.delete("table_remote_code",
                    "devID =? and remoteID=? and flag=?",
                    new String[]{devID, String.valueOf(remoteID), flag});
            Logger.debug(
                    "deleteInfraredCodeBean---flag ==" + flag);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /***
     * 添加一个红外遥控器
     */
    public int insertRemoteInfo(RemoteInfoBean remoteInfoBean) {
        // A null bean returns 0 without touching the database.
        if (remoteInfoBean == null) {
            return 0;
        }
        int remoteID = remoteInfoBean.getRemoteId();
        String remoteName = remoteInfoBean.getName();
        String devID = remoteInfoBean.getDevId();
        int status = remoteInfoBean.getISwitch();
        int layoutType = remoteInfoBean.getType();
        int airMode = remoteInfoBean.getMode();
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            // A null name is stored as an empty string, not as SQL NULL.
            if (remoteName != null) {
                values.put("remoteName", remoteName);
            } else {
                values.put("remoteName", "");
            }
            if (devID != null) {
                values.put("devID", devID);
            } else {
                values.put("devID", "");
            }
            values.put("devID", remoteInfoBean.getDevId());
            // The numeric fields are stored as their decimal strings, for example remoteID 7 is
            // stored as "7".
            values.put("remoteID", String.valueOf(remoteID));
            values.put("iSwitch", String.valueOf(status));
            values.put("layoutType", String.valueOf(layoutType));
            values.put("target", String.valueOf(airMode));

            values.put("airMode", String.valueOf(remoteInfoBean.getMode()));
             // insert returns the new row id, or -1 when the insert fails.
             result = db.insert("table_remote_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The long row id is cast to int; it stays 0 if an exception was caught before the insert
        // returned.
        return (int) result;
    }

    /***
     * 更新遥控器状态
     */
    public long updateRemoteInfo(RemoteInfoBean remoteInfoBean) {
        // Null input returns 0, the same value as an update that matched no row.
        if (remoteInfoBean == null) {
            return 0;
        }

        long result = 0;
        try {
            ContentValues values = new ContentValues();
            String remoteName = remoteInfoBean.getName();
            String devID = remoteInfoBean.getDevId();
            int status = remoteInfoBean.getISwitch();
            int layoutType = remoteInfoBean.getType();
            int remoteID = remoteInfoBean.getRemoteId();
            int airMode = remoteInfoBean.getMode();
            // The remote is matched on remoteID and devID, and the same values are written back
            // into those columns, so its key stays the same.
            values.put("remoteID", String.valueOf(remoteID));
            if (remoteName != null) {
                values.put("remoteName", remoteName);
            } else {
                values.put("remoteName", "");
            }
            if (devID != null) {
                values.put("devID", devID);
            } else {
                values.put("devID", "");
            }
            values.put("iSwitch", String.valueOf(status));
            values.put("layoutType", String.valueOf(layoutType));
            values.put("airMode", String.valueOf(airMode));
            // Returns the number of changed rows; it stays 0 on a caught exception.
            result = db.update("table_remote_info", values,
                    "remoteID=? and devID=?",
                    new String[]{String.valueOf(remoteID), devID});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 添加自定义代码
     */
    public int insertDefined(ArrayList<DeviceEntry> definedBeans) {
        // Null list returns 0, the same as a list where no insert succeeded.
        if (definedBeans == null) {
            return 0;
        }

        long result;
        int successNum = 0;
        try {
            // The inserts run one by one with no transaction, so rows stored before an exception
            // stay in the table.
            for (int i = 0; i < definedBeans.size(); i++) {
                DeviceEntry definedBean = definedBeans.get(i);
                // Null entries are skipped and are not counted.
                if (definedBean == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // The DeviceEntry getters map to the columns as getName to content, getIp to flag,
                // getTag to imgName, getKind to isUse, getValue to type, getFlag to position and
                // getStatus to sign. queryDefined reads them back in the same column order.
                String content = definedBean.getName();
                String flag = definedBean.getIp();
                String imgName = definedBean.getTag();
                int isUse = definedBean.getKind();
                int type = definedBean.getValue();
                int position = definedBean.getFlag();
                int sign = definedBean.getStatus();
                if (content == null) {
                    values.put("content", "");
                } else {
                    values.put("content", content);
                }
                if (flag == null) {
                    values.put("flag", "");
                } else {
                    values.put("flag", flag);
                }
                if (imgName == null) {
                    values.put("imgName", "");
                } else {
                    values.put("imgName", imgName);
                }
                values.put("isUse", isUse);
                values.put("type", type);
                values.put("position", position);
                values.put("sign", sign);
                result = db.insert("defined_table", null, values);
                // Counts only inserts that returned a positive row id; for a list of three with
                // one null entry and two good inserts, the result is 2.
                if (result > 0) {
                    successNum++;
                }
            }
            Logger.debug("successNum == " + successNum);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks an exception; rows inserted before it are not rolled back.
            successNum = -1;
        }

        return successNum;
    }

    /***
     * 查询所有自定义按键
     *
     * @param type 遥控器类型标记
     * @param sign 屏幕版本
     */
    public ArrayList<DeviceEntry> queryDefined(int type, int sign) {
        // Returns an empty list when nothing matches, and null only when an exception was caught.
        ArrayList<DeviceEntry> mDefinedBeans = new ArrayList<>();

        Logger.debug("=========queryDefinedBean===========type====" + type);
        Logger.debug("=========queryDefinedBean===========sign====" + sign);
        String sql = "select * from " + "defined_table"
                + " where type=? and sign=?";
        String[] args = new String[]{String.valueOf(type),
                                     String.valueOf(sign)};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            // moveToNext starts before the first row, so every row is visited, including the
            // first.
            while (cursor.moveToNext()) {
                // Positional reads: 0 id, 1 content, 2 flag, 3 imgName, 4 isUse, 5 type, 6
                // position, 7 sign, so the table's column order must match.
                int id = cursor.getInt(0);
                String definedContent = cursor.getString(1);
                String flag = cursor.getString(2);
                String imgName = cursor.getString(3);
                int isUse = cursor.getInt(4);
                int typeInt = cursor.getInt(5);
                int position = cursor.getInt(6);
                int sign_int = cursor.getInt(7);
                DeviceEntry queryDefinedBean = new DeviceEntry(id,
                        definedContent, flag, imgName, isUse, typeInt, position,
                        sign_int);
                mDefinedBeans.add(queryDefinedBean);
            }
            Logger.debug(
                    "queryDefinedBean  cursor  mDefinedBeans.size == "
                            + mDefinedBeans.size());
        } catch (Exception e) {
            e.printStackTrace();
            mDefinedBeans = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mDefinedBeans;
    }


    /**
     * 更新定制版按钮排列
     *
     * @param definedBeans 按钮集合
     */
    public int updateDefined(ArrayList<DeviceEntry> definedBeans) {
        // Null list returns 0.
        if (definedBeans == null) {
            return 0;
        }

        long result;
        int successNum = 0;
        Logger.debug(
                "=========queryDefinedBean===========size====" + definedBeans.size());
        try {
            for (int i = 0; i < definedBeans.size(); i++) {
                DeviceEntry definedBean = definedBeans.get(i);
                if (definedBean == null) {
                    continue;
                }
                // Uses the same getter-to-column mapping as insertDefined.
                ContentValues values = new ContentValues();
                String content = definedBean.getName();
                String flag = definedBean.getIp();
                String imgName = definedBean.getTag();
                int isUse = definedBean.getKind();
                int type = definedBean.getValue();
                int position = definedBean.getFlag();
                int sign = definedBean.getStatus();
                if (content == null) {
                    values.put("content", "");
                } else {
                    values.put("content", content);
                }
                if (flag == null) {
                    values.put("flag", "");
                } else {
                    values.put("flag", flag);
                }

                if (imgName == null) {
                    values.put("imgName", "");
                } else {
                    values.put("imgName", imgName);
                }

                values.put("isUse", isUse);
                values.put("type", type);
                values.put("position", position);
                values.put("sign", sign);

                // The row is matched on type, position and sign, the same values written into it,
                // so these three act as the key. Only content, flag, imgName and isUse actually
                // change. An entry with no row at that slot is not inserted and is not counted.
                result = db.update(
                        "defined_table",
                        values,
                        "type=? and position=? and sign=?",
                        new String[]{String.valueOf(type),
                                     String.valueOf(position),
                                     String.valueOf(sign)});
                if (result > 0) {
                    successNum++;
                }
            }
            Logger.debug(
                    "====updateDefined======successNum == " + successNum);
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the count falls to 0, unlike insertDefined, which returns -1; rows
            // already updated stay changed.
            successNum = 0;
        }

        return successNum;
    }

    /***
     * 插入一条
     */
    public int insertCode(InfraredCode infraredCode) {
        // The result is 1 after a successful insert, 0 for null input or a failed insert (row id
        // -1), and -1 on a caught exception.
        int flag = 0;

        if (infraredCode == null) {
            return flag;
        }

        String devID = infraredCode.getDevId();
        int remoteID = infraredCode.getRemoteId();
        // The bean's flag is stored in the flag column; the local name describe does not refer to
        // the describe column.
        String describe = infraredCode.getFlag();
        String code = infraredCode.getCode();
        long result;
        try {
            ContentValues values = new ContentValues();
            // Null code and flag are stored as empty strings, so queryCode with a flag of "" can
            // find such a row.
            if (code != null) {
                values.put("code", code);
            } else {
                values.put("code", "");
            }

            if (describe != null) {
                values.put("flag", describe);
            } else {
                values.put("flag", "");
            }

            values.put("devID", devID);
            values.put("remoteID", String.valueOf(remoteID));
            values.put("describe", infraredCode.getDescribe());
            values.put("status", String.valueOf(infraredCode.getStatus()));
            result = db.insert("table_remote_code", null, values);
            if (result > 0) {
                flag = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        return flag;
    }

    /***
     * 更新一条码表, 按原键码值匹配
     *
     * @param oldFlag      原键码值
     * @param infraredCode 新的码表数据
     */
    public int updateCode(String oldFlag, InfraredCode infraredCode) {
        // Returns the number of rows changed, 0 for null input, and -1 on a caught exception.
        int rows = 0;

        if (infraredCode == null) {
            return rows;
        }

        String devID = infraredCode.getDevId();
        int remoteID = infraredCode.getRemoteId();
        String code = infraredCode.getCode();
        try {
            ContentValues values = new ContentValues();
            if (code != null) {
                values.put("code", code);
            } else {
                values.put("code", "");
            }

            // The row is found by oldFlag, and the bean's flag is written over it, so this can
            // rename a key; for example, oldFlag "a" with a bean flag of "b" moves the row from
            // key a to key b.
            values.put("devID", devID);
            values.put("remoteID", String.valueOf(remoteID));
            values.put("flag", infraredCode.getFlag());
            values.put("describe", infraredCode.getDescribe());
            values.put("status", String.valueOf(infraredCode.getStatus()));
            rows = db.update("table_remote_code", values,
                    "devID=? and remoteID = ? and flag=?",
                    new String[]{devID, String.valueOf(remoteID), oldFlag});
        } catch (Exception e) {
            e.printStackTrace();
            rows = -1;
        }
        return rows;
    }

    /***
     * 删除自定义按键
     *
     * @param type 遥控器类型
     * @param flag 键码值
     * @param sign 屏版本标记
     */
    public long deleteDefined(int type, String flag, int sign) {
        Logger.debug(
                "deleteDefinedCode ==type==== " + type);
        Logger.debug(
                "deleteDefinedCode ==flag==== " + flag);
        Logger.debug(
                "deleteDefinedCode ==sign==== " + sign);
        // Stays 0 if an exception is caught.
        long result = 0;
        try {
            // A null flag widens the delete to every custom key of that type and sign; a non-null
            // flag deletes only that key.
            if (flag == null) {
                result = db.delete("defined_table",
                        "type=? and sign=?",
                        new String[]{String.valueOf(type),
                                     String.valueOf(sign)});
            } else if (flag != null) {
                result = db
                         .delete("defined_table",
                                 "type=? and flag=? and sign=?",
                                 new String[]{String.valueOf(type),
                                              String.valueOf(flag),
                                              String.valueOf(sign)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 根据 设备id 查询所有红外线遥控器
     */
    public ArrayList<RemoteInfoBean> queryRemoteInfos(String devID) {
        // Returns an empty list when the device has no remotes, and null only on a caught
        // exception.
        ArrayList<RemoteInfoBean> infos = new ArrayList<RemoteInfoBean>();
        String sql = "select * from " + "table_remote_info"
                + " where devID=?";
        String[] args = new String[]{devID};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Positional reads: column 2 remoteID, 3 name, 4 switch, 5 fan switch, 6 layout, 7
                // kind. They are passed to the constructor in the order devID, remoteID, name,
                // switch, fanSwitch, layout, kind, so column 5 goes before 6 and 7 even though it
                // is read after them.
                int remoteID = cursor.getInt(2);
                String remoteName = cursor.getString(3);
                int switchInt = cursor.getInt(4);
                int layout = cursor.getInt(6);
                int kind = cursor.getInt(7);
                int fanSwitch = cursor.getInt(5);
                RemoteInfoBean infraredWifiInfo = new RemoteInfoBean(devID,
                        remoteID, remoteName, switchInt, fanSwitch, layout,
                        kind);
                infos.add(infraredWifiInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /***
     * 根据设备id删除该设备所有遥控器
     */

    public long deleteRemoteInfos(String devID) {
        // Unlike the other deletes, an exception is rethrown to the caller instead of being turned
        // into 0; deleteAllRemotes catches it.
        long rows = 0;
        try {
            rows = db.delete("table_remote_info", "devID=?",
                    new String[]{devID});
        } catch (Exception e) {
            throw e;
        }
        return rows;
    }

    /***
     * 删除设备的所有遥控器及其码表, 布局类型为5的遥控器同时删除其自定义按键
     *
     * @param devID 设备id
     */
    public void deleteAllRemotes(String devID) {
        // Order matters: the remotes are read first so that each one's codes and custom keys can
        // be found by id, and their info rows are deleted last. Deleting the info rows first would
        // leave the query empty and the codes stored.
        try {
            ArrayList<RemoteInfoBean> infos = queryRemoteInfos(devID);
            // A null list (query error) or an empty list deletes nothing, not even the info rows.
            if (infos != null && infos.size() != 0) {
                for (int i = 0; i < infos.size(); i++) {
                    RemoteInfoBean info = infos.get(i);
                    // Only remotes with layout type 5 have custom keys removed. deleteDefined is
                    // given the remote's id as the type and sign 0, and its null flag removes
                    // every key under that pair.
                    if (info.getType() == 5) {
                        long definedRows = deleteDefined(info.getRemoteId(), null, 0);
                        if (definedRows > 0) {
                            Logger.info("===========红外自定义====删除成功=======" + definedRows);
                        }
                    }
                    // The codes are deleted for every remote, whatever its type.
                    long codeRows = deleteCodes(devID, info.getRemoteId());
                    if (codeRows > 0) {
                        Logger.info("=======删除成功遥控码=======" + codeRows);
                    }
                }
                if (deleteRemoteInfos(devID) > 0) {
                    Logger.info("/********删除设备所有遥控器*********设备名称==/"
                            + devID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 根据 设备id 查询遥控器id大于或等于fromId的红外线遥控器
     */
    public ArrayList<RemoteInfoBean> queryRemoteInfosFrom(
            String devID, int fromId) {
        // Same column mapping as queryRemoteInfos, with an added lower bound of fromId, inclusive,
        // on remoteID.
        ArrayList<RemoteInfoBean> infos = new ArrayList<RemoteInfoBean>();
        String sql = "select * from " + "table_remote_info"
                + " where devID=? and remoteID>=?";
        String[] args = new String[]{devID, String.valueOf(fromId)};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String remoteName = cursor.getString(3);
                int switchInt = cursor.getInt(4);
                int layout = cursor.getInt(6);
                int kind = cursor.getInt(7);
                int fanSwitch = cursor.getInt(5);
                RemoteInfoBean infraredWifiInfo = new RemoteInfoBean(devID,
                        cursor.getInt(2), remoteName, switchInt, fanSwitch,
                        layout, kind);
                infos.add(infraredWifiInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /***
     * 根据 设备id与遥控器id 查询遥控器
     */
    public RemoteInfoBean queryRemoteInfo(String devID, int remoteId) {
        // Returns the first matching remote, or null when there is none; a caught exception also
        // gives null and is not printed.
        RemoteInfoBean remoteInfo = null;
        String sql = "select * from " + "table_remote_info"
                + " where devID=? and remoteID=?";
        String[] args = new String[]{devID, String.valueOf(remoteId)};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                String remoteName = cursor.getString(3);
                int switchInt = cursor.getInt(4);
                int layout = cursor.getInt(6);
                int kind = cursor.getInt(7);
                int fanSwitch = cursor.getInt(5);
                remoteInfo = new RemoteInfoBean(devID,
                        remoteId, remoteName, switchInt, fanSwitch,
                        layout, kind);
            }
        } catch (Exception e) {
            remoteInfo = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return remoteInfo;
    }

    /***
     * 根据 设备id与遥控器id 查询红外线遥控器码表
     */
    public ArrayList<InfraredCode> queryCodes(String devID, int remoteID) {
        // Reads column 3 as the flag, plus code, status and describe from columns 4 to 6. One
        // InfraredCode is made per key of the remote; the result is empty when there are none and
        // null on a caught exception.
        ArrayList<InfraredCode> infraredCodes = new ArrayList<InfraredCode>();
        String sql = "select * from " + "table_remote_code"
                + " where devID=? and remoteID=?";
        String[] args = new String[]{devID, String.valueOf(remoteID)};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String flag = cursor.getString(3);
                String code = cursor.getString(4);
                int status = cursor.getInt(5);
                String describe = cursor.getString(6);
                InfraredCode infraredCode = new InfraredCode(devID, remoteID,
                        flag, code, describe, status);
                infraredCodes.add(infraredCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            infraredCodes = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infraredCodes;
    }

    /**
     * 删除某个设备数据
     */
    public void deleteDevice(DeviceBean deviceBean) {
        // Deletes only the device row; remotes under the same devID are removed separately by
        // deleteAllRemotes.
        db.delete("device", "id=?", new String[]{deviceBean.getDevId()});
    }

    /**
     * true 存在数据
     */
    public boolean hasDevice(DeviceBean deviceBean) {
        // Selects every column only to count matches; a count above 0 means a row with this id is
        // stored.
        Cursor cursor = db.rawQuery("select * from device where id = ?",
                new String[]{deviceBean.getDevId()});
        boolean flag = cursor.getCount() > 0;
        cursor.close();
        return flag;
    }

    /***
     * 根据 码值 查询红外线遥控器码表
     */
    public InfraredCode queryCodeByCode(String code) {
        InfraredCode infraredCode = null;
        String sql = null;
        String[] args = null;
        // The lookup is by code value alone, across all devices and remotes; when several rows
        // share a code, the first row returned wins.
        if (code != null) {
            sql = "select * from " + "table_remote_code"
                    + " where code=?";
            args = new String[]{code};
        }
        SQLiteDatabase db = this.db;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                // Positional reads: column 1 devID, 2 remoteID, 3 goes in the constructor's flag
                // position, 5 status. The description column is not read and is passed as an empty
                // string.
                String devID = cursor.getString(1);
                int remoteID = cursor.getInt(2);
                String describe = cursor.getString(3);
                // The code is taken from the argument, which is equal to the stored value since
                // the query matched on it.
                String codeString = code;
                int status = cursor.getInt(5);
                infraredCode = new InfraredCode(devID, remoteID, describe,
                        codeString, "", status);

            }
        } catch (Exception e) {
            e.printStackTrace();
            infraredCode = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infraredCode;
    }

}
